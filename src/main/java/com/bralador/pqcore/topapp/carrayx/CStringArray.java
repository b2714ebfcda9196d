/*
 * String list that pads with empty strings rather than null and reports a missing entry as an
 * empty string through getAt. find searches by exact or case-insensitive equality, getRange copies
 * a window of entries, and toStringArray exports the contents only if every entry is a String or
 * null.
 */
package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

public class CStringArray	extends CObArrayX
{
	private static final long serialVersionUID	= 1L;

	String	str	= null;

	@Override
	public void setSize(int nNewSize)
	{
		int nOldSize = getSize();

		try	{
			if (0 == nNewSize) {
				super.removeAll();
			} else if (nNewSize < nOldSize) {
				// remove from the end so the indices stay valid
				for(int	nIndex = nOldSize - 1; nIndex >= nNewSize && nIndex >= 0; nIndex--){
					super.removeAt(nIndex);
				}	
			} else {
				for(int	nIndex = nOldSize; nIndex < nNewSize; nIndex++){
					add("");
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// An index error during resizing is printed and swallowed, leaving the list at
			// whatever size it had reached.
			e.printStackTrace();
		}
	}

	public int add(String newElement)
	{
		super.add(newElement);
		return (super.size() - 1);
	}

	@Override
	public Object getAt(int dwIndex) {
		Object csTemp	= super.getAt(dwIndex);
		return csTemp == null	? ""	: csTemp;
	}

	public void setAt(int dwIndex, String newElement)		{
		super.setAt(dwIndex, newElement);
	}

	public void setAtGrow(int nIndex, String newElement)
	{
		super.setAtGrow(nIndex, newElement);
	}

	public void insertAt(int dwIndex, String newElement)
	{
		super.insertAt(dwIndex, newElement);
	}

	public void copy(ArrayList rhs)	{
		if ((null == rhs) ||
				(0 == rhs.size())){
			return;
		}
	}

	/**
	 * Returns the first matching index or -1; comparing through getAt means a null entry matches
	 * an empty refString.
	 */
	public int find(String refString, boolean bIgnoreCase)
	{
		int nSize	= getSize();
		if (bIgnoreCase) {
			for(int nIndex = 0; nIndex < nSize; nIndex++){
				if (refString.equalsIgnoreCase(getAt(nIndex).toString())) {
					return nIndex;
				}
			}
		} else {
			for(int nIndex = 0; nIndex < nSize; nIndex++){
				if (refString.equals(getAt(nIndex).toString())) {
					return nIndex;
				}
			}
		}

		return -1;
	}

	/**
	 * Reads with get, so a window reaching past the end throws IndexOutOfBoundsException; null
	 * entries are skipped, so the result can be shorter than nCount.
	 */
	public ArrayList<String>	getRange(int	nStart, int	nCount)
	{
		ArrayList<String>	obStrArray	= new ArrayList<String>();
		for(int	nIndex = 0; nIndex < nCount; nIndex++){
			String csElement	= (String)get(nStart + nIndex);
		
			if (null != csElement) {
				obStrArray.add(csElement);
			}
		}

		return obStrArray;
	}

	@Override
	public void serialize(CArchiveX obArchive) throws PQSerializeException {
		super.serialize(obArchive, true);
	}
	
	public String[]	toStringArray() {
		int nCount	= this.size();
		String strArray[]	= new String[nCount];
		
		for(int nIndex = 0; nIndex < nCount; nIndex++){
			Object	obj	= this.get(nIndex);
			// A null entry counts as a String and is copied as null, while the first entry of any
			// other class makes the whole result null.
			Class classNew	= (obj == null) ? String.class : obj.getClass();
			
			if (classNew != String.class) {
				return null;
			}
			
			strArray[nIndex]	= (String)obj;
		}
		
		return strArray;
	}
}
