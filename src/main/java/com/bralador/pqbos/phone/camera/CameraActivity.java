/*
 * Full-screen still-capture screen. It hosts a CameraPreview, takes one JPEG when the shutter
 * button is pressed, then lets the user discard the picture or accept it in one of two modes.
 * Accepting decodes the JPEG at reduced size and rotates it when the screen is in portrait. It
 * then re-encodes it to a timestamped file on a worker thread and returns the path and the chosen
 * mode to the caller in the result intent. The captured bytes in m_arData and the button
 * visibility set by setButtonState together track whether a picture is pending.
 */
package com.bralador.pqbos.phone.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends Activity {
	private CameraPreview cameraPreview;
	/**
	 * Raw JPEG bytes from the last capture; null means no picture is pending, which closeSelect
	 * checks before saving.
	 */
	private byte[] m_arData;
	/**
	 * Path produced on the worker thread; finishOK returns it to the caller as CAMERA_FILE.
	 */
	private String m_strSaveFile;
	private EngineWaitDialog m_progressDailog;
	/**
	 * True when the Direct button accepted the picture and false when the Region button did;
	 * returned as DIRECT_SELECT.
	 */
	private boolean m_bDirectSelect = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is chosen by the current orientation, and every later findViewById uses the
        // same ids, so both layouts need to define them.
        Configuration config = getResources().getConfiguration();
        switch (config.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			setContentView(R.layout.camera_activity_landscape);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			setContentView(R.layout.camera_activity_portrait);
			break;
		default:
			break;
		}
        // initalize...
        CheckBox checkBox = (CheckBox) findViewById(R.id.CheckResolution);
        checkBox.setText(getText(R.string.lay_camera_activity_1).toString());
       	
        // creation view..
        boolean bRet = createCameraPreview();
        if( bRet ) {
        	createButton();
        	setButtonState(false);
        }
        else {
        	finish();
        }
    }
	
	
	@Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			setContentView(R.layout.camera_activity_landscape);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			setContentView(R.layout.camera_activity_portrait);
			break;
		default:
			break;
		}
        super.onConfigurationChanged(newConfig);     
    } 
	
	/**
	 * Returns false, after showing a toast, if building or attaching the preview throws. The
	 * camera itself is opened later in CameraPreview.surfaceCreated, so a camera that can't be
	 * opened is not reported here; getCamera() just stays null.
	 */
	protected boolean createCameraPreview() {
        // Create the preview view and add it to the preview frame.
		boolean bRet = false;
        FrameLayout preview = (FrameLayout) findViewById(R.id.FramePreview);
        try {
        	cameraPreview = new CameraPreview(this);
        	preview.addView(cameraPreview);
        	bRet = true;
		} catch (RuntimeException e) {
			Toast.makeText(this, getText(R.string.msg_cameraactivity_3).toString(), Toast.LENGTH_SHORT).show();
		}
		return bRet;
	}
	
	protected void createButton() {
        ImageButton btn = (ImageButton) findViewById(R.id.ButtonShutter);
        btn.setImageDrawable(this.getResources().getDrawable(android.R.drawable.ic_menu_camera));
        btn.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View v) {
        		takePicture();        		
        	}
        });
        
        btn = (ImageButton) findViewById(R.id.ButtonDelete);
        btn.setImageDrawable(this.getResources().getDrawable(android.R.drawable.ic_menu_delete));
        btn.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View v) {
        		deletePicture();        		
        	}
        });
        
        btn = (ImageButton) findViewById(R.id.ButtonRegion);
        btn.setImageDrawable(this.getResources().getDrawable(android.R.drawable.ic_menu_slideshow));
        btn.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View v) {
        		m_bDirectSelect = false;
        		closeSelect();        		
        	}
        });
        
        btn = (ImageButton) findViewById(R.id.ButtonDirect);
        btn.setImageDrawable(this.getResources().getDrawable(android.R.drawable.ic_menu_save));
        btn.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View v) {
        		m_bDirectSelect = true;
        		closeSelect();        		
        	}
        });
        
        btn = (ImageButton) findViewById(R.id.ButtonClose);
        btn.setImageDrawable(this.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        btn.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View v) {
        		closeCancel();        		
        	}
        });
	}
	
	/**
	 * Two states. Before a capture only the shutter shows; after one (bSaved true) the shutter
	 * hides and delete, region and direct show. The close button is never touched, so it stays
	 * available in both states.
	 */
	private void setButtonState(boolean bSaved) {
        ImageButton shutter = (ImageButton) findViewById(R.id.ButtonShutter);
        ImageButton del = (ImageButton) findViewById(R.id.ButtonDelete);
        ImageButton region = (ImageButton) findViewById(R.id.ButtonRegion);
        ImageButton direct = (ImageButton) findViewById(R.id.ButtonDirect);
        
        if( bSaved ) {
        	shutter.setVisibility(View.GONE);
        	del.setVisibility(View.VISIBLE);
        	region.setVisibility(View.VISIBLE);        	
        	direct.setVisibility(View.VISIBLE);
        }
        else {
        	shutter.setVisibility(View.VISIBLE);
        	del.setVisibility(View.GONE);        	
        	region.setVisibility(View.GONE);
        	direct.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Starts an asynchronous capture in which only the JPEG callback acts. It keeps non-empty data
	 * and switches to the saved-picture buttons, while a null or empty result leaves the screen in
	 * the capture state. Nothing happens if the preview holds no camera.
	 */
	protected void takePicture() {
        Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        	public void onShutter() { }
        };
        
        Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        	public void onPictureTaken(byte[] data, Camera camera) {
        		
        	}
        };
        
        Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        	public void onPictureTaken(byte[] data, Camera camera) {
        		if( data != null && data.length> 0 ) {
        			m_arData = data;
        			setButtonState(true);
        		}
        	}
        };
        
        Camera camera = cameraPreview.getCamera();
        if( camera != null )
        	camera.takePicture(shutterCallback, rawCallback, jpegCallback);
		
	}
	
	/**
	 * The platform camera stops its preview after takePicture, so discarding the picture has to
	 * restart it for the next shot.
	 */
	protected void deletePicture() {
		m_arData = null;
		setButtonState(false);
		cameraPreview.getCamera().startPreview();
	}
	
	/**
	 * Saves only when a picture is pending; otherwise it behaves like the close button.
	 */
	protected void closeSelect() {
		if( m_arData != null )
			threadSaveImageFile();
		else
			closeCancel();
	}
	
	/**
	 * Returns RESULT_OK with no intent, so a caller tells a cancel from a save by the missing
	 * CAMERA_FILE extra.
	 */
	protected void closeCancel() {
		// cancel
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Runs on the worker thread. Returns the written file's path, or an empty string when
	 * compression fails or file I/O throws.
	 */
	protected String getSaveImageFile() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.CheckResolution);
        boolean isExtraLowQuality = checkBox.isChecked();
        
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	// For a 3264x2448 capture, 2 decodes to 1632x1224 and 4 to 816x612.
    	options.inSampleSize = isExtraLowQuality ? 2 : 4;	// 체크 시 1/2, 아니면 1/4 크기로 축소...
        Bitmap bmPicture = BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);

        // The millisecond timestamp gives each save its own name. If the .photo folder does not
        // exist, createNewFile throws IOException and the path comes back empty.
        String strPath = FileLib.getDeployPath()+"/.photo/Camera"+System.currentTimeMillis()+".jpg";
        File pictureFile = new File(strPath);
        try {
        	pictureFile.createNewFile();
        	OutputStream fos = new FileOutputStream(pictureFile);            
        	Matrix matrix = new Matrix();
        	// In portrait the decoded bitmap is turned 90 degrees clockwise before encoding; in
        	// landscape it is kept as decoded.
        	if( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        		matrix.postRotate(90);
        	else
        		matrix.postRotate(0);

        	Bitmap rotbitmap = Bitmap.createBitmap(bmPicture, 0, 0, bmPicture.getWidth(), bmPicture.getHeight(), matrix, true);
      	    // Quality 60. A false return blanks the path, so the save counts as failed even though
      	    // the file was created.
      	    if( !rotbitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos) )
      	   		strPath = "";
            
            fos.flush();
            fos.close();
            
            rotbitmap.recycle();
            
        } catch (IOException ex) {            
            ex.printStackTrace();
            strPath = "";
        }
        return strPath;
	}
	
	private void finishOK() {
    	Intent intent = new Intent();
    	intent.putExtra("CAMERA_FILE", m_strSaveFile);
    	intent.putExtra("DIRECT_SELECT", m_bDirectSelect);
    	setResult(Activity.RESULT_OK, intent);
    	finish();
	}
	
	/**
	 * Shows a progress bar and saves on a background thread. It reports back through a Handler
	 * created on the calling UI thread, which hides the progress bar and then either finishes with
	 * the result or shows an error dialog.
	 */
	protected void threadSaveImageFile () {
		m_strSaveFile = "";
		ProgressLibrary.showProgressBar(this);
		final String strMsg1 = getText(R.string.msg_cameraactivity_1).toString();
		final String strMsg2 = getText(R.string.msg_cameraactivity_2).toString();
		
		final Handler handler = new Handler()
		{
		  @Override
		  public void handleMessage(Message msg)
		  {
		    super.handleMessage(msg);
		    ProgressLibrary.destroyProgressBar(CameraActivity.this);
			  // what 1 means a path was written; 0 means the save failed.
			  if( 1==msg.what ) {
				  finishOK();  
			  }
			  else  {
				  MessageDialog.showAlertDialog(CameraActivity.this, strMsg1, strMsg2);  
			  }
		  }
		};
		
		// Requests a collection before the worker allocates the decoded and rotated bitmaps.
		System.gc();
		Thread thread = new Thread ()
    	{
    		@Override
    		public void run ()
    		{
    			try
    			{
    				m_strSaveFile = getSaveImageFile();
    				
    				// 0: save failed, 1: saved
    				if( StringLib.isEmpty(m_strSaveFile) ) {
    					handler.sendEmptyMessage(0);
    				}
    				else {
    					handler.sendEmptyMessage(1);
    				}
    			}
    			catch (Exception exp)
    			{
    				// An exception here sends no message, so the handler never runs; the progress
    				// bar is dismissed directly and the screen stays open.
    				ProgressLibrary.destroyProgressBar(CameraActivity.this);
    			}
    		}
    	};
    	thread.start();	
	}
	
}
