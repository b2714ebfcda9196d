/*
 * Base activity for store screens. It offers a caution alert whose OK button closes the screen,
 * and one cancelable progress dialog that onCreateDialog builds on the first showDialog(0) and
 * stores in m_progressDailog so destroyProgressDialog can dismiss it. On destroy it unbinds the
 * drawables under LinearLayoutMain before the parent teardown runs.
 */
package com.bralador.pqandroid.store;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.BaseMenuActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.topatom.utils.RecycleUtils;

public class StoreBaseActivity extends BaseMenuActivity  {
	
	// [SECTION] MEMBER VARIABLE
	protected EnvironmentInfo 	m_objEnvironmentInfo 	= null;
	 	
 	/**
 	 * Holds the last dialog built by onCreateDialog and stays null until showProgressDialog has
 	 * run once.
 	 */
 	protected ProgressDialog    m_progressDailog    	= null;
 	
 	// [SECTION] LIFECYCLE
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, so the view tree is still in place while its drawables are
		// unbound.
		RecycleUtils.unbindDrawables(findViewById(R.id.LinearLayoutMain));
		System.gc();
		super.onDestroy();
	}
	
	// dailog
	public void showAlertDialog(String title, String message) {		
		
		// Pressing OK finishes this activity, not just the dialog.
		final Activity activity = this;
		
		AlertDialogEx.Builder alertDialog = new  AlertDialogEx.Builder(StoreBaseActivity.this);				
		alertDialog.setIcon(R.drawable.mbiz_pop_title_icon_caution);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		
		alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
            public void onClick(DialogInterface dialog, int which) {
            	activity.finish();
            }
        });				
		alertDialog.show();		
	}
    
	// [SECTION] PROGRESS DIALOG
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Every id gets the same dialog; the framework caches it per id, so this runs once for id
		// 0.
		String szConnectStatus = getText( R.string.msg_marketbaseactivity_1).toString(); 
		
		ProgressDialog progressDialog = new ProgressDialog(this);
		
		progressDialog.setMessage(szConnectStatus);
		progressDialog.setIndeterminate(true);
		// The back key cancels the dialog, but touches outside it do not.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		m_progressDailog = progressDialog;
		
		return progressDialog;
	}
	
	protected void showProgressDialog() {
		showDialog(0);
	}
	
	@Override
	protected void destroyProgressDialog() {		
		if (m_progressDailog != null)
			m_progressDailog.dismiss();
	}
	
}
