/*
 * Wraps a raw ArrayList with index-checked accessors that ignore bad indices or return null for
 * them, plus resizing through setSize. setAtGrow pads with nulls through setSize before it stores
 * a value, and both cloneTo and serialize fill the list through it. When the archive is storing,
 * serialize writes the element count and then each element; otherwise it reads a count and then
 * that many objects.
 */
package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.ArrayList;

public class CArrayX extends ArrayList	implements ISerializeX {
	private static final long serialVersionUID	= 1L;

	public CArrayX()		{super();}
	public CArrayX(int nSize)	{super(nSize);}

	public boolean isKindOf(Class classNew) {
		return TypeX.isKindOf(this, classNew);
	}
	/**
	 * Shrinking removes elements from the tail one at a time, and growing appends nulls; for
	 * example, going from size 2 to size 5 adds nulls at indices 2, 3 and 4.
	 */
	public void setSize(int nNewSize)
	{
		int nCount = getSize();
		if (0 == nNewSize) {
			super.clear();
		} else if (nNewSize < nCount) {
			// remove from the end so the indices stay valid
			for(int nIndex = nCount - 1; nIndex >= nNewSize && nIndex >= 0; nIndex--){
				removeAt(nIndex);
			}
		} else if (nNewSize > nCount) {
			for(int nIndex = nCount; nIndex < nNewSize; nIndex++){
				add(null);
			}
		}
	}

	public void removeAll()	{super.clear();}

	/**
	 * Negative indices and indices at or past the size are ignored silently instead of throwing.
	 */
	public void removeAt(int	dwIndex) {
		if ((0 > dwIndex) ||
			(dwIndex >= getSize())){
			return;
		}
		
		super.remove(dwIndex);
	}

	@Override
	public boolean isEmpty()	{return 0 == getSize();}
	public int getCount()		{return super.size();}
	public int getSize()		{return super.size();}

	public Object getAt(int index) {
		return (0 > index) || index >= getSize()	?	null
				: this.get(index);
	}

	public void setAt(int dwIndex, Object newElement)		{
		if ( ((0 > dwIndex) ||
			(dwIndex >= getSize()))){
			return;
		}

		this.set(dwIndex, newElement);
	}

	public void setAtGrow(int nIndex, Object newElement)
	{
		// The list grows to exactly nIndex + 1 so that index nIndex exists. For example, with size
		// 1 and nIndex 3, indices 1 to 3 are padded with null and then index 3 is set. A negative
		// index skips the growth, and setAt then drops it.
		if (getSize() <= nIndex) {	//init size
			setSize(nIndex + 1);
		}

		setAt(nIndex, newElement);
	}

	public void insertAt(int dwIndex, Object newElement)
	{
		super.add(dwIndex, newElement);
	}

	/**
	 * Returns the boxed index of the first equal element, or null when there is none.
	 */
	public Object lookupIndex(Object comparedObject)	{
		int dwIndex	= super.indexOf(comparedObject);

		if (-1 < dwIndex) {
			return dwIndex;
		}

		return null;
	}

	public void cloneTo(ArrayList rhs)	{
		if((null ==	rhs)	||
				(this ==	rhs)	){
			return;
		}
		
		@SuppressWarnings("unchecked")
		ArrayList	copyArray	= (ArrayList)rhs.clone();	//다른 객체에 대한 복사복임을 빠른복사이므로 내부 object가 변경될수 있으므로 조심.
		if (null != copyArray) {
			int dwNewSize =	copyArray.size();
			// Clearing and then presizing turns each setAtGrow below into a plain set with no
			// growth.
			removeAll();

			setSize(dwNewSize);

			for(int dwIndex = 0; dwIndex < dwNewSize; ++dwIndex) {
				setAtGrow(dwIndex, copyArray.get(dwIndex));
			}
		}
	}

	public int addHead(Object comparedObject)
	{
		insertAt(0, comparedObject);	
		return 0;
	}
	
	public int addTail(Object comparedObject)
	{
		this.add(comparedObject);	
		return getSize()-1;
	}

	public static void cloneX(ArrayList objArray, ArrayList objDst) {
		@SuppressWarnings("unchecked")	
		ArrayList objTemp	= (ArrayList)objArray.clone();//다른 객체에 대한 복사복임을 빠른복사이므로 내부 object가 변경될수 있으므로 조심.
		int dwSize = objTemp.size();
		if (objArray == objDst) {
			return;
		}

		for(int dwIndex = 0; dwIndex < dwSize; dwIndex++) {
			objDst.add(objTemp.get(dwIndex));
		}
	}

	@Override
	public void serialize(CArchiveX obArchive) throws PQSerializeException {
		if(!obArchive.isStored()){

			int nSize = obArchive.toInt();
			// Removes any existing elements beyond the stored count; a shorter list is extended by
			// setAtGrow as each object is read.
			this.setSize(Math.min(nSize, getSize()));
			
			for(int nIndex= 0;nIndex < nSize;nIndex++){
				this.setAtGrow(nIndex, obArchive.toObject());
			}
		} else {
			obArchive.addValue(getSize());
			for(int nIndex= 0;nIndex < getSize();nIndex++){
				obArchive.addValue(getAt(nIndex));
			}
		}
	}
}
