/*
 * Opens the "smart" form with the camera permission granted, taps btnScan and answers the scanner
 * intent the form started for a result. The answer carries the code and its format as extras;
 * delivering it with RESULT_OK and idling the looper lets the form write the code into edtCode and
 * then run its QRCode event, which copies the code into edtSeen.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A barcode button (action 33) starts the scanner; its answer fills the bound atom, then the form's "QRCode" event runs. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeButtonTest {
	@Test
	public void theScanAnswerFillsTheAtomAndRunsTheQRCodeEvent() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		MapModelActivity activity = AtomModel.open("smart");
		LightJDoc doc = activity.getDocument();
		AtomModel.tap(doc.getAtomByVarName("btnScan").getAtomView());

		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		// SCAN_RESULT carries the code and SCAN_RESULT_FORMAT its format, the extras the form
		// reads from the scanner's answer.
		Intent answer = new Intent().putExtra("SCAN_RESULT", "4006381333931").putExtra("SCAN_RESULT_FORMAT", "EAN_13");
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, answer);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("4006381333931", doc.getAtomByVarName("edtCode").getValue());
		assertEquals("4006381333931", doc.getAtomByVarName("edtSeen").getValue());	// set by the QRCode event
	}
}
