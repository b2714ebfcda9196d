/*
 * Holds media settings read from an archive. serialize always reads the file path, then reads more
 * fields depending on two recorded versions. Fields from newer versions keep their defaults when
 * the archive is older.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqbos.topebookatom.components.EBookExplainInfo;
import com.bralador.pqbos.topebookatom.components.EBookLinkinfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebMediaAttrib extends WebAttrib
{
	/** 미디어 경로 */	
	private String	m_strFilePath = "";
	/** 플레이어 종류 */
	private int		m_nPlayerKind = 0;
	/** 컨트롤 바 보이도록 */
	protected boolean m_bShowControlBar = true;	
	/** 자동 실행 */
	private boolean m_bAutoPlay	= true;
	/** 자동 반복 실행 */
	private boolean m_bRepeatPlay	=true;
	
	protected EBookExplainInfo m_ExplainInfo = new EBookExplainInfo();
	protected EBookLinkinfo m_LinkInfo = new EBookLinkinfo();
	protected EBookEmphasisInfo m_EmphasisInfo = new EBookEmphasisInfo();
	
	public boolean getAutoPlay() { return m_bAutoPlay; };
	public boolean getRepeatPlay() { return m_bRepeatPlay; };
	public String getFilePath(){ return m_strFilePath; }
	public void setFilePath( String strURL ){ m_strFilePath = strURL; }
	public int	getPlayerKind(){ return m_nPlayerKind; }
	public boolean isShowControlBar(){ return m_bShowControlBar; }
	
	/**
	 * 구조체 읽고 쓰기 
	 */
	public void serialize( CArchiveX ar ) throws PQSerializeException
	{
		super.serialize( ar );
		// Both version numbers are fetched before any field is read, so the gating below can
		// depend on them.
		int nStrVersion = ar.getVersion( "__Flash" );
		int nEbookVersion = ar.getVersion("__CEBookAttrib");		
		m_strFilePath   = ar.toStringX(); 
		// "__Flash" version 100 adds the player kind, 101 adds the control-bar flag and 102 adds a
		// packed flag word.
		if ( 100 <= nStrVersion ) m_nPlayerKind = ar.toInt(); 
		if ( 101 <= nStrVersion ) m_bShowControlBar = ar.toBoolean();
		if ( 102 <= nStrVersion )
		{
			int n = ar.toUInt();
			// Bit 0 is auto-play and bit 1 is repeat: n = 2 gives no auto-play but repeat, and n =
			// 3 gives both.
			m_bAutoPlay		= ( n & 0x01 ) != 0;
			m_bRepeatPlay	= ( n & 0x02 ) != 0;	
		}
		// From "__CEBookAttrib" version 104, the explain, link and emphasis blocks follow in that
		// fixed order.
		if ( 104 <= nEbookVersion )
		{
			m_ExplainInfo.serialize(ar);
			m_LinkInfo.serialize(ar);
			m_EmphasisInfo.serialize(ar);
		}
	} 
}
