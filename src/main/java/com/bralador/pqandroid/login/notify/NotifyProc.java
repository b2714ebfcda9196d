package com.bralador.pqandroid.login.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bralador.pqbos.environment.EnvironmentInfo;

/**
 * Notifications of a logged-in app: remembers the app context at login (the environment is not
 * needed yet) and clears its
 * notifications, stopping NotifyService, when the user leaves.
 */
public class NotifyProc
{
	private static Context s_objContext = null;

	public static void init(Context context, EnvironmentInfo environmentInfo)
	{
		s_objContext = context.getApplicationContext();
	}

	public static void doCancel()
	{
		if (s_objContext == null)
			return;
		NotificationManager manager = (NotificationManager) s_objContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		s_objContext.stopService(new Intent(s_objContext, NotifyService.class));
	}
}
