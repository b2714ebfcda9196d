/*
 * Holds the look shared by land atoms: font key, foreground and background colours, flat and
 * border styles, and right-to-left flag. These are read from an archive after the Attrib data and
 * copied with assignCopy. Colours are stored as Color objects built from archived integers, or set
 * directly through setBackColor.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

public class LandAttrib extends Attrib
{
	protected int 		m_nFontKey; // from serialize
	protected Color 	m_colorFore; // from serialize
	protected Color 	m_colorBack; // from serialize
	protected int 		m_flatStyle; // from serialize
	protected int 		m_nBorderStyle; // from serialize
	/**
	 * Not set by the constructor, the serialize methods or assignCopy in this class.
	 */
	protected int 		m_nColWidth;
	protected boolean	m_bRightToLeft; // from serialize

	public Color getBackColor()
	{
		return m_colorBack;
	}
	public String getBackColorHexaString()
	{
		// Requires a back colour to be set; LabelNumAttrib starts it as null.
		return m_colorBack.toHexString();
	}

	public int getBorderStyle()
	{
		return m_nBorderStyle;
	}
	public int getFlatStyle()
	{
		return m_flatStyle;
	}

	@Override
	public int getFontKey()
	{
		return m_nFontKey;
	}
	@Override
	public void setFontKey(int nFontKey)
	{
		m_nFontKey = nFontKey;
	}
	public Color getForeColor()
	{
		return m_colorFore;
	}
	public boolean isRightToLeft()
	{
		return m_bRightToLeft;
	}
	public LandAttrib()
	{
		super();
		m_nFontKey = 0;
		m_flatStyle = 0;
		m_nBorderStyle = 0;
		m_bRightToLeft = false;
	}

	/**
	 * Reads the same fields in the same order as serialize. Calling it runs Attrib's serialize,
	 * not an overriding one.
	 */
	public void landAttribSerialize(CArchiveX ar)throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nFontKey = ar.toInt();
			int iBack = ar.toInt();
			 m_colorFore = new Color(iBack);
			 iBack = ar.toInt();
			 m_colorBack = new Color(iBack);
			m_flatStyle = ar.toInt();
			m_nBorderStyle = ar.toInt();
			 m_bRightToLeft = ar.toBoolean();
		}
	}

	@Override
	public void serialize(CArchiveX ar)throws PQSerializeException
	{
		super.serialize(ar);
		// Load-only; the read order font key, fore colour, back colour, flat style, border style,
		// right-to-left must match the archive.
		if (!ar.isStored())
		{
			m_nFontKey = ar.toInt();
			int iBack = ar.toInt();
			 m_colorFore = new Color(iBack);
			 iBack = ar.toInt();
			 m_colorBack = new Color(iBack);
			m_flatStyle = ar.toInt();
			m_nBorderStyle = ar.toInt();
			 m_bRightToLeft = ar.toBoolean();
		}
	}
	public void setBackColor(Color acolorBack)
	{
		m_colorBack = acolorBack;
	}

	@Override
	public boolean assignCopy(Attrib a_pSource)
	{
		LandAttrib pSource = (LandAttrib)a_pSource;

		// Colours are copied by reference, so both attributes share the same Color objects
		// afterward.
		this.m_nFontKey = pSource.getFontKey();
		this.m_colorFore = pSource.getForeColor();
		this.m_colorBack = pSource.getBackColor();
		this.m_flatStyle = pSource.getFlatStyle();
		this.m_nBorderStyle = pSource.getBorderStyle();
		this.m_bRightToLeft = pSource.isRightToLeft();
		
		return super.assignCopy(a_pSource);
	}
}
