/*
 * Routes the launch to the right screen as soon as it is created. On Android M and later it opens
 * MenuFileActivity when phone-state, storage read and storage write permissions are all granted,
 * and PermissionActivity otherwise; older versions go straight to MenuFileActivity. Every branch
 * finishes this activity after starting the next one, so it does not stay on the back stack.
 */
package com.bralador.pqandroid.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.bralador.pqandroid.R;

public class PermissionStartActivity extends Activity {

	/**
	 * Assigned in onCreate to the current instance.
	 */
	private static Activity permissionStartActivity;
	ImageView permissionBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_start);

		permissionStartActivity = this;
        startIntent();
	}

    public void startIntent(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            if( isPermissionGranted() ){
                Intent i = new Intent(PermissionStartActivity.this, MenuFileActivity.class);
                startActivity(i);
                finish();
            }else{
                Intent i = new Intent( PermissionStartActivity.this, PermissionActivity.class );
                    startActivity(i);
                finish();
            }
        }else{

            Intent i = new Intent(PermissionStartActivity.this, MenuFileActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Uses checkSelfPermission, which exists from API level M, so it is only reached from the M
     * branch of startIntent; any single denied permission makes it return false.
     */
    public boolean isPermissionGranted(){

        int paccessPhonePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int paccessExternalStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int paccessWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        boolean granted = true;
        if(paccessPhonePermission != PackageManager.PERMISSION_GRANTED
                || paccessExternalStoragePermission != PackageManager.PERMISSION_GRANTED
                || paccessWriteStoragePermission != PackageManager.PERMISSION_GRANTED){
            granted = false;
        }

        return granted;

    }
}
