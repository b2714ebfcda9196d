/*
 * Holds a tab's name, field info, fore and back colors and selection font, which serialize reads
 * from a CArchiveX.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;

public class TabPageItem implements ISerializeX {
	
	private String m_strTabName;
	private String m_strFieldInfo;

	private Color m_colorFore;
	private Color m_colorBack;
	private Font m_pSelectFont;

	public String getTabName() {
		return m_strTabName;
	}

	public String getFieldInfo() {
		return m_strFieldInfo;
	}
	
	public void setTabName(String p_strValue) {
		this.m_strTabName = p_strValue;
	}

	public void setFieldInfo(String p_strValue) {
		this.m_strFieldInfo = p_strValue;
	}	
	
	public Color getForeColor() {
		return m_colorFore;
	}	
	
	public Color getBackColor() {
		return m_colorBack;
	}	
	
	public void setBackColor(Color p_Value) {
		m_colorBack = p_Value;
	}
	
	public Font getSelectFont() {
		return m_pSelectFont;
	}	

   /**
    * Reads in a fixed order: two strings, two int colors, then the font, so the archive must be
    * written in that same order. The foreground color and the font are set nowhere else.
    */
   public void serialize(CArchiveX ar) throws PQSerializeException {

		m_strTabName = ar.toStringX();
		m_strFieldInfo = ar.toStringX();
		
		m_colorFore = new Color(ar.toInt());
		m_colorBack = new Color(ar.toInt());

		m_pSelectFont = ar.toFont();

	}	

	
}
