/*
 * Shows, picks and returns one image for a calling screen, set up by intent extras. onCreate reads
 * the extras and builds a hidden ImageAreaView, a ViewTouchImage and an optional Gallery strip. It
 * then starts a source picker, shows a single file, or lists '$'-separated paths as thumbnails.
 * Each picker is started with its own request code (11, 12, 13, 16 or 17), and onActivityResult
 * handles the reply by loading the image and setting the flags that decide which options-menu
 * groups are visible. The chosen file goes back to the caller through setResult with IMAGE_FILE
 * and SCAN_VAR, either at once or after a background thread gets a saved file from the area view.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.library.UriLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.phone.camera.CameraActivity;
import com.bralador.pqbos.topatom.control.signature.SignatureActivity;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;

public class ImageViewActivity extends Activity implements AdapterView.OnItemSelectedListener
{
    /**
     * Mode flags taken from the extras; onPrepareOptionsMenu shows menu groups 0 to 3 only while
     * the matching flag is true.
     */
    private boolean m_bFileSaveMode = false;
    private boolean m_bSelectMode   = false;
    private boolean m_bSelectRegion = false;
    private boolean m_bCanDelete    = false;
    /**
     * While true, onCreate reads FILE_PATH; the camera and gallery result paths set it to false.
     */
    private boolean m_bOpenOnce     = true;
    private boolean m_bReadOnly     = false;
    /**
     * The ratio width/height is passed to ImageAreaView, so 400 and 300 give 1.333; the defaults
     * of 1 give a square.
     */
    private int     m_nScanWidth    = 1;
    private int     m_nScanHeight   = 1;
    /**
     * Gallery index selected after the adapter is set; -1 means no selection. Bundle.getInt
     * returns 0 for a missing key.
     */
    private int     m_nRowPos       = -1;
    /**
     * Screen size, recorded in initLayout from the default display.
     */
    private int     m_nHeight = 0;
    private int     m_nWidth  = 0;

    private String  m_strVarName;
    private String  m_strSaveFile;
    private String  m_strOpenFile;
    /**
     * True when FILE_PATH holds a '$'; the screen then shows a thumbnail strip instead of a single
     * image.
     */
    private boolean m_nGallery    = false;
    /**
     * Paths fed to ImageAdapter and onItemSelected; in gallery mode they are replaced by the split
     * FILE_PATH list.
     */
    private String[] m_arThumbIds = { "/sdcard/mbizengine/.temp/scan_tempimage.jpeg" };

    private ImageAreaView     m_objImageView;
    private ViewTouchImage    m_objTouchImageView;
    /**
     * Bytes set by setImage(byte[]); saveImage writes them, and the click handlers open the menu
     * only while they are null and no file is open.
     */
    private byte[]            m_arNewBytes;
    private EngineWaitDialog  m_progressDailog;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // Stays 0 when there are no extras, and openDirect(0) then starts the camera.
        int nOpenType = 0;

        // Runs before initLayout because setTheme must come before setContentView to take effect.
        initActionBer();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            m_bFileSaveMode = extras.getBoolean("FILE_SAVE_MODE");
            m_bSelectMode   = extras.getBoolean("SELECT_MODE");
            m_bCanDelete    = extras.getBoolean("DELETE_MODE");
            m_strVarName    = extras.getString("SCAN_VAR");
            m_nScanWidth    = extras.getInt("SCAN_WIDTH");
            m_nScanHeight   = extras.getInt("SCAN_HEIGHT");
            m_nRowPos       = extras.getInt("SCROLL_POS");

            if (m_bOpenOnce == true )
            {
                m_strOpenFile = extras.getString("FILE_PATH"); 
                if (!StringLib.isEmpty(m_strOpenFile)) 
                {
                    int nPos = m_strOpenFile.indexOf("$");
            
                    // A '$'-separated list of paths opens a read-only gallery
                    if (-1 != nPos) 
                    {
                        m_nGallery = true;
                        // The pattern is "[$]" because a bare "$" is a regex end anchor;
                        // "a.jpg$b.jpg" splits into "a.jpg" and "b.jpg".
                        m_arThumbIds = m_strOpenFile.split("[$]");
            
                        // Clearing all four flags hides menu groups 0 to 3, so a gallery offers
                        // only the Exit item.
                        m_bSelectMode   = false;
                        m_bFileSaveMode = false;
                        m_bSelectRegion = false;;
                        m_bCanDelete    = false;
                    }
                }
            }
            
            nOpenType = extras.getInt("OPEN_TYPE");

            m_bReadOnly = extras.getBoolean("READ_TYPE");
        }

        // Must follow the extras parsing, because the layout uses the scan ratio, m_nGallery and
        // m_nRowPos.
        initLayout();

        // Needs the views built by initLayout; before that both view fields are null and no
        // listeners would be attached.
        setEventHandler();
        // No file means a source must be chosen; one file is decoded into the touch view now; in
        // gallery mode the Gallery's selection supplies the image through onItemSelected.
        if (StringLib.isEmpty(m_strOpenFile)) 
        {
            openDirect(nOpenType);
        } 
        else if (!m_nGallery) 
        {
            initImage(null);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }


    @Override
    protected void onDestroy()
    {
        // Drops the byte buffer, then lets the area view release its own resources before the
        // activity is torn down.
        m_arNewBytes = null;

        if (m_objImageView != null) m_objImageView.onDestroyProc();

        super.onDestroy();
    }


    private void initActionBer()
    {
        // Applies a Holo light theme with a dark action bar, then shows the action bar with an
        // empty title and no home or up icon.
        setTheme(android.R.style.Theme_Holo_Light_DarkActionBar); 

        if (getActionBar() != null)
        {
            getActionBar().show();
            getActionBar().setTitle("");
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
        }
    }


    private void openDirect(int nOpenType) 
    {
        // Type 1 opens the menu; 0, 2 and any negative value start the camera; 3 opens the system
        // image picker; 4 opens signature drawing; values above 4 do nothing.
        if (1 == nOpenType) 
        {
            showDelayContextMenu();
        } 
        else if (nOpenType < 3) 
        {
            openCameraActivity();
        } 
        else if (3 == nOpenType) 
        {
            showGalleryFileSelect();
        } 
        else if (4 == nOpenType) 
        {
            showSignatureDraw();
        }
    }


    private void openCameraActivityEx()
    {
    	File objCamImage = new File("/sdcard/mbizengine/.temp/temp.jpg");
    	
    	try 
	    {
    		// If the empty target file cannot be created, no capture is started.
    		objCamImage.createNewFile();
		} 
    	catch (IOException e) 
		{
			return;
		}

        // The system camera writes its photo to the given file Uri; the request code is 15.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(objCamImage));
        startActivityForResult(intent, 15);
    }


    protected void setEventHandler() 
    {
        if (m_objImageView != null) 
        {
            // Returning false leaves long clicks unconsumed.
            m_objImageView.setOnLongClickListener(new View.OnLongClickListener() 
            {
                public boolean onLongClick(View v) 
                {
                    return false;
                }
            });

            m_objImageView.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    // The menu opens on tap only while nothing is loaded, so taps on a shown image
                    // do not bring it up.
                    if (m_arNewBytes == null && StringLib.isEmpty(m_strOpenFile)) 
                    {
                        showMenuPopup();
                    }
                }
            });
        }

        if (m_objTouchImageView != null) 
        {
            m_objTouchImageView.setOnLongClickListener(new View.OnLongClickListener() 
            {
                @Override
                public boolean onLongClick(View v) 
                {
                    return false;
                }
            });

            m_objTouchImageView.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    if (m_arNewBytes == null && StringLib.isEmpty(m_strOpenFile)) 
                    {
                        showMenuPopup();
                    }
                }
            });
        }
    }


    /**
     * Posting to the main looper after 150 ms, instead of calling showMenuPopup directly, lets the
     * current callback (onCreate or onActivityResult) return first.
     */
    protected void showDelayContextMenu() 
    {
        Handler objHandler = new Handler();
        objHandler.postDelayed(new Runnable() 
        {
            @Override
            public void run() 
            {
                showMenuPopup();
            }
        }, 150);
    }


    private void initLayout() 
    {
        setContentView(R.layout.image_gallery_activity);

        LinearLayout objMainLayout = (LinearLayout) findViewById(R.id.Layout01);

        // The area view keeps the scan aspect ratio and stays hidden until setImage(String) makes
        // it visible after a pick.
        m_objImageView = new ImageAreaView(this, (float) m_nScanWidth / (float) m_nScanHeight);
        m_objImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        objMainLayout.addView(m_objImageView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        m_objImageView.setVisibility(View.GONE);

        WindowManager objWinManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display objDisplay          = objWinManager.getDefaultDisplay();

        m_nHeight = objDisplay.getHeight();
        m_nWidth  = objDisplay.getWidth();

        // The touch view is added after the area view and shows the single FILE_PATH image or the
        // selected gallery item.
        m_objTouchImageView = new ViewTouchImage(this);
        objMainLayout.addView(m_objTouchImageView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        Gallery objGallery = (Gallery) findViewById(R.id.Gallery01);
        if (m_nGallery) 
        {
            objGallery.setAdapter(new ImageAdapter(this));
            objGallery.setOnItemSelectedListener(this);
            // Only a row position that was passed in is selected; otherwise the Gallery keeps its
            // default selection.
            if (-1 != m_nRowPos) 
            {
                objGallery.setSelection(m_nRowPos);
            }
        } 
        else 
        {
            // Without a thumbnail strip, the Gallery is hidden and the main layout's margins are
            // cleared.
            objGallery.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams objParams = new ViewGroup.MarginLayoutParams(objMainLayout.getLayoutParams());
            objParams.setMargins(0, 0, 0, 0);
            objMainLayout.setLayoutParams(new RelativeLayout.LayoutParams(objParams));
        }

        m_objTouchImageView.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                if (m_bFileSaveMode) {
                    saveProc();
                }
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) 
    {
        // The position indexes the same array that ImageAdapter.getCount sizes, so it is always in
        // range.
        setTouchImage(m_arThumbIds[position]);
    }


    @Override
    public void onNothingSelected(AdapterView<?> arg0) 
    {
    }


    /**
     * Builds a file Uri for a thumbnail path; used by ImageAdapter.getView.
     */
    private Uri setThumbImage(String strPath) 
    {
        File objImageFile = new File(strPath);
        return Uri.fromFile(objImageFile);
    }


    private void initImage(byte[] arImage)
    {
        // An open file path takes priority over bytes; onCreate passes null, so only the path
        // matters there.
        if (!StringLib.isEmpty(m_strOpenFile)) 
        {
            setTouchImage(m_strOpenFile);
        } 
        else if (arImage != null) 
        {
            setImage(arImage);
        }
    }


    private void setTouchImage(String strPath)
    {
        try 
        {
            File objImageFile = new File(strPath);
            Uri objUri = Uri.fromFile(objImageFile);

            // Decodes the whole file into a Bitmap; if an IOException occurs, it is printed and
            // the view keeps its previous content.
            Bitmap objBMP = MediaStore.Images.Media.getBitmap(getContentResolver(), objUri);
            if (objBMP != null) 
            {
                m_objTouchImageView.setImageBitmap(objBMP);
                // Turns on area handling in the touch view once an image is present.
                m_objTouchImageView.setEnableArea(true);
            }

        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
    }


    private void setImage(String strPath)
    {
        // Shows the area view and hides the touch view, so a picked image replaces whatever was
        // shown before.
        m_objImageView.setImage(strPath);
        m_objImageView.setVisibility(View.VISIBLE);
        m_objTouchImageView.setVisibility(View.GONE);
    }


    private void setImage(byte[] arImage)
    {
        // Keeps the bytes for a later saveImage; view visibility is left unchanged.
        m_arNewBytes = arImage;
        m_objImageView.setImage(arImage);
    }


    private void saveProc() 
    {
        // Confirmation dialog: OK opens the save-location picker (request 11), Cancel only closes
        // the dialog.
        AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(this);
        objBuilder.setTitle(getText(R.string.msg_imageviewactivity_1).toString());

        objBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                dialog.dismiss();
                showFileSelectForSave();
            }
        });
        objBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                dialog.dismiss();
            }
        });

        objBuilder.show();
    }


    private void showFileSelectForSave() 
    {
        Intent intent = new Intent(this, FileSelectActivity.class);
        // The SELECT_MODE string tells FileSelectActivity which mode to use; the chosen path
        // returns as SELECT_PATH.
        intent.putExtra("SELECT_MODE", "ImageSave");
        startActivityForResult(intent, 11);
    }


    private void showFileSelectForOpen() 
    {
        Intent intent = new Intent(this, FileSelectActivity.class);
        intent.putExtra("SELECT_MODE", "ImageSelectScan");
        startActivityForResult(intent, 12);
    }


    private void showGalleryFileSelect()
    {
        // Below API 19 the generic GET_CONTENT action is used; from 19 on, OPEN_DOCUMENT with
        // CATEGORY_OPENABLE is used. Both answer under request 16 with a Uri in getData.
        if (Build.VERSION.SDK_INT < 19)
        {
            Intent objIntent = new Intent();
            objIntent.setAction(Intent.ACTION_GET_CONTENT);
            objIntent.setType("image/*");
            startActivityForResult(objIntent, 16);
        }
        else
        {
            Intent objIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            objIntent.addCategory(Intent.CATEGORY_OPENABLE);
            objIntent.setType("image/*");
            startActivityForResult(objIntent, 16);
        }
    }


    private void showSignatureDraw()
    {
        Intent objIntent = new Intent(this, SignatureActivity.class);
        // A drawn signature returns as IMAGE_FILE under request 17.
        startActivityForResult(objIntent, 17);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        if (resultCode == Activity.RESULT_OK && data != null) 
        {
            Bundle objBundle = data.getExtras();
            // Request 16 is handled apart because the picker returns its Uri through getData, and
            // its extras may be null.
            if (objBundle != null && requestCode != 16) 
            {
                if (requestCode == 11) 
                {
                    saveImage(objBundle.getString("SELECT_PATH"));
                } 
                else if (requestCode == 12) 
                {
                    String strSelectFile = objBundle.getString("SELECT_PATH");
                    // A file picked for scanning is opened for region selection, which shows the
                    // Select group and hides Delete.
                    m_bCanDelete    = false;
                    m_bSelectRegion = true;
                    openImage(strSelectFile);

                    if (m_objImageView != null)
                    {
                        m_objImageView.setEnableArea(true);
                    }
                } 
                else if (requestCode == 13) 
                {
                    String strImageFile = objBundle.getString("CAMERA_FILE");
                    if (!StringLib.isEmpty(strImageFile)) 
                    {
                        // With DIRECT_SELECT, the camera file is returned to the caller as-is and
                        // this screen closes without region selection.
                        if (objBundle.getBoolean("DIRECT_SELECT")) 
                        {
                            m_strSaveFile = strImageFile;
                            updateImageView();
                            finish();
                        } 
                        else 
                        {
                            m_bSelectRegion = true;
                            m_bCanDelete    = false;
                            m_bOpenOnce     = false;
                            openImage(strImageFile);

                            if (m_objImageView != null)
                            {
                                m_objImageView.setEnableArea(true);
                            }
                        }
                    }
                } 
                else if (requestCode == 17)
                {
                    // The signature file becomes the result immediately and the screen closes.
                    m_strSaveFile = objBundle.getString("IMAGE_FILE");
                    updateImageView();
                    finish();
                }
            } 
            else if (requestCode == 16)
            {
                Uri      objUri    = data.getData();
                File     objFile   = null;
                
                if (objUri != null)
                {
                    // The Uri is turned into a File with a converter chosen by API level, matching
                    // the two picker actions in showGalleryFileSelect.
                    if (Build.VERSION.SDK_INT < 19)
                    {
                        objFile = UriLib.convertImageUriToFile(objUri, this);
                    }
                    else
                    {
                        objFile = UriLib.convertImageUriToFile_aboveKitkat(objUri, this);
                    }

                    if (objFile != null)
                    {
                        try
                        {
                            String strImageFile = objFile.getCanonicalPath();

                            m_bOpenOnce = false;
                            // Area checking is enabled before openImage so that it applies to the
                            // newly loaded image.
                            m_objImageView.setImageAreaCheck(true);
                            openImage(strImageFile);
                            m_objImageView.setEnableArea(true);
    
                            m_bSelectRegion = true;
                            m_bCanDelete    = false;
                        }
                        catch (IOException e)
                        {
                            // If the canonical path cannot be resolved, nothing is loaded and the
                            // flags stay as they were.
                            return;
                        }
                    }
                }
            }
        } 
        else 
        {
            // If the camera, file picker or gallery is cancelled or returns no data, the menu is
            // shown again so the user can pick another source. Save (11) and signature (17) do not
            // reopen it.
            if (requestCode == 13 ||
                requestCode == 12 || 
                requestCode == 16) 
            {
                showDelayContextMenu();
            }
        }
    }


    private void saveImage(String strFile) 
    {
        String strMsg = "File Save: " + strFile;

        File objSaveFile = new File(strFile);
        // When the target is an existing directory, m_strOpenFile is appended beneath it, so
        // directory "/x" and open file "/y/z.jpg" give "/x/y/z.jpg".
        if (objSaveFile.exists() && objSaveFile.isDirectory()) 
        {
            objSaveFile = new File(objSaveFile, m_strOpenFile);
        }

        try 
        {
            // Nothing is written while no bytes are held; a write failure is only printed.
            if (m_arNewBytes != null)
                FileLib.writeFile(objSaveFile, m_arNewBytes);
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
    }


    private void openImage(String strFile) 
    {
        File objFile = new File(strFile);

        // Only existing regular files are loaded. Setting m_strOpenFile stops taps from opening
        // the menu and makes selectClose save instead of just closing.
        if (objFile.exists() && !objFile.isDirectory()) 
        {
            m_strOpenFile = strFile;
            setImage(strFile);
        }
    }


    protected void showMenuPopup() 
    {
        openOptionsMenu();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        super.onCreateOptionsMenu(menu);

        // Items 0 to 5 sit in groups 0 to 3 and are created only when the screen is not read-only;
        // Exit in group 4 is always added and is never hidden by onPrepareOptionsMenu.
        if (!m_bReadOnly)
        {
            menu.add(0, 0, 0, getText(R.string.msg_imageviewactivity_2).toString()).setIcon(android.R.drawable.ic_menu_camera);
            menu.add(0, 1, 1, getText(R.string.msg_imageviewactivity_3).toString()).setIcon(android.R.drawable.ic_menu_gallery);
            menu.add(0, 2, 2, getText(R.string.msg_imageviewactivity_4).toString()).setIcon(android.R.drawable.ic_menu_edit);
            menu.add(1, 3, 3, getText(R.string.msg_imageviewactivity_5).toString()).setIcon(android.R.drawable.ic_menu_save);
            menu.add(2, 4, 4, getText(R.string.msg_imageviewactivity_6).toString()).setIcon(android.R.drawable.ic_menu_save);
            menu.add(3, 5, 5, getText(R.string.msg_imageviewactivity_7).toString()).setIcon(android.R.drawable.ic_menu_delete);
        }

        menu.add(4, 6, 6, getText(R.string.msg_imageviewactivity_8).toString()).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
        // Re-evaluated each time the menu opens, so flag changes from onActivityResult take effect
        // on the next showMenuPopup.
        menu.setGroupVisible(0, m_bSelectMode);
        menu.setGroupVisible(1, m_bFileSaveMode);
        menu.setGroupVisible(2, m_bSelectRegion);
        menu.setGroupVisible(3, m_bCanDelete);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // The item ids 0 to 6 set in onCreateOptionsMenu are the case values below.
        menuEventHandelr(item.getItemId());
        return super.onOptionsItemSelected(item);
    }


    protected boolean menuEventHandelr(int nIndex) 
    {
        switch (nIndex) 
        {
            case 0: openCameraActivity();    break; // Camera
            case 1: showGalleryFileSelect(); break; // File Open
            case 2: showSignatureDraw();     break; // New Image
            case 3: showFileSelectForSave(); break; // Save
            case 4: selectClose();           break; // Image Select
            case 5: deleteImage();           break; // Image Delete
            case 6: finish();                break; // Exit

                default: break;
        }
        return true;
    }


    private void deleteImage() 
    {
        // Clears the area and bytes, then returns the marker "EMPTY_IMAGE" with SCAN_VAR so the
        // caller knows the image was removed.
        m_objImageView.setEnableArea(false);

        m_arNewBytes = null;
        m_objImageView.setImageDrawable(null);

        Intent intent = new Intent();
        intent.putExtra("IMAGE_FILE", "EMPTY_IMAGE");
        intent.putExtra("SCAN_VAR", m_strVarName);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }


    private void openCameraActivity()
    {
        // From API 23 on, the camera starts only if PermissionLib reports permission 1 as granted;
        // otherwise the permission is requested and the camera is not started in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (PermissionLib.CheckPermission(1, this)) 
            {
	            Intent objIntent = new Intent(this, CameraActivity.class);
	            startActivityForResult(objIntent, 13);
	            
            }                         		
            else
            {
                PermissionLib.GetPermission(1, this);
            }
        }
    	else
    	{
            Intent objIntent = new Intent(this, CameraActivity.class);
            startActivityForResult(objIntent, 13);
    	}
    }


    private void selectClose() 
    {
        // With an open file, the image is saved on a worker thread before closing; with none, the
        // screen finishes without setting a result.
        if (!StringLib.isEmpty(m_strOpenFile)) 
        {
            threadSaveImageFile();
        } 
        else 
        {
            finish();
        }
    }


    private void updateImageView() 
    {
        // Only sets the activity result; each caller calls finish afterwards.
        Intent objIntent = new Intent();
        objIntent.putExtra("IMAGE_FILE", m_strSaveFile);
        objIntent.putExtra("SCAN_VAR", m_strVarName);
        setResult(Activity.RESULT_OK, objIntent);
    }


    protected void threadSaveImageFile() 
    {
        // The path is cleared first, so a run where getSaveImageFile is not reached leaves it
        // empty and reports failure.
        m_strSaveFile = "";
        ProgressLibrary.showProgressBar(this);
        final String strMsg1 = getText(R.string.msg_error).toString();
        final String strMsg2 = getText(R.string.msg_imageviewactivity_9).toString();
        // Created on the calling UI thread, so handleMessage runs there: what 1 returns the saved
        // path and closes the screen, any other value shows an error dialog.
        final Handler objHandler = new Handler() 
        {
            public void handleMessage(Message msg) 
            {
                super.handleMessage(msg);
                ProgressLibrary.destroyProgressBar(ImageViewActivity.this);

                if (1 == msg.what) 
                {
                    updateImageView();
                    finish();
                }
                else 
                {
                    MessageDialog.showAlertDialog(ImageViewActivity.this, strMsg1, strMsg2);
                }
            }
        };

        new Thread() 
        {
            public void run() 
            {
                try
                {
                    if (m_objImageView != null) 
                    {
                        // The area view produces the saved file path off the UI thread; an empty
                        // path sends 0.
                        m_strSaveFile = m_objImageView.getSaveImageFile(getResources());
                    }

                    if (StringLib.isEmpty(m_strSaveFile)) 
                    {
                        objHandler.sendEmptyMessage(0);
                    } 
                    else 
                    {
                        objHandler.sendEmptyMessage(1);
                    }
                }
                catch (Exception e)
                {
                    // After an exception no message is sent, so neither a result nor a dialog
                    // appears; only the progress bar is removed here.
                    ProgressLibrary.destroyProgressBar(ImageViewActivity.this);
                }
            }
        }.start();
    }


    /**
     * Inner class that reads the outer m_arThumbIds directly, so it always reflects the array set
     * in onCreate.
     */
    public class ImageAdapter extends BaseAdapter 
    {
        private Context mContext;

        public ImageAdapter(Context c) 
        {
            mContext = c;
        }

        public int getCount() 
        {
            return m_arThumbIds.length;
        }

        public Object getItem(int position) 
        {
            return position;
        }

        public long getItemId(int position) 
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
            // A new 160x120 ImageView is built and decoded from its file Uri on every call;
            // convertView is not reused.
            ImageView imageView = new ImageView(mContext);
            imageView.setImageURI(setThumbImage(m_arThumbIds[position]));
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new Gallery.LayoutParams(160, 120));
            return imageView;
        }
    }
}
