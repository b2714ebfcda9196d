/*
 * Maps a permission kind number to the Android permissions it needs, checks whether all of them
 * are granted, and asks for them from an activity. CheckPermission and GetPermission both use
 * getPermissions, so a kind number means the same set in both. GetPermission only starts the
 * request, tagged with the public sRequestCode. It also sets isPermissionRequesting, which nothing
 * in this class sets back to false.
 */
package com.bralador.pqbos.library;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permissions by kind: 1 camera, 2 location, 3 phone state, 4 SMS, 5 microphone,
 * 6 storage (mail attachments), 7 contacts.
 */
public class PermissionLib
{
	/** Request code of the next request; location asks with 1001 when it must wait for the answer. */
	public static int sRequestCode = 1000;
	/**
	 * Turned true when a request starts; nothing in this class clears it, so whoever handles the
	 * answer has to reset it.
	 */
	public static boolean isPermissionRequesting = false;

	private static String[] getPermissions(int nKind)
	{
		switch (nKind)
		{
		case 1: return new String[] { Manifest.permission.CAMERA };
		case 2: return new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
		case 3: return new String[] { Manifest.permission.READ_PHONE_STATE };
		case 4: return new String[] { Manifest.permission.SEND_SMS };
		case 5: return new String[] { Manifest.permission.RECORD_AUDIO };
		case 6: return new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		case 7: return new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };
		// An unknown kind gives no permissions, so CheckPermission reports true and GetPermission
		// asks for an empty set.
		default: return new String[0];
		}
	}

	/** True when every permission of the kind is granted (always before API 23). */
	public static boolean CheckPermission(int nKind, Context context)
	{
		// Before API 23 permissions are granted at install time, so there is nothing to check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		for (String strPermission : getPermissions(nKind))
		{
			if (context.checkSelfPermission(strPermission) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	/** Asks for the permissions of the kind; the answer comes to the activity's onRequestPermissionsResult. */
	public static void GetPermission(int nKind, Context context)
	{
		// A request needs an activity; with any other context nothing is asked and
		// isPermissionRequesting keeps its value.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(context instanceof Activity))
			return;
		isPermissionRequesting = true;
		((Activity) context).requestPermissions(getPermissions(nKind), sRequestCode);
	}
}
