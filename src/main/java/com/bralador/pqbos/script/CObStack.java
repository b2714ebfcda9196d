/*
 * The end of the underlying array is the top of the stack, so push and pop touch only the last
 * element.
 */
package com.bralador.pqbos.script;

import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * Last-in first-out stack of objects.
 */
public class CObStack extends CObArrayX
{
	private static final long serialVersionUID = 1L;

	public void push(Object obj)
	{
		add(obj);
	}

	/**
	 * Returns null when the stack is empty.
	 */
	public Object pop()
	{
		if (isStackEmpty())
			return null;

		return remove(size() - 1);
	}

	public boolean isStackEmpty()
	{
		return 0 == size();
	}
}
