/*
 * Plays the scan atom's round trip to the image screen by hand, since Robolectric starts no
 * activity on its own. takePhoto taps the atom, builds the image screen from the recorded intent
 * and answers the camera request that screen makes. It then delivers the screen's result back to
 * the model activity under the original request. The photo test writes a small JPEG and runs this
 * twice, once with a photo and once with a cancel, and the atom must hold the file's bytes after
 * both. The second test builds the file list before any deploy folder exists and checks the path
 * it shows.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.phone.camera.CameraActivity;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A scan atom's tool button opens the image screen: the camera's photo lands in the atom, Back leaves it as it was;
 * the screen's file list opens before any deploy folder exists. */
@RunWith(RobolectricTestRunner.class)
public class ScanImageTest {

	@Test
	public void aPhotoFromTheCameraLandsInTheScanAtomAndBackLeavesItAsItWas() throws Exception {
		// Granted before the form opens; takePhoto expects the image screen to go to the camera at
		// once.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		MapModelActivity activity = AtomModel.open("scan");
		Scan scan = (Scan) activity.getDocument().getAtomByVarName("scnPhoto");
		File photo = new File(FileLib.getDeployPath(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8 by 6 pixel bitmap at JPEG quality 60 gives a small real file whose exact bytes
			// the atom must end up holding.
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 60, out);
		}

		takePhoto(activity, scan, photo.getPath());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), scan.getImageValue());
		takePhoto(activity, scan, null);
		// The cancelled run must leave the atom with the same bytes as before, not empty.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), scan.getImageValue());
	}

	@Test
	public void theImageScreensFileListOpensBeforeTheDeployFolderExists() throws Exception {
		AtomModel.host();	// external storage mounted, the deploy folder not made yet
		// The file list gets SELECT_MODE ImageSelectScan, the mode the image screen would pass.
		Activity list = Robolectric.buildActivity(FileSelectActivity.class, new Intent().putExtra("SELECT_MODE", "ImageSelectScan")).setup().get();
		// it lists the storage root instead
		assertEquals(Environment.getExternalStorageDirectory().getCanonicalPath(), ((EditText) list.findViewById(R.id.EditTextPath)).getText().toString());
	}

	/** Taps the atom's tool button, answers the camera the image screen opens (null: Back on it, then on the
	 * screen), and hands the screen's result to the model screen. */
	private static void takePhoto(MapModelActivity activity, Scan scan, String strPhoto) {
		// Child 1 of the atom's view group is its tool button.
		AtomModel.tap(((ViewGroup) scan.getAtomView()).getChildAt(1));
		// The tap must have started the image screen for a result with code 14; the recorded
		// intent is used both to build that screen and to send its result back.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(14, request.requestCode);
		Activity screen = Robolectric.buildActivity(ImageViewActivity.class, request.intent).setup().get();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		// The screen's first request must go to CameraActivity.
		assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
		if (strPhoto != null) {	// the answer CameraActivity.finishOK gives for a photo taken with Direct
			shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("CAMERA_FILE", strPhoto).putExtra("DIRECT_SELECT", true));
		} else {
			// A cancelled camera followed by Back on the screen; the screen must still finish,
			// handing back whatever result Back leaves.
			shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
			screen.onBackPressed();
		}
		assertTrue(screen.isFinishing());
		// The screen's own result code and intent go to the model activity under the original
		// request; idling then lets the atom take them up.
		shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
