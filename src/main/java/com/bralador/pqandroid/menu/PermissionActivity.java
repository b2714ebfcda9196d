/*
 * Shows a permission prompt screen whose button checks three runtime permissions when clicked:
 * phone state, external storage read and external storage write. If all are held, or the device is
 * below Android M, it opens MenuFileActivity and finishes. Otherwise it requests the missing ones
 * with request code 1000. onRequestPermissionsResult then opens MenuFileActivity when every result
 * is granted, or just finishes.
 */
package com.bralador.pqandroid.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;

import java.util.ArrayList;

public class PermissionActivity extends Activity {

	/**
	 * Static reference to the latest instance, assigned in onCreate.
	 */
	static PermissionActivity sActivity;

	ImageView permissionBackground;

	ImageView permissionBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);

		sActivity = this;

		permissionBackground = (ImageView)findViewById(R.id.permissionBackground);

		permissionBtn = (ImageView)findViewById(R.id.permissionBtn);

		// Japanese artwork is chosen through LocaleManager here, while the touch handler below
		// checks the configuration language code "ja" directly.
		if(LocaleManager.getInstance(this).isJapaness()){
			permissionBackground.setImageResource(R.drawable.permission_background_jp);
			permissionBtn.setImageResource(R.drawable.confirm_off_background_jp);
		}

		permissionBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						if(getResources().getConfiguration().locale.getLanguage().equals("ja")){
							permissionBtn.setImageResource(R.drawable.confirm_on_background_jp);
						}else{
							permissionBtn.setImageResource(R.drawable.confirm_on_background);
						}

						break;
					case MotionEvent.ACTION_UP:
						if(getResources().getConfiguration().locale.getLanguage().equals("ja")){
							permissionBtn.setImageResource(R.drawable.confirm_off_background_jp);
						}else{
							permissionBtn.setImageResource(R.drawable.confirm_off_background);
						}
						break;
				}

				// Returning false leaves the event unconsumed, so the click listener still fires
				// after ACTION_UP.
				return false;
			}
		});

		permissionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// checkPermission always returns false below M, so the SDK test is what lets older
				// devices through.
				if (checkPermission() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					Intent intent = new Intent(PermissionActivity.this, MenuFileActivity.class);
					startActivity(intent);
					PermissionActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns true only on M or later with all three permissions already held.
	 */
	private boolean checkPermission() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissionList = new ArrayList<String>();

			String[] PERMISSIONS = {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};

			for(String permission : PERMISSIONS){
				int result = checkSelfPermission(permission);

				if (result != PackageManager.PERMISSION_GRANTED){
					permissionList.add(permission);
				}
			}

			// Only permissions not yet granted are requested; the answer arrives later in
			// onRequestPermissionsResult, and this method returns false meanwhile.
			if (permissionList.size() > 0) {
				String[] permissions = permissionList.toArray(new String[0]);
				ActivityCompat.requestPermissions(this, permissions, 1000);
			} else {
	            return true;
			}
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if(requestCode == 1000){
			// If grantResults is empty, the loop never runs and this stays true, so the menu
			// opens.
			boolean check_result = true;

			//퍼미션 허용 여부 확인
			for(int result : grantResults){
				if(result != PackageManager.PERMISSION_GRANTED){
					check_result = false;
				}
			}

			if(check_result){
				//퍼미션 허용 O
				Intent intent = new Intent(PermissionActivity.this, MenuFileActivity.class);
				startActivity(intent);
				this.finish();
			}else{
				//퍼미션 허용 X
				this.finish();
			}
		}
	}
}
