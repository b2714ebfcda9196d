/*
 * Holds one tagged value: m_nType picks which value field is meaningful, and the setters,
 * converters and copy all branch on it. A setter that changes the type first calls clear, which
 * resets every field through initValue. Scalars convert between int, double, long and string
 * forms. Objects and arrays are reached only through toExeServer, toObject and toArray. Array
 * values live in a CVarArrayX made by makeVarArray and are filled by deep copy or attach.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class CVariantX extends CObjectX  implements ISerializeX {

	// Type codes: 0 none, 1 int, 2 double, 3 string, 4 exe server, 5 object, 6 array, 9 decimal
	protected int m_nType = 0;
	
	protected int m_nValue = 0;
	protected double m_dValue = 0;
	protected long m_dcmVal = 0;
	protected String m_strValue = "";
	protected CObjectX m_objExeServer = null;
	protected Object m_objValue = null;
	protected CVarArrayX m_arValue = null;
	
	/**
	 * Reset to false by initValue, so clear and copy from another variant both drop it.
	 */
	protected boolean m_bOutputParam = false;	

	public CVariantX() {
		
	}
	
	public CVariantX( double p_Value ) {
		m_nType = 2;
		m_dValue = p_Value;
	}
	
	public CVariantX( float p_Value ) {
		m_nType = 2;
		m_dValue = p_Value;
	}
	
	public CVariantX( int p_nValue ) {
		m_nType = 1;
		m_nValue = p_nValue;
	}
	
	public CVariantX( CObjectX p_pObj ) {
		initValue();
		m_nType = 4;
		m_objExeServer = p_pObj;
	}
	
	public CVariantX( CVarArrayX p_arValue ) {
		setValue( p_arValue );
	}
	
	public CVariantX( CVariantX p_pVariantX ) {
		copy( p_pVariantX );
	}
	
	public CVariantX(CObArrayX ArrayX) {
		setValue(ArrayX);
	}	

	public CVariantX(CStringArray Array) {
		setValue(Array);
	}

	/**
	 * The overload is chosen by static type, so a reference typed as Object lands here as type 5
	 * even if it is a CObjectX.
	 */
	public CVariantX(Object p_Obj) {
		m_nType = 5;
		m_objValue = p_Obj;
	}

	public CVariantX(String p_Value) {
		initValue();
		m_nType = 3;
		m_strValue = p_Value;
	}
	
	public CVariantX( boolean p_Value ) {
		m_nType = 1;
		m_nValue = TypeX.toInt(p_Value);
	}

	
	// PUBLIC FUNC
	public int getType() {
		return m_nType;
	}

	public void setType( int p_nType ) {
		m_nType = p_nType;
	}
	
	/**
	 * Types 2, 9, 1 and 3 return a boxed Double, Long, Integer or String. Types 0, 4, 5 and 6
	 * return null, so objects and arrays need their own getters.
	 */
	public Object getValue() {

		Object local_objValue = null;

		switch( m_nType ) {
		case 2:
			local_objValue = m_dValue;
			break;
		case 9:
			local_objValue = m_dcmVal;
			break;
		case 1:
			local_objValue = m_nValue;
			break;
		case 3:
			local_objValue = m_strValue;
			break;
		case 4:
		case 5:
		case 6:
		case 0:
			break;
		}	
		
		return local_objValue;
	}

	/**
	 * Only types 1, 2 and 3 store the text; for other codes only the tag changes, so
	 * setValueType(9, ...) keeps the old m_dcmVal.
	 */
	public void setValueType(int p_nVarType, String p_strValue) {
		m_nType = p_nVarType;
		
		switch( m_nType ) {
		case 2:
			m_dValue = TypeX.toDouble(p_strValue);
			break;
		case 1:
			m_nValue = TypeX.toInt(p_strValue);
			break;
		case 3:
			m_strValue = p_strValue;
			break;
		case 4:
		case 5:
		case 6:
		case 9:
		case 0:
			break;
		}
	}	
	
	public boolean isOutputParam() {
		return m_bOutputParam;
	}

	public void setOutputParam( boolean p_bValue ) {
		m_bOutputParam = p_bValue;
	}
	
	public boolean isExeServer() {
		return ( 4 == m_nType && m_objExeServer != null );
	}

	public boolean isVarArray() {
		return ( 6 == m_nType && m_arValue != null );
	}

	/**
	 * A string is true unless it is empty or exactly "0", so "0.0" is true; object, array and
	 * empty variants are false.
	 */
	public boolean toBoolean() {
		
		boolean local_Value = false;
		
		switch( m_nType ) {
		case 2:
			if ( m_dValue != 0 ) {
				local_Value = true;;
			}
			break;
		case 9:
			if ( m_dcmVal != 0 ) {
				local_Value = true;;
			}
			break;
		case 1:
			if ( m_nValue != 0 ) {
				local_Value = true;;
			}
			break;
		case 3:
			if ( !"".equals(m_strValue) && !"0".equals(m_strValue) ) {
				local_Value = true;;
			}
			break;
		}
		
		return local_Value;
	
	}

	public int toInt() {

		int local_nValue = 0;

		switch( m_nType ) {
		case 2:
			local_nValue = (int)m_dValue;
			break;
		case 1:
			local_nValue = m_nValue;
			break;
		case 9:
			local_nValue = (int)m_dcmVal;
			break;
		case 3:
			local_nValue = (int)TypeX.toDouble(m_strValue);
			break;
		}	
		
		return local_nValue;
	}

	public double toDouble() {

		double local_dValue = 0;

		switch( m_nType ) {
		case 2:
			local_dValue = m_dValue;
			break;
		case 1:
			local_dValue = m_nValue;
			break;
		case 9:
			local_dValue = m_dcmVal;
			break;
		case 3:
			local_dValue = TypeX.toDouble(m_strValue);
			break;
		}

		return local_dValue;
	}

	public String toStringX() {

		String local_strValue = "";

		switch( m_nType ) {
		case 3:
			if (m_strValue != null ) {
			local_strValue = m_strValue;				
			}
			break;
		case 2:
			local_strValue = TypeX.toString(m_dValue);
			break;
		case 1:
			local_strValue = TypeX.toString(m_nValue);
			break;
		case 9:
			local_strValue = TypeX.toString(m_dcmVal);
			break;
		case 4:
		case 5:
		case 6:
		case 0:
			break;
		}	
		
		return local_strValue;
	}

	public CObjectX toExeServer() {
		return m_objExeServer;
	}

	public Object toObject() {
		return m_objValue;
	}

	public CVarArrayX toArray() { 
		return m_arValue; 
	}

	/**
	 * Returns true even when this is not an array, and then the target is left untouched.
	 */
	public boolean toStringArray(CStringArray p_pMyStringArray) {

		if ( isVarArray() == true && m_arValue != null ) {
			m_arValue.getStringArrayX(p_pMyStringArray);
		}

		return true;
	}	

	public boolean toObArrayX(CObArrayX p_pArray) {

		if ( isVarArray() == true && m_arValue != null ) {
			m_arValue.getObArrayX(p_pArray);
		}

		return true;
	}

	/**
	 * Clears only on a type change; with the same type just the value field is overwritten.
	 */
	public void setValue( boolean p_Value ) {
		if ( 1 != m_nType ) {
			
			clear();
		}
		m_nType = 1;
		m_nValue = TypeX.toInt(p_Value);
	}
	
	public void setValue( int p_nValue ) {
		if ( 1 != m_nType ) {
			
			clear();
		}
		m_nType = 1;
		m_nValue = p_nValue;
	}
	public void setValue( long p_nValue ) {
		if ( 9 != m_nType ) {
			
			clear();
		}
		m_nType = 9;
		m_dcmVal = p_nValue;
	}
	
	public void setValue( float p_Value ) {
		if ( 2 != m_nType ) {
			
			clear();
		}
		m_nType = 2;
		m_dValue = p_Value;
	}

	public void setValue( double p_Value ) {
		if ( 2 != m_nType ) {
			
			clear();
		}
		m_nType = 2;
		m_dValue = p_Value;
	}

	public void setValue( String p_Value ) {
		if( 3 != m_nType ) {
			clear();
		}

		m_nType = 3;
		m_strValue = p_Value;
	}
	
	public void setValue( CObjectX p_pExeServer ) {

		clear();

		m_nType = 4;
		m_objExeServer =  p_pExeServer;	
	}

	public void setValue( Object p_Obj ) {

		clear();

		m_nType = 5;
		m_objValue = p_Obj;
	}

	/**
	 * A null argument leaves the variant cleared to type 0; otherwise elements are deep-copied, so
	 * later changes to the argument don't reach this variant.
	 */
	public void setValue(CVarArrayX p_pNewArray) {

		clear();
		if ( p_pNewArray == null ) return;

		if ( makeVarArray() == true && m_arValue != null ) {
			m_arValue.copy(p_pNewArray, true);
		}
	}

	/**
	 * No clear first: makeVarArray reuses an existing array, which attach then empties, and clears
	 * any other type.
	 */
	public void setValue(CStringArray p_pNewArray) {

		if ( makeVarArray() == true && m_arValue != null ) {
			m_arValue.attach(p_pNewArray);
		}	
	}

	public void setValue(CObArrayX p_pNewArray) {

		if ( makeVarArray() == true && m_arValue != null ) {
			m_arValue.attach(p_pNewArray);
		}	
	}


	public void setValue( CVariantX p_pValue ) {
		copy( p_pValue );
	}
	
	/**
	 * A null source returns null and changes nothing. A self-copy skips clear, which would wipe
	 * the values about to be read back. Types 4 and 5 share the referenced object, while type 6
	 * gets its own array of new variants.
	 */
	public CVariantX copy( CVariantX p_pVariantX ) {

		if ( p_pVariantX == null ) return null;

		if( this != p_pVariantX ) {
			clear();
		}

		m_nType = p_pVariantX.getType();
		switch( m_nType ) {
		case 2:
			m_dValue = p_pVariantX.toDouble();
			break;
 		case 1:
			m_nValue = p_pVariantX.toInt();
			break;
		case 9:
			m_dcmVal = p_pVariantX.m_dcmVal;
			break;
		case 3:
			m_strValue = p_pVariantX.toStringX();
			break;
		case 4:
			m_objExeServer = p_pVariantX.toExeServer();
			break;
		case 5:
			m_objValue = p_pVariantX.toObject();
			break;
		case 6:

			if ( makeVarArray() == true && m_arValue != null ) {
				m_arValue.copy(p_pVariantX.toArray(), true);
			}
			break;
		}

		return this;
	}	

	/**
	 * Type 0 returns before initValue, so an empty variant keeps its output flag. For an array,
	 * removeAll empties the held list, so a reference obtained earlier from toArray sees it
	 * emptied.
	 */
	public void clear() {
		
		if ( m_nType == 0 ) {
			return;
		}
		
		switch( m_nType ) {
		case 2:
		case 1:
		case 9:
		case 3:
			break;
		case 4:
			if ( m_objExeServer != null ) {
				m_objExeServer = null;
			}
			break;
		case 5:
			break;
		case 6:
			if ( isVarArray() == true ) {
				m_arValue.removeAll();
				m_arValue = null;
			}
			break;
		}
		
		initValue();
	}

	/**
	 * Keeps an existing array; otherwise clears the old value and starts an empty one. Always
	 * returns true.
	 */
	public boolean makeVarArray() {

		if ( 6 == m_nType && m_arValue != null ) {
			return true;
		}

		clear();

		m_nType = 6;
		m_arValue = new CVarArrayX();

		return true;
	}
	
	public void initValue(){
		m_nType = 0;
		m_nValue = 0;
		m_dValue = 0.0;
		m_dcmVal = 0;
		m_strValue = "";
		m_objExeServer = null;
		m_objValue = null;
		m_arValue = null;
		m_bOutputParam = false;
	}

	public boolean isStringChar() {
		
		if ( m_nType == 3 )
			return true;
		else
			return false;
	}
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		
	}	

}
