/*
 * Converts between a two-dimensional String array and a list whose rows are CStringArray objects.
 * convert builds one row per non-null input row, and toPlanarArray turns the list back into
 * String[][], treating a list of plain strings as a single row.
 */
package com.bralador.pqcore.topapp.carrayx;

import java.lang.reflect.Array;

public class CObArrayX	extends CObArray
{
	private static final long serialVersionUID	= 1L;

	/**
	 * Null rows are skipped, so later rows move up: input {{"a"}, null, {"b"}} yields two rows.
	 * The strings are trimmed in place, which changes the caller's array too, and a null input
	 * returns null.
	 */
	public static  CObArrayX convert(String [][] strArray) {
		
		CObArrayX	obObArrayX	= null;
		
		if (null == strArray) {
			return obObArrayX;
		}

		obObArrayX	= new CObArrayX();
		CStringArray	obStringArray	= new CStringArray();
		
		for(int nRowIndex = 0; nRowIndex < strArray.length; nRowIndex++){
			String []	strCol	= strArray[nRowIndex];
			if (null == strCol) {
				continue;
			}
			
			for(int	nColIndex = 0; nColIndex < strCol.length; nColIndex++){
				if (null != strCol[nColIndex]){
					strCol[nColIndex]	= strCol[nColIndex].trim();
				}
				
				obStringArray.add(strCol[nColIndex]);
			}
			
			// The reused buffer is cloned before being cleared, so each stored row keeps its own
			// elements.
			obObArrayX.add(obStringArray.clone());
			obStringArray.clear();
		}
		
		return obObArrayX;
	}
	
	/**
	 * An empty list returns null. If the first element is a String the whole list becomes one row,
	 * e.g. "a","b","c" gives {{"a","b","c"}}; otherwise every element must be a CStringArray and
	 * becomes one row of the same length.
	 */
	public String [][] toPlanarArray() {
		int nDim	= 1;

		int nSzie	= getSize();
		if (nDim > nSzie) {
			return	(String [][])(null);
		}

		Class classNew	= get(0).getClass();
		if (String.class == classNew) {
			// With nDim = 1 the dimension array is {1, size}, giving one row of size columns.
			int [] arrSize	= new int[(nDim + 1)];
			for(int nIndex = 0; nIndex < nDim; nIndex++){
				arrSize[nIndex]	= 1;
			}
			arrSize[nDim]				= getSize();
			
			String [][]	desArray		= (String[][])Array.newInstance(String.class, arrSize);
			int nCount						= arrSize[nDim];
			
			for(int nIndex = 0; nIndex < nCount; nIndex++){
				desArray[0][nIndex]	= (String)get(nIndex);
			}
			
			return desArray;
		}

		String [][]	dstArray		= null;
		
		nSzie	= getSize();
		dstArray	= new String[nSzie][];

		for(int nRowIndex = 0; nRowIndex < nSzie; nRowIndex++){
			CStringArray	csRowArray			= (CStringArray)get(nRowIndex);
			String []	dstRowArray	= null;
			int nRowSize						= csRowArray.size();

			dstRowArray							= new String[nRowSize];
			
			for(int nRowColIndex = 0; nRowColIndex < nRowSize; nRowColIndex++){
				dstRowArray[nRowColIndex]	= (String)csRowArray.get(nRowColIndex);
			}
			
			dstArray[nRowIndex]			= dstRowArray;
		}

		return dstArray;
	}
}
