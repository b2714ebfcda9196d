/*
 * Integer list for int values, storing each as a boxed Integer and returning the index of an
 * appended one from add.
 */
package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.library.TypeX;

public class CWordArrayX	extends CArrayX
{
	private static final long serialVersionUID	= 1L;

	public int add(int nNewElement)
	{ 
		super.add((Object)(new Integer(nNewElement)));
		return (size()-1);
	}
	
	@Override
	public Object getAt(int nIndex)  {
		Object objTemp	= super.getAt(nIndex);
		if (objTemp == null)
			return null;
		return new Integer(TypeX.toInt(objTemp.toString()));
	}

	public void setAt(int aIndex, int	newElement)
	{
		super.setAt(aIndex, (Object)(new Integer(newElement)));
	}

	public void	insertAt(int aIndex, int newElement)
	{
		super.insertAt(aIndex, (Object)(new Integer(newElement)));
	}

	public void	setAtGrow(	int aIndex, int newElement)
	{
		super.setAtGrow(aIndex, (Object)(new Integer(newElement)));
	}
}
