/*
 * Holds a type string, a variable name and a rectangle given as left, top, width and height, and
 * reads or writes them through a CArchiveX after the base CObjectX data. The read branch expects
 * exactly the order the store branch writes.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class AddedAtom extends CObjectX {

	private String m_strType;
	private String m_strVarName;

	private int m_nLeft;
	private int m_nTop;
	private int m_nWidth;
	private int m_nHeight;
	
	public AddedAtom(){
		m_strType = "";
		m_strVarName = "";

		m_nLeft = 0;
		m_nTop = 0;
		m_nWidth = 0;
		m_nHeight = 0;
	}
	
	public AddedAtom(String strType, String strVarName, int nLeft, int nTop, int nWidth, int nHeight){
		m_strType = strType;
		m_strVarName = strVarName;

		m_nLeft = nLeft;
		m_nTop = nTop;
		m_nWidth = nWidth;
		m_nHeight = nHeight;
	}

	/**
	 * Base class data goes first in both directions, then the version tag and six values; reads
	 * must take two strings and then four ints in that same order.
	 */
	@Override
	public void serialize(CArchiveX objArchiveX) throws PQSerializeException {
		
		super.serialize(objArchiveX);

		if(objArchiveX.isStored()){
			objArchiveX.setVersion("__AddedAtom", 100);

			objArchiveX.addValue(m_strType);
			objArchiveX.addValue(m_strVarName);

			objArchiveX.addValue(m_nLeft);
			objArchiveX.addValue(m_nTop);
			objArchiveX.addValue(m_nWidth);
			objArchiveX.addValue(m_nHeight);
		}else{
			m_strType = objArchiveX.toStringX();
			m_strVarName = objArchiveX.toStringX();

			m_nLeft = objArchiveX.toInt();
			m_nTop = objArchiveX.toInt();
			m_nWidth = objArchiveX.toInt();
			m_nHeight = objArchiveX.toInt();
		}
	}

	public String getType(){
		return m_strType;
	}

	public String getVarName(){
		return m_strVarName;
	}

	/**
	 * Returns a new array on each call, ordered left, top, width, height, so changing it does not
	 * alter this atom.
	 */
	public int[] getRect(){
		int[] nRect = {m_nLeft, m_nTop, m_nWidth, m_nHeight};
		return nRect;
	}

	/**
	 * Takes the same order getRect returns; a null array or one whose length is not 4 leaves the
	 * rectangle unchanged.
	 */
	public void setRect(int[] nRect){
		if(nRect == null){
			return;
		}
		
		if(4 == nRect.length){
			m_nLeft = nRect[0];
			m_nTop = nRect[1];
			m_nWidth = nRect[2];
			m_nHeight = nRect[3];
		}
	}
	
	public void setVarName(String strVarName){
		m_strVarName = strVarName;
	}
}
