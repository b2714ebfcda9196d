/*
 * Holds the HTML path attribute that WebIFrame resolves when its window is created; serialize
 * reads the parent's fields and then this path, in that order.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebIFrameAttrib extends WebAttrib
{
	private String	m_strHtmlPath = "";
	
	public String getHtmlPath(){ return m_strHtmlPath; }
	public void setHtmlPath( String strHtmlPath ){ m_strHtmlPath = strHtmlPath; }
       

    /**
     * @desc   구조체 읽고 쓰기
     */
    public void serialize( CArchiveX ar ) throws PQSerializeException
    { 
		super.serialize( ar );
        // Read after the parent's fields, so the archive's field order must match.
        m_strHtmlPath = ar.toStringX(); 
    }	
}
