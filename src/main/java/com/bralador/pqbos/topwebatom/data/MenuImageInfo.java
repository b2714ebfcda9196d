/*
 * Describes one menu entry's images: a key, a menu path, default and rollover file names with
 * their sizes, and the default image decoded as a Bitmap. serialize reads these from a CArchiveX
 * archive in a fixed order. finalize recycles the decoded bitmap.
 */
package com.bralador.pqbos.topwebatom.data;

import android.graphics.Bitmap;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class MenuImageInfo extends CObjectX {
	
	private String m_strMenuKey   = "";
	private String m_strMenuPath  = "";
	private String m_strDefaultFile = "";
	private String m_strRolloverFile= "";
	private int    m_nDefaultWidth  = 0;
	private int    m_nDefaultHeight = 0;
	private int    m_nRolloverWidth = 0;
	private int    m_nRolloverHeight= 0;
	
	private Bitmap m_objImageRollOver;
	private Bitmap m_objImageDefault;
	
	public MenuImageInfo () {
	}
	
	/**
	 * BackupKey
	 */
	public String getMenuKey () { return m_strMenuKey; }
	
	/**
	 * Menu Path
	 */
	public String getMenuPath() { return m_strMenuPath; }
	
	/**
	 * Default Image
	 */
	public String getDefaultFile() { return m_strDefaultFile; }
	
	/**
	 * Rollover Image
	 */
	public String getRolloverFile() { return m_strRolloverFile; }
	
	public int getDefaultWidth() { return m_nDefaultWidth; }

	public int  getDefaultHeight() { return m_nDefaultHeight; }
	
	public int getRolloverWidth() { return m_nRolloverWidth; }
	
	public int getRolloverHeight() { return m_nRolloverHeight; }
	
	
	public Bitmap getImageDefault() { return m_objImageDefault; }

	@Override
	public void serialize (CArchiveX ar) throws PQSerializeException {
		super.serialize (ar);
		
		m_strMenuKey   = ar.toStringX();
		m_strMenuPath  = ar.toStringX();
		// The base class's fields are read first. removePQPath is applied to both file names as
		// they are read.
		m_strDefaultFile = StringLib.removePQPath(ar.toStringX());
		m_strRolloverFile= StringLib.removePQPath(ar.toStringX());

		try {
			// If the default image cannot be loaded, the error is reported under code "7101" with
			// a resource message, and reading continues. The field then keeps its previous value,
			// null on a new object.
			m_objImageDefault = ar.toImage();

		} catch(PQErrorReportException e) {
			ContextApplication cnAp = ContextApplication.getInstance();
			
        	ReportManager.reportException(
        			"7101", 
        			cnAp.getResources().getString(R.string.msg_menudesign_1),
        			"", e);

		}
		
		// rollover image is skipped
		ar.toImageDiscard();
		
		// The four sizes come after both images in the archive, so the rollover image has to be
		// skipped first even though it is not kept.
		m_nDefaultWidth  = ar.toInt();
		m_nDefaultHeight = ar.toInt();
		m_nRolloverWidth = ar.toInt();
		m_nRolloverHeight= ar.toInt();
	}

	@Override
	protected void finalize() throws Throwable {
		// The bitmap is recycled and the field cleared; any caller still holding the Bitmap from
		// getImageDefault must not draw it afterward.
		if (m_objImageDefault != null){
			m_objImageDefault.recycle();
			m_objImageDefault = null;
		}
	}
	
}
