/*
 * Holds the persisted settings of the HTML edit atom, read from an archive in a fixed order after
 * the parent's fields. The version stored under "__DHtmlEdit" decides which optional blocks are
 * present; fields in a missing block keep their initial values.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class WebDHtmlEditAttrib extends InputScndAttrib {
	private boolean m_bAutoSize = false ;
	private boolean m_bEditMode = true ;
	private boolean m_bScrollBars = false ;
	private String m_strHtmlBody = "" ;
	private String m_strPicturePath = "" ;
	private int m_nFileCount , m_nFileSize , m_nTotalSize ;
	private int m_nLeftMargin = 13 ;
	private int m_nTopMargin = 15 ;
	
	private CObArray m_arBoundsStatus = new CObArray ( ) ;
	
	public int getFileCount ( ) {
		return m_nFileCount ;
	}

	public int getFileSize ( ) {
		return m_nFileSize ;
	}

	/**
	 * The horizontal margin is the stored left margin, and getVerticalMargin below returns the top
	 * margin.
	 */
	public int getHorizontalMargin ( ) {
		return m_nLeftMargin ;
	}

	public String getHtmlBody ( ) {
		return m_strHtmlBody ;
	}

	public String getPicturePath ( ) {
		return m_strPicturePath ;
	}

	public int getTotalSize ( ) {
		return m_nTotalSize ;
	}

	public int getVerticalMargin ( ) {
		return m_nTopMargin ;
	}

	public boolean isAutoSize ( ) {
		return m_bAutoSize ;
	}

	public boolean isEditMode ( ) {
		return m_bEditMode ;
	}

	public boolean isScrollBars ( ) {
		return m_bScrollBars ;
	}
	
	@Override
	public void serialize ( CArchiveX ar ) throws PQSerializeException {
		super.serialize ( ar ) ;

		// Reads must follow the archive order exactly: body, picture path and three flags, then
		// margins from version 100 and sizes from version 101. For example, version 100 reads the
		// margins but leaves file size, count and total at 0.
		int m_nVersion = ar.getVersion ( "__DHtmlEdit" ) ;
		
		m_strHtmlBody = ar.toStringX ( ) ;
		m_strPicturePath = ar.toStringX ( ) ;
		m_bAutoSize = ar.toBoolean ( ) ;
		m_bEditMode = ar.toBoolean ( ) ;
		m_bScrollBars = ar.toBoolean ( ) ;
		
		if ( 100 <= m_nVersion ) {
			m_nLeftMargin = ar.toInt ( ) ;
			m_nTopMargin = ar.toInt ( ) ;
		}
		
		if ( 101 <= m_nVersion ) {
			m_nFileSize = ar.toInt ( ) ;
			m_nFileCount = ar.toInt ( ) ;
			m_nTotalSize = ar.toInt ( ) ;
		}
		// The bounds status array is read last, whatever the version.
		m_arBoundsStatus.serialize ( ar ) ;
	}

}
