// Stand-in for zxing's old android-integration IntentIntegrator (static form): asks the Barcode Scanner app to scan and reads its answer.
package com.google.zxing.client.android.integration;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public final class IntentIntegrator {

	/** The request code the app matches scan answers against. */
	private static final int REQUEST_CODE = 65112;

	private IntentIntegrator() {
	}

	/** Starts the scanner; returns false when no scanner app is installed. */
	public static boolean initiateScan(Activity activity) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			activity.startActivityForResult(intent, REQUEST_CODE);
			return true;
		} catch (ActivityNotFoundException e) {
			// With no scanner app installed this stub just returns false, unlike zxing's
			// IntentIntegrator, which shows a dialog offering to install one.
			return false;
		}
	}

	/** The scan answer, or null when requestCode is not the scanner's. */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE)
			return null;
		if (resultCode == Activity.RESULT_OK && intent != null)
			return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
		return new IntentResult(null, null);
	}
}
