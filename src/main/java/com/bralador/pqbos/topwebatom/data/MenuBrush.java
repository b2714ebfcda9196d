/*
 * Holds the menu's drawing style: font color, selected font, background color, border color,
 * border style, border width, and three image file names for the bar, head and arrow. Plain
 * setters store colors, fonts and numbers as given. The three file setters pass their value
 * through makeImageFilePath, so the getters return the normalized name rather than the raw input.
 */
package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;

public class MenuBrush {	
	private Color m_objFontColor;		//Font Color
	private Font m_objFontSelect;		//Select Font
	private Color m_objBackColor;		//BackColor
	private Color m_objBoderColor;		//Border Color
	private int m_nBorderStyle;		    //Border Style
	private int m_nBorderWidth;		    //Border Width
	
	private String m_strMenuBarFile;
	private String m_strMenuHeadFile;
	private String m_strMenuArrowFile;
		
	public MenuBrush() {}
	
	/**
	 * 배경 컬러를 얻는다.
	 * @return	Color
	 */
	public Color getBackColor(){
		return m_objBackColor;
	}

	public void setBackColor(Color objBackColor){
		this.m_objBackColor  = objBackColor;		
	}

	/**
	 * 테두리 컬러를 얻는다.
	 * @return	Color
	 */
	public Color getBorderColor(){
		return m_objBoderColor;
	}

	public void setBorderColor(Color objBoderColor){
		this.m_objBoderColor  = objBoderColor;		
	}

	/**
	 * 테두리 스타일을 얻는다.
	 */
	public int getBorderStyle(){
		return m_nBorderStyle;
	}

	public void setBorderStyle(int nBorderStyle){
		this.m_nBorderStyle  = nBorderStyle;		
	}
	
	/**
	 * 테두리 폭을 얻는다.
	 */
	public int getBorderWidth(){
		return m_nBorderWidth;
	}

	public void setBorderWidth(int nBorderWidth){
		this.m_nBorderWidth  = nBorderWidth;		
	}
	
	
	
	/**
	 * 선택한 폰트를 얻는다.
	 * @return	Font
	 */
	public Font getFontSelect(){
		return m_objFontSelect;
	}

	public void setFontSelect(Font objFontSelect){
		this.m_objFontSelect  = objFontSelect;		
	}
	
	/**
	 * 폰트 컬러를 얻는다.
	 * @return	Color
	 */
	public Color getFontColor(){
		return m_objFontColor;
	}

	public void setFontColor(Color objFontColor){
		this.m_objFontColor  = objFontColor;		
	}
	
	/**
	 * 전체메뉴화면 배경을 얻는다.
	 * @return	String
	 */
	public String getMenuBarFile(){
		return m_strMenuBarFile;
	}

	public void setMenuBarFile(String strMenuBarFile){
		// The name is normalized before it is stored, and getMenuBarFile returns the normalized
		// form.
		this.m_strMenuBarFile  = makeImageFilePath(strMenuBarFile);		
	}
	
	/**
	 * 메뉴헤드 배경을 얻는다.
	 * @return	String
	 */
	public String getMenuHeadFile(){
		return m_strMenuHeadFile;
	}

	public void setMenuHeadFile(String strMenuHeadFile){
		this.m_strMenuHeadFile  = makeImageFilePath(strMenuHeadFile);		
	}
	  
	
	/**
	 * 서브메뉴화살배경을 얻는다.
	 * @return	String
	 */
	public String getMenuArrowFile(){
		return m_strMenuArrowFile;
	}

	public void setMenuArrowFile(String strMenuArrowFile){
		this.m_strMenuArrowFile  = makeImageFilePath(strMenuArrowFile);		
	}
	
	/**
	 * Empty input becomes "" before the other steps run. StringLib.removePQPath is applied next,
	 * and then every colon left in the result is dropped, so "a:b.png" with no path part removed
	 * becomes "ab.png".
	 */
	private String makeImageFilePath(String strImageFile){
		if (StringLib.isEmpty(strImageFile))
			strImageFile = "";
		strImageFile = StringLib.removePQPath(strImageFile);
		strImageFile = strImageFile.replace(":", "");
		return strImageFile;
	}
}
