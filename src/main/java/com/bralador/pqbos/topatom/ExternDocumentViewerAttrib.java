/*
 * Holds the document path for ExternDocumentViewer, which reads it through getFilePath; when
 * loading, the path is read as a string after the base attributes.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class ExternDocumentViewerAttrib extends Attrib
{
	/**
	 * Starts as an empty string, so readers get "" rather than null before anything is loaded.
	 */
	private String         m_strFilePath="";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{	
		super.serialize(ar);
		if(!ar.isStored())  this.m_strFilePath=ar.toStringX();
	}
	
	public String getFilePath()
	{
		return m_strFilePath;
	}
	
	public void setFilePath(String strFilePath)
	{
		m_strFilePath=strFilePath;
	}
}
