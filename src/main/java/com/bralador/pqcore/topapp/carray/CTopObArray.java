/*
 * Wraps the generic object array with CObjectX-typed add, set, insert and remove operations that
 * bounds-check their index and ignore one out of range instead of throwing. Replacement and
 * removal pass through removeElement and dropElement before the underlying list changes, and
 * serialization goes unchanged to the base array.
 */
package com.bralador.pqcore.topapp.carray;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CTopObArray	extends	CObArrayX implements ISerializeX
{
	private static final long serialVersionUID	= 1L;

	protected void dropElement()
	{
		int nCount	= super.getSize();
		for(int nIndex = 0; nIndex < nCount; nIndex++){
			CObjectX obElement	= (CObjectX)super.getAt(nIndex);
		}
	}

	protected void removeElement(int nIndex)
	{
		if ((0 > nIndex) ||
				(nIndex >= super.getSize())){
			return;
		}

		CObjectX	obElement	= (CObjectX)super.getAt(nIndex);
	}

	/**
	 * Appends at the tail and returns the new element's index, e.g. 3 when the array held 3
	 * elements.
	 */
	public int add(CObjectX newElement)
	{
		super.addTail(newElement);
		return (super.getSize() - 1);
	}

	public void setAt(int nIndex, CObjectX newElement)
	{
		if ((0 > nIndex) ||
				(nIndex >= getSize())){
			return;
		}

		removeElement(nIndex);
		super.setAt(nIndex, newElement);
	}

	/**
	 * An index past the end first pads the array with null up to it; a negative index passes
	 * through both branches and is ignored by the base setAt.
	 */
	public void setAtGrow(int nIndex, CObjectX newElement)
	{
		if (nIndex >= super.getSize()){
			super.setSize(nIndex + 1);	//grow array first!
		} else {
			removeElement(nIndex);
		}

		super.setAtGrow(nIndex, newElement);
	}

	/**
	 * Only indexes of existing elements are accepted, so inserting at size() to append is ignored;
	 * add does that instead.
	 */
	public void insertAt(int nIndex, CObjectX newElement)
	{
		if ((0 > nIndex) ||
				(nIndex >= size())){
			return;
		}

		super.insertAt(nIndex, newElement);
	}

	@Override
	public void removeAt(int nIndex)
	{
		// An out-of-range index is ignored rather than throwing.
		if ((0 > nIndex) ||
				(nIndex >= size())){
			return;
		}

		CObjectX	obElement	= (CObjectX)get(nIndex);
		super.removeAt(nIndex);
	}

	@Override
	public void removeAll()
	{
		dropElement();
		super.removeAll();
	}

	@Override
	public void serialize(CArchiveX obArchive) throws PQSerializeException {
		super.serialize(obArchive);
	}
}
