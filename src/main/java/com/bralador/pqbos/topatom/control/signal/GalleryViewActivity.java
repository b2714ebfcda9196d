/*
 * Shows one image file in a touch-enabled image view that fills a window with no title bar. The
 * path comes from the FILE_PATH extra. Without extras no layout is set and nothing is shown.
 * openImage skips missing paths and directories before setImage decodes the file through
 * MediaStore.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

public class GalleryViewActivity extends Activity {
	
	private ViewTouchImage m_objImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must run before setContentView, which initLayout calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			initLayout();

			// FILE_PATH must be present, because new File(null) throws a NullPointerException in
			// openImage.
			String strFilePath = extras.getString("FILE_PATH");
			openImage(strFilePath);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initLayout() {
		LinearLayout objLayout = new LinearLayout(getApplicationContext());
		objLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(objLayout);
		
		m_objImageView = new ViewTouchImage(this);
		objLayout.addView(m_objImageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	private void openImage(String strFile) {
		File objFile = new File(strFile);
		if(objFile.exists() == false) return;
		if(objFile.isDirectory() == true) return;
		setImage(strFile);
	}
	
	private void setImage(String strFile) {
		Bitmap objBitmap = null;
		try {
			Uri objUri = Uri.fromFile(new File(strFile));
			// Decodes the whole file into one bitmap. On an IOException the stack trace is printed
			// and the view stays empty.
			objBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), objUri);
			if(objBitmap != null) m_objImageView.setImageBitmap(objBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
