/*
 * Holds a tree control's display settings and loads them from an archive. The constructor sets
 * defaults through initTreeAttrib, and serialize overwrites them only when the archive is being
 * read. After the base attributes, it reads the tree type, then a bit-flag word for the line
 * options, then groups of fields gated by the stored attribute version. Fields that the stream
 * does not carry keep their defaults or Java's zero, false or null, and the getters simply return
 * the current values.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class TreeAttrib extends BrowseAttrib {    
	/* Attributes */	
	
	private int m_nTreeType;
	private boolean m_bShowLines;
	private boolean m_bShowPlusMinus;
	private boolean m_bShowRootLines;
	private boolean m_bRootItem;
	private String m_strRootItemTitle;
	private boolean		m_bInsertImage;
	private boolean		m_bUseSelectedImage;
	private String	    m_strImageFilePath;
	private int				m_nSplitWidth;
	private int				m_nImageKey;
	private int   	 m_nItemHeight;
	private int	m_nExpandKey;					// 펼치기  버튼의 키 값
	private int	m_nCollaspeKey;		// 접기 버튼의 키 값
			
	private String m_ExpandImagePath;			// 확장이 안된 이미지
	private String m_CollaspeImagePath;			// 확장된 이미지
	
	public TreeAttrib()
	{
		initTreeAttrib();
	}

	public void initTreeAttrib() 
	{
		m_bShowLines=true;
		m_bShowPlusMinus=true;
		m_bShowRootLines=true;
		
		m_bFullRowSelect=false;
		m_nTreeType= 0;
		m_colorBack = null;
		// This height of 14 survives loading unless the stream version is 115 or 116, the only
		// versions that carry an item height.
		m_nItemHeight = 14;
		// The title stays empty unless a stream with version above 100 supplies one.
		m_strRootItemTitle = "";
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);	
		if(ar.isStored() == false)
		{			
			m_nTreeType=ar.toInt();
			
			// 선 표시 여부는 비트 플래그로 저장됨
			int nLine = ar.toUInt();
			// Each option is one bit of the flag word, and bit 0x01 is ignored: for example, nLine
			// = 0x06 turns lines and plus/minus on and root lines off.
			m_bShowLines = ((nLine & 0x02) != 0);
			m_bShowPlusMinus = ((nLine & 0x04) != 0);
			m_bShowRootLines = (nLine & 0x08) != 0;
			
			// The version decides which fields follow, and the reads must keep this exact order to
			// match the stream layout. For example, version 120 reads the root-item and image
			// groups but skips grid lines, item height and the expand/collapse group.
			int nVers = ar.getVersion("__CAttrib");		
			if(nVers > 100)
			{			
				 m_bRootItem=ar.toBoolean();
								
					m_strRootItemTitle= ar.toStringX();						
			}		
			if(nVers > 106)
			{
				m_bInsertImage=ar.toBoolean();
				m_bUseSelectedImage=ar.toBoolean();
				m_strImageFilePath=ar.toStringX();
				m_nSplitWidth=ar.toInt();
				m_nImageKey=ar.toInt();
			}
			// Only version exactly 111 stores the grid-lines flag.
			if(nVers == 111)
				m_bGridLines=ar.toBoolean();
			if(nVers > 114 && nVers < 117)
				m_nItemHeight = ar.toInt();
			// Versions above 138 add the expand and collapse image paths, each followed by its
			// key.
			if(nVers > 138)
			{
				m_ExpandImagePath=ar.toStringX();
				m_nExpandKey=ar.toInt();
				m_CollaspeImagePath=ar.toStringX();
				m_nCollaspeKey=ar.toInt();
			}
		}	
	}
	
	public int getTreeType()
	{	
		return 	m_nTreeType;
	}
	public boolean getIsRootKey()
	{	
		return m_bRootItem;
	}
	public String getRootKeyTitle()
	{	
		return m_strRootItemTitle;
	}
	public boolean getIsShowPlusMinus()
	{	
		return 	m_bShowPlusMinus;
	}
	public boolean getIsShowRootLines()
	{	
		return 	m_bShowRootLines;
	}
	public boolean getIsShowLines()
	{	
		return 	m_bShowLines;
	}
	public boolean getIsFullRowSelect()
	{	
		return 	m_bFullRowSelect;
	}
	
	public int getItemHeight()
	{
		return m_nItemHeight;
	}
	
	public int getSplitWidth()
	{
		return m_nSplitWidth;
	}
	
}
