/*
 * Loads one image entry from the archive. The numeric and text fields are read in a fixed order,
 * and then the title and content texts are handed to FormattedTextSerializeHelper, whose returned
 * paths are kept. A path is empty when no text was stored there, which the two exists methods
 * test.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * One image of an ebook image atom: its image (GDI key and path), how it is shown (stretch, flip,
 * angle), its size, and with a subtitle the heights and RTF files of its title and content texts.
 */
public class EBookImageInfo implements ISerializeX {

	private int		m_nImageGDIKey = -1;
	private String	m_strImagePath = "";
	private int		m_nImageStretch = 0;
	private int		m_nImageFlip = 0;
	private int		m_nImageAngle = 0;
	private int		m_nWidth = 0;
	private int		m_nHeight = 0;
	private boolean	m_bSubTitle = false;
	private int		m_nTitleHeight = 0;
	private int		m_nContentHeight = 0;
	private String	m_strTitleRTFpath = "";
	private String	m_strContentRTFpath = "";

	public int getImageGDIKey() { return m_nImageGDIKey; }
	public String getImagePath() { return m_strImagePath; }
	public int getImageStretch() { return m_nImageStretch; }
	public int getImageFlip() { return m_nImageFlip; }
	public int getImageAngle() { return m_nImageAngle; }
	public int getWidth() { return m_nWidth; }
	public int getHeight() { return m_nHeight; }
	public boolean isSubTitle() { return m_bSubTitle; }
	public void setIsSubTitle(boolean bSubTitle) { m_bSubTitle = bSubTitle; }
	public int getTitleHeight() { return m_nTitleHeight; }
	public int getContentHeight() { return m_nContentHeight; }
	public String getStrImagetitleRTFpath() { return m_strTitleRTFpath; }
	public String getStrImagecontentRTFpath() { return m_strContentRTFpath; }
	/**
	 * These report whether a path was returned, not whether a file exists on disk.
	 */
	public boolean isbRealTitleExists() { return !m_strTitleRTFpath.isEmpty(); }
	public boolean isbRealContentExists() { return !m_strContentRTFpath.isEmpty(); }

	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The fields below must be read in exactly this order, and the two texts must come last.
		if (!ar.isStored()) {
			m_nImageGDIKey = ar.toInt();
			m_strImagePath = ar.toStringX();
			m_nImageStretch = ar.toInt();
			m_nImageFlip = ar.toInt();
			m_nImageAngle = ar.toInt();
			m_nWidth = ar.toInt();
			m_nHeight = ar.toInt();
			m_bSubTitle = ar.toBoolean();
			m_nTitleHeight = ar.toInt();
			m_nContentHeight = ar.toInt();
			// the texts are written to files named after this info
			String strName = "image_" + Integer.toHexString(System.identityHashCode(this));
			// The base name is this object's identity hash in hex. For example, a hash of 255
			// gives "image_ff_title" and "image_ff_content".
			m_strTitleRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, strName + "_title");
			m_strContentRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, strName + "_content");
		}
	}
}
