/*
 * Adds label display data on top of LandAttrib: title text, content alignment, image key and path,
 * image alignment and rotation, rotate and flip types, and a display type. serialize reads these
 * in a fixed order after the parent data. assignCopy copies the subset that has getters.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class LabelAttrib extends LandAttrib
{
	protected String  m_strTitle;// from serialize
	protected int     m_contentAlign; // from serialize
	protected int     m_nImageKey; // from serialize
	protected int     m_nRotateType;
	protected int     m_nFlipType;
	protected String  m_strImagePath; 
	protected int     m_imageAlign; 
	protected int     m_imageRotate; 
	protected int	   m_nDisplayType;
	protected boolean m_bCheckWeb; 

	public String getTitle()
	{
		return m_strTitle;
	}

	public void setTitle(String strTitle)
	{
		m_strTitle = strTitle;
	}

	public int getAlign()
	{
		return m_contentAlign;
	}

	public String getImagePath()
	{
		return m_strImagePath;
	}

	public void setImagePath(String a_strImagePath)
	{
		m_strImagePath = a_strImagePath;
	}

	@Override
	public int getImageKey()
	{
		return m_nImageKey;
	}

	public int getLabelDisplayType()
	{
		return m_nDisplayType;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Values are read only when loading, and in exactly this order after LandAttrib's part of
		// the archive.
		if(!ar.isStored())
		{
			m_strTitle = ar.toStringX();			
			m_contentAlign = ar.toInt();
			m_bCheckWeb = ar.toBoolean();
			m_nImageKey = ar.toInt();
			m_nRotateType = ar.toInt();
			m_nFlipType = ar.toInt();
			m_strImagePath = ar.toStringX();
			m_imageAlign = ar.toInt();
			m_imageRotate = ar.toInt();
			
			// The version is read after the image fields, and only archives above version 100
			// carry the display type; older ones leave m_nDisplayType at 0.
			int nVersion = ar.getVersion("__CAttrib");

			if (100 < nVersion)
				m_nDisplayType = ar.toInt();
		}
	}
	@Override
	public boolean assignCopy(Attrib a_pSource)
	{
		// Rotate, flip, image alignment, image rotation and m_bCheckWeb are not copied and keep
		// this object's values.
		LabelAttrib pSource = (LabelAttrib) a_pSource;

		this.m_strTitle = pSource.getTitle();
		this.m_contentAlign = pSource.getAlign();
		this.m_strImagePath = pSource.getImagePath();
		this.m_nImageKey = pSource.getImageKey();
		this.m_nDisplayType	= pSource.getLabelDisplayType();
		return super.assignCopy(a_pSource);
	}

}
