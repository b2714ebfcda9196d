/*
 * Keeps an ordered list of CVariantX values on top of CObArrayX. Ints, floats, doubles, strings,
 * objects and nested arrays are wrapped in new variants before they reach the base add, setAt,
 * setAtGrow and insertAt. getStringArrayX and getObArrayX flatten the variants into CStringArray
 * data. The two attach overloads rebuild the list from such data. copy fills the list from another
 * one, either sharing its variants or deep-copying them.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class CVarArrayX extends CObArrayX implements ISerializeX {

	private static final long serialVersionUID = 1L;

	protected void dropElement() {
		
		CVariantX local_pVariantX = null;
		int local_nSize = getSize();
		
		for(int i=0 ; i<local_nSize ; i++) {
			local_pVariantX = (CVariantX)getAt(i);
		}
	}

	public void removeElement(int p_nIdx) { 

		CVariantX local_pVariantX = null;
		int local_nSize = getSize();

		if ( 0 <= p_nIdx && p_nIdx < local_nSize ) {
			local_pVariantX = (CVariantX)getAt(p_nIdx);
		}

	}

	/**
	 * The element is appended, so size minus one is its index: the first add on an empty list
	 * returns 0. Every typed add overload below returns the same index.
	 */
	public int add(CVariantX p_pValue) {
		super.add(p_pValue);
		return (super.size() - 1);
	}

	public int add(int p_Value) {
		return add(new CVariantX(p_Value));
	}

	public int add(float p_Value) {
		return add(new CVariantX(p_Value));
	}

	public int add(double p_Value) {
		return add(new CVariantX(p_Value));
	}

	public int add(String p_Value) {
		return add(new CVariantX(p_Value));
	}

	public int add(CObjectX p_Value) {	
		return add(new CVariantX(p_Value));
	}

	public int add(CVarArrayX p_Value) {
		return add(new CVariantX(p_Value));
	}

	//	Operations that move elements around
	public void setAt(int p_nIdx, CVariantX p_pValue) {
		removeElement(p_nIdx);
		super.setAt(p_nIdx, p_pValue);
	}

	public void setAt(int p_nIdx, int p_Value) {
		setAt(p_nIdx, new CVariantX(p_Value));
	}

	public void setAt(int p_nIdx, float p_Value) {
		setAt(p_nIdx, new CVariantX(p_Value));
	}

	public void setAt(int p_nIdx, double p_Value) {
		setAt(p_nIdx, new CVariantX(p_Value));
	}

	public void setAt(int p_nIdx, String p_Value) {
		setAt(p_nIdx, new CVariantX(p_Value));
	}

	public void setAt(int p_nIdx, CObjectX p_Value) {
		setAt(p_nIdx, new CVariantX(p_Value));
	}
	
	public void setAt(int p_nIdx, CVarArrayX p_Value) {
		setAt(p_nIdx, new CVariantX(p_Value));
	}

	/**
	 * removeElement is consulted only for an index below the current size, so an index at or past
	 * the end goes straight to the base setAtGrow.
	 */
	public void setAtGrow(int p_nIdx, CVariantX p_pValue) {
		final int local_nSize;
		
		local_nSize = getSize();
		if ( p_nIdx < local_nSize ) {
			removeElement(p_nIdx);
		}
		super.setAtGrow(p_nIdx, p_pValue);
	}

	public void setAtGrow(int p_nIdx, int p_Value) {
		setAtGrow(p_nIdx, new CVariantX(p_Value));
	}

	public void setAtGrow(int p_nIdx, float p_Value) {
		setAtGrow(p_nIdx, new CVariantX(p_Value));
	}

	public void setAtGrow(int p_nIdx, double p_Value) {
		setAtGrow(p_nIdx, new CVariantX(p_Value));
	}

	public void setAtGrow(int p_nIdx, String p_Value) {
		setAtGrow(p_nIdx, new CVariantX(p_Value));
	}

	public void setAtGrow(int p_nIdx, CObjectX p_Value) {
		setAtGrow(p_nIdx, new CVariantX(p_Value));
	}
	
	public void setAtGrow(int p_nIdx, CVarArrayX p_Value) {
		setAtGrow(p_nIdx, new CVariantX(p_Value));
	}

	public void insertAt(int p_nIdx, CVariantX p_pValue) {
		super.insertAt(p_nIdx, p_pValue);
	}

	public void insertAt(int p_nIdx, int p_Value) {
		insertAt(p_nIdx, new CVariantX(p_Value));
	}

	public void insertAt(int p_nIdx, float p_Value) {
		insertAt(p_nIdx, new CVariantX(p_Value));
	}

	public void insertAt(int p_nIdx, double p_Value) {
		insertAt(p_nIdx, new CVariantX(p_Value));
	}

	public void insertAt(int p_nIdx, String p_Value) {
		insertAt(p_nIdx, new CVariantX(p_Value));
	}

	public void insertAt(int p_nIdx, CObjectX p_Value){
		insertAt(p_nIdx, new CVariantX(p_Value));
	}

	public void insertAt(int p_nIdx, CVarArrayX p_Value){
		insertAt(p_nIdx, new CVariantX(p_Value));
	}

	/**
	 * An index outside 0 to size minus one, such as 3 on a three-element list or -1, returns
	 * without touching the list.
	 */
	@Override
	public void removeAt(int p_nIdx) {

		CVariantX local_pElement = null;
		int local_nSize;

		local_nSize = getSize();
		if ( 0 <= p_nIdx && p_nIdx < local_nSize ) {
			local_pElement = (CVariantX)super.getAt(p_nIdx);
		} else {
			return;
		}

		super.removeAt(p_nIdx);
	}

	@Override
	public void removeAll() {
		// dropElement runs first so it walks the elements while they are still in place.
		dropElement();
		super.removeAll();
	}

	/**
	 * Returns 0 only for a null target; otherwise the target is emptied, sized to this list and
	 * filled slot by slot with each element's toStringX text, and this list's size is returned. A
	 * null element leaves its slot as setSize left it, so [int 5, null, "a"] returns 3 with slots
	 * 0 and 2 filled. A nested array element gives "", since toStringX returns "" for arrays.
	 */
	public int getStringArrayX(CStringArray p_pStrArray) {

		int local_nSize = 0;
		int i;
		CVariantX local_pVar = null;

		if ( p_pStrArray == null ) return 0;

		p_pStrArray.removeAll();

		local_nSize = super.getSize();
		p_pStrArray.setSize(local_nSize);
		for(i=0 ; i<local_nSize ; i++) {
			local_pVar = (CVariantX)getAt(i);			
			if ( local_pVar == null ) {	
				continue;
			}
			p_pStrArray.setAtGrow(i, local_pVar.toStringX());
		}

		return local_nSize;
	}

	/**
	 * Each element becomes a CStringArray in the same slot: a scalar gives a one-entry array of
	 * its text, and an array element is flattened with getStringArrayX. So [7, ["a", "b"]] gives
	 * [["7"], ["a", "b"]]; arrays nested deeper turn into empty strings.
	 */
	public int getObArrayX(CObArrayX p_pArray) {

		int local_nSize = 0;
		int i;
		CVariantX local_pVar = null;
		CStringArray local_pStrArray = null;

		if ( p_pArray == null ) return 0;

		p_pArray.removeAll();

		local_nSize = super.getSize();
		p_pArray.setSize(local_nSize);
		for(i=0 ; i<local_nSize ; i++) {
			local_pVar = (CVariantX)super.getAt(i);
			local_pStrArray = null;
			if ( local_pVar != null ) {
				local_pStrArray = new CStringArray();

				if ( local_pVar.isVarArray() == false ) {
					local_pStrArray.add(local_pVar.toStringX());
				} else {
					local_pVar.toArray().getStringArrayX(local_pStrArray);
				}
			}
			// For a null element, local_pStrArray is null, so an empty slot is stored here.
			p_pArray.setAtGrow(i, local_pStrArray);
		}

		return local_nSize;	
	}

	/**
	 * removeAll clears the list, then each entry is cast to String and wrapped as a string
	 * variant. A non-String entry throws ClassCastException partway, with the earlier slots
	 * already filled. Returns false only for a null source.
	 */
	public boolean attach(CStringArray p_pNewArray) {

		if ( p_pNewArray == null ) return false;

		removeAll();

		super.setSize(p_pNewArray.getSize());

		int local_nSize = p_pNewArray.getSize();
		for(int i=0 ; i<local_nSize ; i++) {
			setAtGrow(i, (String)p_pNewArray.getAt(i));
		}

		return true;
	}

	/**
	 * Reverses getObArrayX: each entry must be a CStringArray and becomes an array variant of its
	 * strings. A null entry still gets a variant, whose array stays empty because attach with null
	 * returns false.
	 */
	public boolean attach(CObArrayX p_pArray) {

		if ( p_pArray == null ) return false;

		removeAll();

		super.setSize(p_pArray.getSize());

		int local_nSize = super.getSize();
		CVariantX local_pVarX;
		for(int i=0 ; i<local_nSize ; i++) {
			CStringArray local_pTemp = (CStringArray)p_pArray.getAt(i);
			local_pVarX = new CVariantX(local_pTemp);
			setAtGrow(i, local_pVarX);
		}

		return true;
	}

	/**
	 * Nothing is removed first; the list is resized to the source's size and every slot
	 * overwritten. With p_bCopyVariant true, nested arrays are deep-copied and a null element
	 * becomes an empty type-0 variant. With false, both lists share the same variant objects, so a
	 * change through one shows in the other.
	 */
	public boolean copy(CVarArrayX p_pNewArray, boolean p_bCopyVariant) {
		final int local_nSize;
		CVariantX local_pVar = null;

		if ( p_pNewArray == null ) return false;

		super.setSize(p_pNewArray.getSize());

		local_nSize = super.getSize();
		for(int i=0 ; i<local_nSize ; i++) {
			local_pVar = (CVariantX)p_pNewArray.getAt(i);
			if ( p_bCopyVariant == true ) {
				setAtGrow(i, new CVariantX(local_pVar));
			} else {
				setAtGrow(i, local_pVar);
			}
		}

		return true;
	}

}
