/*
 * Reports whether the device has a connected network by asking the connectivity service for its
 * active network; a missing service and a missing active network both count as not connected.
 */
package com.bralador.pqbos.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetworkLib
{
	/** True when some network is connected. */
	public static boolean isEnableNetworkService(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager is handled like having no active network, so the method returns false
		// instead of throwing.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
