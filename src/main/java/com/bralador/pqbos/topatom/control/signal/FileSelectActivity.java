/*
 * Lets the user browse external storage and pick a file, then returns its path to the caller as
 * the SELECT_PATH result. onCreate reads the mode and extras, then opens the deploy folder or a
 * project subfolder under it. checkDirectory fills two parallel arrays from the listing of
 * m_objCurrentDir, and setArrayAdapterEx shows them in the list. Those arrays and m_objCurrentDir
 * are shared state and are always rebuilt together. Tapping a folder descends into it, tapping a
 * file copies its path into the edit field, and a long press offers deletion. The Select button
 * checks the edited path according to the mode before finishing.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FileSelectActivity extends Activity {
	
	private File m_objSDRoot;
    /**
     * Updated only by readFromSDCard when it succeeds, and in onCreate when both listings fail.
     */
    private File m_objCurrentDir;
    private String[] m_alPathList;
    private String[] m_alViewList;
    private ListView m_objView;
    private EditText m_objPathEdit;

    /**
     * The order of these values matters: FILE_SAVE and above count as save modes for the button
     * label and in checkSaveSelect.
     */
    private final int FILE_SELECT = 0;
    private final int IMAGE_SELECT_SCAN = 1;
    private final int IMAGE_SELECT_SIGNAL = 2;
    private final int FILE_SAVE = 3;
    private final int IMAGE_SAVE = 4;
    
    /**
     * Stays FILE_SELECT (0) when there are no extras or SELECT_MODE has an unknown value.
     */
    private int m_nMode = 0;
    private String m_strVarName;
    private String m_strSignalInfo;
    
    /**
     * An empty value means no project. A non-empty value both changes the start folder and forces
     * the existing-file check in checkSaveSelect.
     */
    private String m_strEXCEL_ProjectName="";
    
	public FileSelectActivity() {
		m_objSDRoot = Environment.getExternalStorageDirectory();// external storage root
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When extras exist, SELECT_MODE must be present, because a null here would throw at
			// equals.
			String strSelectMode = extras.getString("SELECT_MODE");
			if (strSelectMode.equals("FileSelect")) {
				m_nMode = FILE_SELECT;
			} else if (strSelectMode.equals("ImageSelectScan")) {
				m_nMode = IMAGE_SELECT_SCAN;
			} else if (strSelectMode.equals("ImageSelectSignal")) {
				m_nMode = IMAGE_SELECT_SIGNAL;
			} else if (strSelectMode.equals("FileSave")) {
				m_nMode = FILE_SAVE;
			} else if (strSelectMode.equals("ImageSave")) {
				m_nMode = IMAGE_SAVE;
			}
			
			if(extras.getString("EXCEL_PNP") != null) {
				m_strEXCEL_ProjectName = extras.getString("EXCEL_PNP");
			} 
			
			if(extras.getString("SMART_VAR") != null) {
				m_strVarName = extras.getString("SMART_VAR");
			}	

			// This may be null. In that case selectSignalClose writes the text "null" as the first
			// field of SIGNAL_INFO.
			m_strSignalInfo = extras.getString("SIGNAL_INFO");
		}
		
		// The layout must exist before checkDirectory runs, because that method writes into
		// m_objPathEdit.
		initLayout();

		String strDeployFolderName = getString(R.string.model_deploy_folder_name);
		if(!StringLib.isEmpty(m_strEXCEL_ProjectName)) {
			// For example, a project named P makes the start folder <deploy folder>/.project/P
			// under the storage root.
			strDeployFolderName += "/.project/" + m_strEXCEL_ProjectName;
		}
		
		String[] strList = readFromSDCard(m_objSDRoot,strDeployFolderName);
		// readFromSDCard returns null when the folder is unreadable or absent, so browsing then
		// starts at the external storage root, or with an empty list if that is unreadable too.
		if (strList == null) strList = readFromSDCard(m_objSDRoot, "");
		if (strList == null) {
			// Points at the root so that checkDirectory resolves a real directory for the empty
			// list.
			m_objCurrentDir = m_objSDRoot;
			strList = new String[0];
		}
		checkDirectory(strList);
		setArrayAdapterEx();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initLayout() {
		setContentView(R.layout.document_file_activity);
		View layout = findViewById(R.id.LinearLayout01);
		layout.setBackgroundColor(Color.WHITE);

		m_objPathEdit = (EditText) findViewById(R.id.EditTextPath);
		m_objView = (ListView) findViewById(R.id.ListViewFile);

		initButtonLayout();
	}

	private void initButtonLayout() {
		Button buttonSelect = (Button) findViewById(R.id.ButtonSelect);
		String strText = getText(R.string.msg_imageviewactivity_6).toString();
		// Save modes (FILE_SAVE, IMAGE_SAVE) get the save label; every other mode gets the select
		// label.
		buttonSelect.setText((FILE_SAVE <= m_nMode)?getText(R.string.msg_fileselectactivity_2).toString() : strText);
		buttonSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSaveSelect();
			}
		});
	}

	/**
	 * Returns null without touching m_objCurrentDir when the target is not a readable directory.
	 * Otherwise it moves m_objCurrentDir there and returns File.list() as is.
	 */
	private String[] readFromSDCard(File objRoot, String strSubPath) {	
		File objFileSubPath = new File(objRoot, strSubPath);
		if (!objFileSubPath.canRead() || !objFileSubPath.isDirectory()) return null;
		m_objCurrentDir = objFileSubPath;
		return objFileSubPath.list();
	}

	/**
	 * strFiles must be the listing of m_objCurrentDir, because each entry is resolved against that
	 * directory.
	 */
	private void checkDirectory(String[] strFiles) {
		int nCount = strFiles.length;
		
		String strRealPath = "";
		try {
		    // The canonical path collapses "..", so after going up to the top the check sees "/"
		    // rather than "/x/..". If resolution fails, the path stays "" and the directory counts
		    // as not the root.
		    strRealPath = m_objCurrentDir.getCanonicalPath();
		} catch (IOException e) {
		}
		
		boolean isRoot = true;
		isRoot = strRealPath.equals("/");

		// outside the root a ".." entry leads to the parent directory
		nCount = (isRoot == false) ? nCount + 1 : nCount;

		m_alPathList = new String[nCount];

		int nIndex = 0;

		if (isRoot == false) m_alPathList[0] = "..";

		// For example, entries {a, b} outside the root give nCount 3 and a path list of {"..",
		// "a", "b"}.
		for (int i = (isRoot == false) ? 1 : 0; i < nCount; i++)
			m_alPathList[i] = (isRoot == false) ? strFiles[i - 1] : strFiles[i];
		
		// Directories get a "/" prefix for display, so ".." shows as "/..". m_alPathList keeps the
		// bare names.
		m_alViewList = new String[nCount];
		for (int i = nIndex; i < nCount; i++) {
			String strFileName = m_alPathList[i];
			if (new File(m_objCurrentDir, strFileName).isDirectory()) {
				m_alViewList[i] = "/" + strFileName;
			} else {
				m_alViewList[i] = strFileName;
			}
		}
		
		updatePathText(m_objCurrentDir);
	}
	
	private void setArrayAdapterEx() {
		ArrayList<HashMap<String, Object>> alList = new ArrayList<HashMap<String, Object>>();
		
		for(String strFile : m_alViewList) {
			HashMap<String, Object> objItem = new HashMap<String, Object>();
			// File names cannot contain "/", so only the prefixed directory entries match here.
			if(strFile.contains("/")) {
				objItem.put("icon", R.drawable.mbiz_filelist_icon_folder_closed);
			} else {
				objItem.put("icon", R.drawable.mbiz_filelist_icon_sub);
			}
			objItem.put("name", strFile);
			alList.add(objItem);
		}

		int nResId = GraphicLib.isGalTab() ? R.layout.alert_dialog_item_125 : R.layout.alert_dialog_item;

		SimpleAdapterEx objAdapter = new SimpleAdapterEx(this, alList, nResId, new String[] { "icon", "name" }, new int[] { android.R.id.icon, android.R.id.text1 });
		
		m_objView.setAdapter(objAdapter);
		m_objView.setDividerHeight(0);
		m_objView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
				// pos indexes m_alPathList directly, because both arrays were built in the same
				// order. The view list is for display only.
				String strFileName = m_alPathList[pos];
				File objFile = new File(m_objCurrentDir, strFileName);
				if (objFile.canRead()) {
					if (objFile.isDirectory()) {
						// Tapping ".." lists "<current>/..". checkDirectory then normalises that
						// path through getCanonicalPath.
						String[] strFiles = readFromSDCard(m_objCurrentDir, strFileName);
						checkDirectory(strFiles);
						setArrayAdapterEx();
					} else {
						// Tapping a file only fills the path field. Nothing is returned until the
						// Select button is pressed.
						updatePathText(new File(m_objCurrentDir, strFileName));
					}
				}
			}
		});
		
		m_objView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos, long arg3) {
				boolean bRet = false;
				String name = m_alPathList[pos];
				File objFile = new File(m_objCurrentDir, name);
				// Returns true to consume the long press only when the entry is readable and the
				// delete prompt was shown.
				if (objFile.canRead()) {
					checkDelete(objFile, name);
					bRet = true;
				}
				return bRet;
			}
		});
	}

	/**
	 * Leaves the field unchanged if the path does not exist or cannot be resolved.
	 */
	private void updatePathText(File objCurrentDir) {
		try {
			if (objCurrentDir.exists() == true) {
				// set path
				String strPath = objCurrentDir.getCanonicalPath();
				m_objPathEdit.setText(strPath);
			}
		} catch (IOException e) {
		}
	}

	private void checkDelete(final File objFile, String strName) {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);

		builder.setTitle("Operation");
		builder.setMessage("Delete :" + " " + strName);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				objFile.delete();
				// Re-reads m_objCurrentDir through an empty sub-path, so the list refreshes
				// whether or not the delete took effect.
				String[] strFiles = readFromSDCard(m_objCurrentDir, "");
				checkDirectory(strFiles);
				setArrayAdapterEx();
			}				
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.show();
	}

    @SuppressWarnings("deprecation")
	private void checkSaveSelect() {
    	// The user can also type in this field, so the path is checked again here rather than
    	// trusted from the list.
    	String strPath = m_objPathEdit.getText().toString();

		File objFileTemp = new File(strPath);

		// Save modes, and any mode with a project name, require an existing regular file. They
		// return SELECT_PATH, plus SMART_VAR when one was given.
		if((m_nMode > IMAGE_SELECT_SIGNAL) || (!StringLib.isEmpty(m_strEXCEL_ProjectName))) {
			if (objFileTemp.isFile() == false) {
				CharSequence strMsg = getString(R.string.msg_fileselectactivity_3);
				Toast.makeText(FileSelectActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			} else {
				Intent intentClose = new Intent();
				
				intentClose.putExtra("SELECT_PATH", strPath);
				if(m_strVarName!= null) intentClose.putExtra("SMART_VAR", m_strVarName);
				
				setResult(Activity.RESULT_OK, intentClose);
				finish();
			}
		} else {
			// Other modes only require the path to exist, so a directory passes. IMAGE_SELECT_SCAN
			// returns at once, while FILE_SELECT and IMAGE_SELECT_SIGNAL first ask for a subject.
			if (objFileTemp.exists() == false) {
				Toast.makeText(FileSelectActivity.this, "Select Existing File", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			if(m_nMode == IMAGE_SELECT_SCAN) {
				selectImageClose(strPath);
			} else {
				showInputDialog(getText(R.string.msg_fileselectactivity_1).toString(), "Input Subject", strPath);
			}
		}
    }

    /**
     * The subject field is prefilled with the lay_title text. OK passes the edited text to
     * selectSignalClose, and Cancel only closes the dialog, leaving the browser open.
     */
    public void showInputDialog(String strTitle, String strSubject, String strPath) {
		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(this);

		LayoutInflater factory = LayoutInflater.from(this);
		final View dialogView = factory.inflate(R.layout.document_dialog_entry, null);
		objBuilder.setView(dialogView);
		
		final EditText input = (EditText)dialogView.findViewById(R.id.subject_edit);
		
		final TextView title = (TextView)dialogView.findViewById(R.id.TextView01);
		title.setText(getText(R.string.lay_title).toString()+" :");
		
		input.setText(getText(R.string.lay_title).toString());
		
		objBuilder.setTitle(strTitle);
		objBuilder.setIcon(R.drawable.mbiz_pop_title_icon_manager);
		
		objBuilder.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				final String strSubject = input.getText().toString();
				dialog.dismiss();
				
				selectSignalClose(strSubject, strPath);
			}
		});
		
		objBuilder.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		
		objBuilder.show();	
	}
	
	private void selectSignalClose(String strSubject, String strPath) {
		Intent intentClose = new Intent();

		// Joins the parts with "$" in the order info, subject, mode. For example, info "X",
		// subject "T" and IMAGE_SELECT_SIGNAL give "X$T$2". A "$" typed into the subject adds an
		// extra field.
		intentClose.putExtra("SIGNAL_INFO", m_strSignalInfo+"$"+strSubject+"$"+m_nMode);
		intentClose.putExtra("SELECT_PATH", strPath);

		setResult(Activity.RESULT_OK, intentClose);
		finish();
	}
	
	/**
	 * Returns only the path, with no subject or signal info.
	 */
	private void selectImageClose(String strPath) {
		Intent intentClose = new Intent();

		intentClose.putExtra("SELECT_PATH", strPath);

		setResult(Activity.RESULT_OK, intentClose);
		finish();
	}
	
}
