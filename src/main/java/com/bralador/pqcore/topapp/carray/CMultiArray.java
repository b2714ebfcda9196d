/*
 * Rebuilds an array of mixed element types from an archive, where each element is preceded by an
 * integer index into the class table that getClasses returns. getRuntimeClassX turns an index into
 * a class and getClassID finds the index for an object, so reading and writing both rely on that
 * table keeping the same order. serialize creates each element through reflection, lets the
 * element read its own data from the archive, and then stores it with setAtGrow.
 */
package com.bralador.pqcore.topapp.carray;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CMultiArray extends CTopObArray implements ISerializeX {
	private static final long serialVersionUID	= 1L;
	
	/**
	 * Returns null rather than throwing for a negative index or one at or past the end of the
	 * class table.
	 */
	public Class getRuntimeClassX(int nClassID)
	{
		CObArrayX obArrays	= getClasses();
		
		if (0 > nClassID){
			return null;
		}

		if (nClassID >= obArrays.getSize()){
			return null;
		}
		
		return (Class)obArrays.getAt(nClassID);
	}
	
	/**
	 * Scans the table in order and returns the first index whose class is the object's own class
	 * or a subclass of it, or -1 when none matches.
	 */
	public int getClassID(Object obj)
	{
		CObArrayX	obClassArrays	= getClasses();
		Class classNew		= obj.getClass();
		int nCount		= obClassArrays.getSize();
		
		for(int nIndex = 0; nIndex < nCount; nIndex++) {
			Class obType = (Class)obClassArrays.getAt(nIndex);
			
			if (classNew.isAssignableFrom(obType)) {
				return nIndex;
			}
		}
		
		return -1;
	}

  	@Override
	public void serialize(CArchiveX obArchive) throws PQSerializeException 
  	{
  		int nSize = obArchive.toInt();
  		// Keeps existing elements only up to the incoming count: with 5 elements and a count of 3
  		// the array is cut to 3, and with 2 elements and a count of 4 it stays at 2 and grows as
  		// slots are filled.
  		setSize(Math.min(nSize, getSize()));
  		
  		for(int nIndex = 0; nIndex < nSize; nIndex++){
  			Class<?> classNew	= null;

  			// a class id of -1 marks an empty slot
  			int nNewClassID	= obArchive.toInt();
  			if (-1 == nNewClassID) {
				// An empty slot still has to exist at its index, so the array is padded with null
				// up to it; an element already there is left unchanged.
				if (nIndex >= getSize()) {
					setSize(nIndex + 1);
				}
				continue;
			}

			classNew = getRuntimeClassX(nNewClassID);
  			
  			try
  			{
  				// An id with no class in the table aborts the whole read.
  				if (null == classNew) {
  					throw PQSerializeException.create(this, "", "");
				}
  				
  				// Class.newInstance needs an accessible no-argument constructor; its reflection
  				// failures are wrapped in PQSerializeException below.
  				CObjectX dataNew = (CObjectX)classNew.newInstance();
  				if (null == dataNew) {
					throw PQSerializeException.create(this, "", "");
				}
  				
  				// The new element consumes its own data from the archive, so it must read exactly
  				// what was written for it or every later class id is read out of step.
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

	public CObArrayX	getClasses() {
		return null;
	}
}
