package com.bralador.pqandroid.login.notify;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service of the app notifications; the launcher stops it when it closes.
 */
public class NotifyService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return START_NOT_STICKY;
	}
}
