/*
 * Integer list that boxes int arguments on the way in and hands back Integer values on the way
 * out.
 */
package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.library.TypeX;

public class CUIntArray	extends CArrayX
{
	private static final long serialVersionUID	= 1L;

	public int add(int newElement)
	{
		super.add(new Integer(newElement));
		return (size() - 1);
	}

	@Override
	public Integer getAt(int aIndex) {
		Object value = super.getAt( aIndex);
		if (value == null)
			return null;
		return new Integer(TypeX.toInt(value.toString()));
	}
	
	public void setAt(int nIndex, int newElement)		{
		super.setAt(nIndex, new Integer(newElement));
	}
	
	public void insertAt(int nIndex, int newElement)
	{
		super.insertAt(nIndex, new Integer(newElement));
	}

	public void  setAtGrow(int nIndex, int newElement)
	{
		super.setAtGrow(nIndex, new Integer(newElement));
	}
}
