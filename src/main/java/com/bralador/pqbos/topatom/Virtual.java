/*
 * A bound atom that, when loading, reads an ordering list after the base data. The stream holds a
 * count followed by that many integer indices, which are appended to m_aOrder.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class Virtual extends BindAtom {
	
	protected CObArray m_aOrder;
	
	public CObArray getOrderArray() {return m_aOrder;}	
	
	public int getFieldIndex() {return super.getFieldIndex();}
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		if(ar.isStored() == false)
		{
			dropBindatom();
			
			// The list is created only once, so a second load appends to the existing entries; a
			// count of zero or less adds nothing.
			if(m_aOrder == null)
				m_aOrder = new CObArray();
			
			int cnt = ar.toInt();
			
			for(int i=0; i<cnt; i++)
			{
				int idx = ar.toInt();
				m_aOrder.add(Integer.valueOf(idx));
			}
		}
	}
}
