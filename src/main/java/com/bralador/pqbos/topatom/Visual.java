package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 시각적인 영역의 속성을 가지는 Visual class
 * @see Atom
 */
public class Visual extends Atom {
	
	protected Point m_ptOrgPoint;
	protected Point m_ptOldPoint;
	
	/**
	 * After loading, keeps the rect's corners; e.g. rect (10,20,30,40) gives (10,20) and (40,60).
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		if(ar.isStored() == false)
		{
			int px = m_rc.getX();
			int py = m_rc.getY();
			
			// 영역의 좌상단과 우하단 좌표를 보관
			m_ptOrgPoint = new Point(px, py);
			m_ptOldPoint = new Point(px+m_rc.getWidth(), py+m_rc.getHeight());
		}
	}
}
