/*
 * MultiMediaAttrib extends InputScndAttrib with eleven media settings that are read from the
 * archive on load, in a fixed order, after the base fields. The settings include thumbnail,
 * description, save path, upload and stretch options plus two spare strings. Plain getters and
 * setters expose each field. getScaleType maps the stretch index to a name, and isReadOnly
 * interprets the read-only string.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.Arrays;

/**********************************************************
* class : MultiMediaAttrib
*
***********************************************************
*/
public class MultiMediaAttrib extends InputScndAttrib
{
	protected boolean m_bIsThumbnailCreate;
	protected boolean m_bIsDescriptionAdd;
	protected String m_SavePath;
	protected String m_ThumbnailMaxSize;
	protected String m_WndReadOnly;
	protected int m_ImageStretch;
	protected int m_DescriptionPosition;
	protected boolean m_bIsAutoSubFolder;
	protected boolean m_bIsAutoUpload;
	protected String m_strTempVar2;
	protected String m_strTempVar3;

	/**
	 * The list order is the stretch index mapping: 0 CENTER, 1 FIT_XY, 2 FIT_CENTER, 3
	 * CENTER_CROP.
	 */
	private final ArrayList<String> scaleTypeLists = new ArrayList<String>(Arrays.asList("CENTER",
																					   "FIT_XY",
																					   "FIT_CENTER",
																					   "CENTER_CROP"));

	// Operation
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if(!ar.isStored())
		{
			ar.getVersion("__CAttrib");
			// Fields are read only on load, in this exact order; a different order would assign
			// archive values to the wrong fields.
			m_bIsThumbnailCreate	= ar.toBoolean();
			m_bIsDescriptionAdd		= ar.toBoolean();
			m_SavePath				= ar.toStringX();
			m_ThumbnailMaxSize		= ar.toStringX();
			m_WndReadOnly			= ar.toStringX();
			m_ImageStretch			= ar.toInt();
			m_DescriptionPosition	= ar.toInt();
			m_bIsAutoSubFolder		= ar.toBoolean();
			m_bIsAutoUpload			= ar.toBoolean();
			m_strTempVar2			= ar.toStringX();
			m_strTempVar3			= ar.toStringX();
		}
	}
	//////////// Implementation ////////////////////


	public boolean isM_bIsThumbnailCreate()
	{
		return m_bIsThumbnailCreate;
	}

	public void setM_bIsThumbnailCreate(boolean m_bIsThumbnailCreate)
	{
		this.m_bIsThumbnailCreate = m_bIsThumbnailCreate;
	}

	public boolean isM_bIsDescriptionAdd()
	{
		return m_bIsDescriptionAdd;
	}

	public void setM_bIsDescriptionAdd(boolean m_bIsDescriptionAdd)
	{
		this.m_bIsDescriptionAdd = m_bIsDescriptionAdd;
	}

	public String getM_SavePath()
	{
		return m_SavePath;
	}

	public void setM_SavePath(String m_SavePath)
	{
		this.m_SavePath = m_SavePath;
	}

	public String getM_ThumbnailMaxSize()
	{
		return m_ThumbnailMaxSize;
	}

	public void setM_ThumbnailMaxSize(String m_ThumbnailMaxSize)
	{
		this.m_ThumbnailMaxSize = m_ThumbnailMaxSize;
	}

	public String getM_WndReadOnly()
	{
		return m_WndReadOnly;
	}

	public void setM_WndReadOnly(String m_WndReadOnly)
	{
		this.m_WndReadOnly = m_WndReadOnly;
	}

	public int getM_ImageStretch()
	{
		return m_ImageStretch;
	}

	public void setM_ImageStretch(int m_ImageStretch)
	{
		this.m_ImageStretch = m_ImageStretch;
	}

	public int getM_DescriptionPosition()
	{
		return m_DescriptionPosition;
	}

	public void setM_DescriptionPosition(int m_DescriptionPosition)
	{
		this.m_DescriptionPosition = m_DescriptionPosition;
	}

	public boolean isM_bIsAutoSubFolder()
	{
		return m_bIsAutoSubFolder;
	}

	public void setM_bIsAutoSubFolder(boolean m_bIsAutoSubFolder)
	{
		this.m_bIsAutoSubFolder = m_bIsAutoSubFolder;
	}

	public boolean isM_bIsAutoUpload()
	{
		return m_bIsAutoUpload;
	}

	public void setM_bIsAutoUpload(boolean m_bIsAutoUpload)
	{
		this.m_bIsAutoUpload = m_bIsAutoUpload;
	}

	public String getM_strTempVar2()
	{
		return m_strTempVar2;
	}

	public void setM_strTempVar2(String m_strTempVar2)
	{
		this.m_strTempVar2 = m_strTempVar2;
	}

	public String getM_strTempVar3()
	{
		return m_strTempVar3;
	}

	public void setM_strTempVar3(String m_strTempVar3)
	{
		this.m_strTempVar3 = m_strTempVar3;
	}

	public String getScaleType()
	{
		// m_ImageStretch is used directly as a list index, so values outside 0 to 3 make
		// ArrayList.get throw IndexOutOfBoundsException.
		return scaleTypeLists.get(m_ImageStretch);
	}

	public boolean isReadOnly()
	{
		// Only the exact string "0" means editable; any other value, such as "1" or an empty
		// string, counts as read-only.
		return !m_WndReadOnly.equals("0");
	}
}
