/*
 * Shows one image file full screen over a half-dimmed window and closes when the image is tapped.
 * The image path comes from the "path" extra. onCreate builds the layout in code, with no resource
 * file, and uses the screen height to leave equal bands above and below the image.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

public class EbookViewActivity extends Activity {
	/**
	 * The view is finished only when the clicked view has no id. The ImageView built in onCreate
	 * is never given an id, so a tap on it closes the activity.
	 */
	public View.OnClickListener ImageListner = new View.OnClickListener() {
		public void onClick(View v) {
			if(v.getId() == View.NO_ID) finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = this.getIntent().getExtras();
		// The extras bundle must exist, or extras.get throws a NullPointerException. The "path"
		// value must be a String, or the cast fails.
		String strPath = (String)extras.get("path");
		
		// A fresh LayoutParams replaces the window attributes to dim whatever lies behind at half
		// strength. The fullscreen flag is then added on top.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int w = dm.widthPixels;
	    int h = dm.heightPixels;

		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		ImageView image = new ImageView(this);
		image.setImageURI(Uri.fromFile(new File(strPath)));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		
		ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(image.getLayoutParams());
		// The top and bottom margins are each one twentieth of the screen height. For example, a
		// 1920 px high screen gives 96 px each, so the image is centred in the middle 90 percent.
		margins.setMargins(0, h/20, 0, h/20);
		
		// The RelativeLayout params are built from the margin params so that the margins take
		// effect inside the RelativeLayout parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margins);
		image.setLayoutParams(layoutParams);
        
		image.setOnClickListener(ImageListner);
		
		layout.addView(image);
		setContentView(layout);
	}
}
