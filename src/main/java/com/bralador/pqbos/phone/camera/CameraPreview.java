/*
 * Surface view that holds the default camera for as long as its drawing surface exists. The camera
 * is opened in surfaceCreated, sized, rotated and started in surfaceChanged, and stopped and
 * released in surfaceDestroyed. CameraActivity reaches it through getCamera(), which returns null
 * before the surface exists, after it is destroyed, or when opening failed.
 */
package com.bralador.pqbos.phone.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.bralador.pqbos.library.GraphicLib;

import java.io.IOException;
import java.util.List;

// surface view
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera mCamera;
    public Camera getCamera() { return mCamera; } 

    @SuppressWarnings("deprecation")
	public CameraPreview(Context context) {
        super(context);
        
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Older platform versions need this for a camera preview surface; newer ones ignore it.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, acquire the camera and tell it where
        // to draw.
    	try {
        	// Opens the first back-facing camera; on failure mCamera stays null and the later
        	// callbacks skip their work.
        	mCamera = Camera.open();
		} catch (Exception e) {
            if( mCamera != null) {
            	mCamera.release();
            	mCamera = null;
            }
			return;
		}
        if( mCamera != null ) {
        	try {
				mCamera.setPreviewDisplay(holder);
			} catch (IOException exception) {
	            // A camera with no preview display is released and cleared, so later callbacks see
	            // null.
	            mCamera.release();
	            mCamera = null;
			}
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed when we return, so stop the preview.
    	if( mCamera != null ) {
    		mCamera.stopPreview();
            // Releasing lets the camera be opened again, by this view or by another app.
            mCamera.release();        
            mCamera = null;
    	}
    }


    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    	// Now that the size is known, set up the camera parameters and begin
        // the preview.
        if( mCamera != null ) {
            Camera.Parameters parameters = mCamera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            
            if( sizes != null ) {
            	Camera.Size sizeMatch = null;
            	// Picks the supported preview size whose height is nearest the surface height, but
            	// only within 1000 pixels (2000 when GraphicLib.isGalTab2014() is true). For h =
            	// 720 and heights 480, 720, 1080 the differences are 240, 0, 360, so 720 wins;
            	// ties keep the earlier size. If none is close enough, the preview size is left
            	// unchanged.
            	int dwMinH = 1000;
                if(GraphicLib.isGalTab2014()) {
                	dwMinH = 2000;
                }
            	for( Camera.Size size : sizes ) {
            		if( Math.abs(size.height-h) < dwMinH ) {
            			dwMinH = Math.abs(size.height-h);
            			sizeMatch = size;
            		}
            	}
            	if( sizeMatch != null )
            		parameters.setPreviewSize(sizeMatch.width, sizeMatch.height);
            } else {
            	// With no list of supported sizes, the surface's own size is requested.
            	parameters.setPreviewSize(w, h);
            }

            final int nOrien = this.setRotationCamera();
            
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(nOrien);            
            mCamera.startPreview();
        }
    }
    
    /**
     * Computes the display orientation but does not apply it; surfaceChanged passes the result to
     * setDisplayOrientation. The display rotation is first mapped to degrees through one of two
     * tables, chosen by the GraphicLib checks.
     */
    private int setRotationCamera() {
        WindowManager wm = ((Activity)getContext()).getWindowManager();
        Display display = wm.getDefaultDisplay();
        
        int rotation = display.getRotation();
        
        int nOrien = 0;
        int degrees = 0;
        
        if(GraphicLib.isGalTab() ||
           GraphicLib.isGalTab2014()) {	// 갤럭시 탭
	        switch (rotation) {
	        case Surface.ROTATION_0: degrees = 0; break;
	        case Surface.ROTATION_90: degrees = 90; break;
	        case Surface.ROTATION_180: degrees = 180; break;
	        case Surface.ROTATION_270: degrees = 270; break;
	        }
        } else {
	        // In this table rotations 0 and 180 both map to 270, and 90 and 270 both map to 0.
	        switch (rotation) {
	        case Surface.ROTATION_0: degrees = 270; break;
	        case Surface.ROTATION_90: degrees = 0; break;
	        case Surface.ROTATION_180: degrees = 270; break;
	        case Surface.ROTATION_270: degrees = 0; break;
	        }
        }
        
        Camera.CameraInfo info = new Camera.CameraInfo();
        
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            nOrien = ((info.orientation - degrees) + 360) % 360;
        } else {  // back-facing
        	// With info.orientation 0 and degrees 270 this gives (360 - 270) % 360 = 90; the outer
        	// % 360 turns a sum of 0 into 0 rather than 360.
        	nOrien = (360 - ((info.orientation + degrees) % 360)) % 360;
        }
        
        return nOrien;
    }
}
