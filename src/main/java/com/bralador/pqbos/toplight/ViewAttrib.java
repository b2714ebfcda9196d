/*
 * Loads one view's page attributes after the base attributes and a version marker. The order is
 * width, height, colour int, background image flag, image key and display mode. Until a load, the
 * colour is 0xFFFFFFFF and the image key is -1. The setters let the view change the colour and
 * size afterwards.
 */
package com.bralador.pqbos.toplight;

import com.bralador.pqbos.topapp.BaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Page attributes of one view: form size, background colour and background image.
 */
public class ViewAttrib extends BaseAttrib {
	private int		m_nFormWidth;
	private int		m_nFormHeight;
	private Color	m_colorView = new Color(0xFFFFFFFF);
	private boolean	m_bBackImg;
	private int		m_nImageKey = -1;
	private int		m_nImgDisplay;

	public int getFormWidth()		{ return m_nFormWidth; }
	public int getFormHeight()		{ return m_nFormHeight; }
	public Color getViewColor()		{ return m_colorView; }
	public void setViewColor(Color color)	{ m_colorView = color; }
	public boolean isBackImg()		{ return m_bBackImg; }
	public int getImageKey()		{ return m_nImageKey; }
	public int getImgDisplay()		{ return m_nImgDisplay; }

	public void setFormSize(int nWidth, int nHeight) {
		m_nFormWidth = nWidth;
		m_nFormHeight = nHeight;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			ar.getVersion("__ViewAttrib");
			m_nFormWidth = ar.toInt();
			m_nFormHeight = ar.toInt();
			// A new Color is built from the stored int, replacing the default object rather than
			// changing it.
			m_colorView = new Color(ar.toInt());
			m_bBackImg = ar.toBoolean();
			m_nImageKey = ar.toInt();
			m_nImgDisplay = ar.toInt();
		}
	}
}
