/*
 * Activity that finishes inside onCreate, so it never shows content of its own.
 */
package com.bralador.pqbos.script.server;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the script's alarm notification: tapping it only dismisses, returning to the app.
 */
public class NotifyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finish();
	}
}
