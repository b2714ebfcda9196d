/*
 * Rebuilds a uniform array from an archive, creating every element from the single class held in
 * m_cClass and letting each element read its own data. No per-element class id is read, so the
 * archive holds only a count followed by the elements' data.
 */
package com.bralador.pqcore.topapp.carray;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CSingleArray extends CTopObArray implements ISerializeX {
	private static final long serialVersionUID	= 1L;
	
	public Class	m_cClass	= null;
	
	public CSingleArray(){}

	public CSingleArray(Class cClass)	{m_cClass = cClass;}

	public void setSymbolClass(Class	cClass)	{	m_cClass	= cClass;	}
	public Class getSymbolClass()				{	return m_cClass;		}

	@Override
	public void serialize(CArchiveX obArchive) throws PQSerializeException 
	{
		// The element class must be set through the constructor or setSymbolClass before reading;
		// otherwise nothing is read and an exception is thrown.
		if (null == m_cClass) {
			throw PQSerializeException.create(this, "", "");
		}

		int nSize = obArchive.toInt();
  		// Existing elements beyond the incoming count are dropped, and each index below the count
  		// is then replaced with a fresh instance.
  		setSize(Math.min(nSize, getSize()));
  		
  		for(int nIndex = 0; nIndex < nSize; nIndex++){
  			try
  			{
  				CObjectX dataNew = (CObjectX)m_cClass.newInstance();
  				if (null == dataNew) {
  					throw PQSerializeException.create(this, "", "");
				}

  				dataNew.serialize(obArchive);
  				setAtGrow(nIndex, dataNew);
  			}
  			catch (InstantiationException e)
  			{
  				e.printStackTrace();
  				throw PQSerializeException.create(this, "", e);
  			} 
  			catch (IllegalAccessException e)
  			{
  				e.printStackTrace();
  				throw PQSerializeException.create(this, "", e);
  			}
  		}
	}
}
