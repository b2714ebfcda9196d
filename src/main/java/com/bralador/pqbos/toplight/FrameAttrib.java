/*
 * Loads the form frame's attributes from an archive after the base attributes. The order is three
 * strings, width and height, one flags word unpacked into nine booleans, then a 64-bit animation
 * value that stays packed for its users. Storing writes nothing. The getters expose the loaded
 * values, and only the field name can be changed afterwards.
 */
package com.bralador.pqbos.toplight;

import com.bralador.pqbos.topapp.BaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of the form frame: names, size, display flags and the packed form animation.
 */
public class FrameAttrib extends BaseAttrib {
	private String	m_strName = "";
	private String	m_strTitle = "";
	private String	m_strFieldName = "";
	private int		m_nFormWidth;
	private int		m_nFormHeight;
	/**
	 * The animation bits are kept as one long; unpacking them is left to the code that reads this
	 * value.
	 */
	private long	m_nFormAnimation;

	private boolean	m_bHorizontalView;
	private boolean	m_bFixedSize;
	private boolean	m_bNoUseInfoBar;
	private boolean	m_bNotClear;
	private boolean	m_bSSL;
	private boolean	m_bSaveWebPage;
	private boolean	m_bTransparent;
	private boolean	m_bUseSmartInput;
	private boolean	m_bVScrollBan;

	public String getName()				{ return m_strName; }
	public String getTitle()			{ return m_strTitle; }
	public String getFieldName()		{ return m_strFieldName; }
	public void setFieldName(String strFieldName)	{ m_strFieldName = strFieldName; }
	public int getFormWidth()			{ return m_nFormWidth; }
	public int getFormHeight()			{ return m_nFormHeight; }
	public long getFormAnimation()		{ return m_nFormAnimation; }
	public boolean isHorizontalView()	{ return m_bHorizontalView; }
	public boolean isFixedSize()		{ return m_bFixedSize; }
	public boolean isNoUseInfoBar()		{ return m_bNoUseInfoBar; }
	public boolean isNotClear()			{ return m_bNotClear; }
	public boolean isSSL()				{ return m_bSSL; }
	public boolean isSaveWebPage()		{ return m_bSaveWebPage; }
	public boolean isTransparent()		{ return m_bTransparent; }
	public boolean isUseSmartInput()	{ return m_bUseSmartInput; }
	public boolean isVScrollBan()		{ return m_bVScrollBan; }

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			// The version marker is read before any field; its value is not used here.
			ar.getVersion("__FrameAttrib");
			m_strName = ar.toStringX();
			m_strTitle = ar.toStringX();
			m_strFieldName = ar.toStringX();
			m_nFormWidth = ar.toInt();
			m_nFormHeight = ar.toInt();

			// Bit 0 is horizontal view, continuing up to bit 8 for the vertical scroll ban. For
			// example, 0x41 sets horizontal view (bit 0) and transparent (bit 6) and leaves the
			// other seven false. Bits above 8 are ignored.
			int nFlag = ar.toUInt();
			m_bHorizontalView	= ((nFlag & (1<<0)) != 0);
			m_bFixedSize		= ((nFlag & (1<<1)) != 0);
			m_bNoUseInfoBar		= ((nFlag & (1<<2)) != 0);
			m_bNotClear			= ((nFlag & (1<<3)) != 0);
			m_bSSL				= ((nFlag & (1<<4)) != 0);
			m_bSaveWebPage		= ((nFlag & (1<<5)) != 0);
			m_bTransparent		= ((nFlag & (1<<6)) != 0);
			m_bUseSmartInput	= ((nFlag & (1<<7)) != 0);
			m_bVScrollBan		= ((nFlag & (1<<8)) != 0);

			// bit fields of the form open/close animation, see MapModelActivity.getFormAnimation
			m_nFormAnimation = ar.toInt64();
		}
	}
}
