/*
 * Groups the default key atoms of one table with its scroll name, tab ID, SQL index, order and
 * save type. It also picks which key atom serves as the auto-load or the auto-increase key. When
 * no atom qualifies, both pickers fall back to the first key if a scroll name is set, and to the
 * last key otherwise.
 */
package com.bralador.pqbos.function;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class DefaultKeyGroup {
	private String m_strTableName = null;
	private String m_strScrollName = null;
	private String m_strTabID = null;
	private int m_nSQLIndex = -1;
	/**
	 * SQL index and order stay -1 until set, and the no-argument constructor also leaves the key
	 * list null.
	 */
	private int m_nOrder = -1;
	
	public void setSaveType(int nSaveType) {
		m_nSaveType = nSaveType;
	}
	
	public int getSaveType() {
		return m_nSaveType;
	}
	
	private int m_nSaveType;
	
	/**
	 * The constructor and setter store the caller's list itself, so later changes to that list
	 * show up here.
	 */
	private ArrayList<Atom> m_alDefaultKeyAtom = null;
	
	public DefaultKeyGroup(){
	}
	
	public DefaultKeyGroup(String strTableName, String strScrollName, String strTabID, ArrayList<Atom> alDefaultKeyAtom, int nSQLIndex){
		m_strTableName = strTableName;
		m_strScrollName = strScrollName;
		m_strTabID = strTabID;
		m_alDefaultKeyAtom = alDefaultKeyAtom;
		m_nSQLIndex = nSQLIndex;
	}
	
	public String getScrollName() {
		return m_strScrollName;
	}
	
	public void setScrollName(String strScrollName) {
		m_strScrollName = strScrollName;
	}
	
	public String getTabID() {
		return m_strTabID;
	}
	
	public void setTabID(String strTabID) {
		m_strTabID = strTabID;
	}
	
	public void setTableName(String strTableName){
		m_strTableName = strTableName;
	}

	public String getTableName(){
		return m_strTableName;
	}	
	
	public void setDefaultKeyAtom(ArrayList<Atom> alDefaultKeyAtom){
		m_alDefaultKeyAtom = alDefaultKeyAtom;
	}	
	
	public ArrayList<Atom> getDefaultKeyAtom(){
		return m_alDefaultKeyAtom;
	}	
	
	/**
	 * Returns the first key for which isClassOf(Input.class) holds and whose attribute has
	 * auto-load set. For keys [A, B, C] with none auto-load and no scroll name, C is returned. A
	 * null list, or an empty list without a match, throws.
	 */
	public Atom getAutoLoadAtom(int nSaveType){
		// AutoLoad 로 지정된 첫 Input 키를 반환합니다.
		for (Atom objAtom : m_alDefaultKeyAtom){
			if (!objAtom.isClassOf(Input.class))
				continue;
			InputAttrib objIA = (InputAttrib)objAtom.getAttrib();
			if (objIA.getIsAutoLoad())
				return objAtom;
		}
		if (!StringLib.isEmpty(m_strScrollName))
			return m_alDefaultKeyAtom.get(0);
		return m_alDefaultKeyAtom.get(m_alDefaultKeyAtom.size()-1);
	}	
	
	/**
	 * An Input key qualifies only if it has no scroll atom and its attribute has auto-load,
	 * auto-increase and save-field all set; the first such key wins.
	 */
	public Atom getAutoIncreaseAtom(int nSaveType){
		for (Atom objAtom : m_alDefaultKeyAtom){
			if (!objAtom.isClassOf(Input.class))
				continue;

			// 스크롤에 붙은 키는 제외합니다.
			if (objAtom.getScrollAtom() != null)
				continue;
						
			InputAttrib objIA = (InputAttrib)objAtom.getAttrib();
			if (objIA.getIsAutoLoad()){
				if (objIA.getAutoIncrease())
					if (objIA.isSaveField()){
						return objAtom;
					}
			}
		}
		// 스크롤 그룹이면 첫 번째 키, 아니면 마지막 키를 반환합니다.
		if (!StringLib.isEmpty(m_strScrollName))
			return m_alDefaultKeyAtom.get(0);
		return m_alDefaultKeyAtom.get(m_alDefaultKeyAtom.size()-1);
	}	
	
	public void setSQLIndex(int nSQLIndex){
		m_nSQLIndex = nSQLIndex;
	}	
	
	public int getSQLIndex(){
		return m_nSQLIndex;
	}	

	public int getOrder() {
		return m_nOrder;
	}
	
	public void setOrder(int nOrder) {
		m_nOrder = nOrder;
	}

}
