/*
 * Persisted HTML body, text body and margins of an HTML tag atom, read after the parent's fields;
 * the "__HtmlTag" version decides the body format and whether margins are stored.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebHtmlTagAttrib extends WebResizableAttrib {
	private String m_strHtmlBody = "" ;
	private String m_strTextBody = "" ;
	private int m_nLeftMargin = 13 ;
	private int m_nTopMargin = 15 ;
	
	public String getHtmlBody ( ) {
		return m_strHtmlBody ;
	}
	
	public String getTextBody ( ) {
		return m_strTextBody ;
	}
	
	public int getTopMargin ( ) {
		return m_nTopMargin ;
	}
	
	public int getLeftMargin ( ) {
		return m_nLeftMargin ;
	}
	
	@Override
	public void serialize ( CArchiveX ar ) throws PQSerializeException {
		super.serialize ( ar ) ;
		
		int m_nVersion = ar.getVersion ( "__HtmlTag" ) ;
		
		// From version 101 the HTML body is read with toStringEX rather than toStringX, while the
		// text body always uses toStringX.
		if ( 101 <= m_nVersion )
			m_strHtmlBody = ar.toStringEX ( ) ;
		else
			m_strHtmlBody = ar.toStringX ( ) ;

		m_strTextBody = ar.toStringX ( ) ;

		// Below version 100 no margins are stored, so the defaults of 13 and 15 stay.
		if ( 100 <= m_nVersion ) {
			m_nLeftMargin = ar.toInt ( ) ;
			m_nTopMargin = ar.toInt ( ) ;
		}
	}
}
