/*
 * Shows a single button that opens the system content picker for images. The chosen content URI is
 * read fully into memory and posted on a background thread, and the outcome goes back to the UI
 * thread. There the upload is either recorded in preferences and MenuFileActivity opened with this
 * activity's extras, or a failure toast is shown so the user can pick again.
 */
package com.bralador.lh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image registration that one app asks for before its first start: the user picks an image, it
 * is posted to the upload address (R.string.lh_upload_url), and once the server accepts it the
 * "isUpload" flag of the "LH" preferences is set and the launcher starts again with the same extras.
 */
public class LHImageUploadActivity extends Activity {

	/**
	 * Request code that onActivityResult checks to tell the picker's reply from any other result.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button btnPick = new Button(this);
		btnPick.setText(R.string.lh_pick_image);
		btnPick.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		});
		setContentView(btnPick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks, other request codes and replies without a content URI end here with
		// nothing shown.
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		final Uri uri = data.getData();
		// Network work may not run on Android's main thread, so the upload runs on its own thread
		// and only the preference write and navigation go back through runOnUiThread.
		new Thread() {
			public void run() {
				final boolean bUploaded = upload(uri);
				runOnUiThread(new Runnable() {
					public void run() {
						if (bUploaded) {
							getSharedPreferences("LH", Context.MODE_PRIVATE).edit().putBoolean("isUpload", true).commit();
							Intent intent = new Intent(LHImageUploadActivity.this, MenuFileActivity.class);
							if (getIntent().getExtras() != null) {
								intent.putExtras(getIntent().getExtras());
							}
							startActivity(intent);
							// finish removes this screen, so Back from the menu does not return to
							// the picker.
							finish();
						} else {
							Toast.makeText(LHImageUploadActivity.this, R.string.lh_upload_failed, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}.start();
	}

	private boolean upload(Uri uri) {
		try {
			// The whole image is buffered first so it can be written as one raw octet-stream body.
			// Any exception here ends in false, including a null stream from the resolver or an
			// unreachable address.
			InputStream is = getContentResolver().openInputStream(uri);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int nRead;
			while ((nRead = is.read(buffer)) != -1) {
				bytes.write(buffer, 0, nRead);
			}
			is.close();

			HttpURLConnection conn = (HttpURLConnection) new URL(getString(R.string.lh_upload_url)).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream os = conn.getOutputStream();
			os.write(bytes.toByteArray());
			os.close();
			// Only status 200 counts as accepted; other success codes such as 201 return false.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
