/*
 * Base dispatcher for script-side server objects: it keeps the owning CScriptDoc and turns numeric
 * action and property codes into calls on overridable hook methods. Each code comes in a short and
 * a long form, and the switches pass the long form on to the shared hooks, so a subclass only has
 * to recognise the long codes. Every hook here does nothing and returns 3, so a subclass overrides
 * just the ones it supports. action() falls back to getProperty() for any code it does not list,
 * and the two-ID overloads dispatch on the sub-ID alone.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

public class CExeServer extends CObjectX {
	/**
	 * Document this server belongs to; getDocument exposes it, and subclasses such as CFieldServer
	 * look up query results through it.
	 */
	protected CScriptDoc m_objDoc;
	
	public CExeServer(CScriptDoc objDoc) {
		m_objDoc = objDoc;
	}
	
	/**
	 * Read dispatch where both forms of a code reach the same hook, e.g. 1 and 202 both call
	 * get_Property(202, ...), so an override of get_Property only needs to test 202. Codes 21/234
	 * and 22/235 go to get_FieldProperty instead, and any code not listed returns 3 without
	 * calling a hook.
	 */
	public int getProperty(int nActionID, CVariantX[] lpParams,	CVariantX var) throws PQScriptException {
		// 짧은 코드와 긴 코드가 같은 속성을 가리킨다.
		switch (nActionID) {
		// 0 and 203 go to get_Value, which gets no code argument.
		case 0:
		case 203:
			return get_Value(lpParams, var);
		case 1:
		case 202:
			return get_Property(202, lpParams, var);
		case 5:
		case 220:
			return get_Property(220, lpParams, var);
		case 6:
		case 204:
			return get_Property(204, lpParams, var);
		case 7:
		case 221:
			return get_Property(221, lpParams, var);
		case 8:
		case 222:
			return get_Property(222, lpParams, var);
		case 9:
		case 223:
			return get_Property(223, lpParams, var);
		case 18:
		case 231:
			return get_Property(231, lpParams, var);
		case 19:
		case 232:
			return get_Property(232, lpParams, var);
		case 21:
		case 234:
			return get_FieldProperty(234, lpParams, var);
		case 22:
		case 235:
			return get_FieldProperty(235, lpParams, var);
		case 27:
		case 240:
			return get_Property(240, lpParams, var);
		case 28:
		case 241:
			return get_Property(241, lpParams, var);
		case 32:
		case 201:
			return get_Property(201, lpParams, var);
		case 36:
		case 724:
			return get_Property(724, lpParams, var);
		default:
			break;
		}
		
		return 3;
	}

	/**
	 * Shared read hook that always receives the long code chosen by getProperty; overrides return
	 * 3 for codes they do not handle, as CFieldServer does.
	 */
	public int get_Property(int nActionID, CVariantX[] lpParams, CVariantX var) throws PQScriptException {
		return 3;
	}

	/**
	 * Read hook for the field-related codes 234 and 235 only.
	 */
	public int get_FieldProperty(int nActionID, CVariantX[] lpParams,
			CVariantX var) throws PQScriptException {
		return 3;
	}

	public int get_Value(CVariantX[] lpParams, CVariantX var) throws PQScriptException {
		return 3;
	}

	/**
	 * Release hook with an empty body here; CFieldServer overrides it to drop its document.
	 */
	protected void dropServer() throws PQScriptException {
	}

	/**
	 * Write dispatch over the same code pairs as getProperty, but only 202, 220, 223 and 241 reach
	 * set_Property. 203 goes to set_Value and the rest go to set_NULL_EX with their long code, so
	 * a write to code 6 or 204 through this method reaches set_NULL_EX, not set_Property.
	 */
	public int setProperty(int nActionID, CVariantX[] lpParams,
			CVariantX var) throws PQScriptException {
		
		switch (nActionID) {
		case 203:
		case 0:
			return set_Value(lpParams, var);
		case 202:
		case 1:
			return set_Property(202, lpParams, var);
		case 220:
		case 5:
			return set_Property(220, lpParams, var);
		case 204:
		case 6:
			return set_NULL_EX(204, lpParams, var);
		case 221:
		case 7:
			return set_NULL_EX(221, lpParams, var);
		case 222:
		case 8:
			return set_NULL_EX(222, lpParams, var);
		case 223:
		case 9:
			return set_Property(223, lpParams, var);
		case 231:
		case 18:
			return set_NULL_EX(231, lpParams, var);
		case 232:
		case 19:
			return set_NULL_EX(232, lpParams, var);
		case 234:
		case 21:
			return set_NULL_EX(234, lpParams, var);
		case 235:
		case 22:
			return set_NULL_EX(235, lpParams, var);
		case 240:
		case 27:
			return set_NULL_EX(240, lpParams, var);
		case 241:
		case 28:
			return set_Property(241, lpParams, var);
		case 201:
		case 32:
			return set_NULL_EX(201, lpParams, var);
		case 724:
		case 36:
			return set_NULL_EX(724, lpParams, var);
		default:
			break;
		}
		
		return 3;
	}

	/**
	 * Not called by any dispatch in this class; setProperty uses set_NULL_EX, which also receives
	 * the code.
	 */
	public int set_NULL(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	// 기본 Function 실행 코드 
	public int raw_Function(CVariantX[] lpParams, CVariantX var) throws PQScriptException {
		// Reached through action codes 0 and 17.
		return 3;
	}

	public int set_Value(CVariantX[] lpParams, CVariantX var) throws PQScriptException {
		return 3;
	}

	public int set_NULL_EX(int nActionID, CVariantX[] lpParams,
			CVariantX var) {
		return 3;
	}

	/**
	 * Defaults to false; CFieldServer reports true once it has a document, and CFileServer always
	 * reports true.
	 */
	public boolean isValidServer() throws PQScriptException {
		return false;
	}

	/**
	 * The name-based overloads are not consulted by the numeric dispatch and return 3 here.
	 */
	public int getProperty(String strPropName, int nActionID,
			CVariantX var) throws PQScriptException {
		return 3;
	}

	public int setProperty(String strPropName, int nActionID,
			CVariantX[] lpParams, CVariantX var) throws PQScriptException {
		return 3;
	}

	public int set_Property(int nActionID, CVariantX[] lpParams,
			CVariantX var) throws PQScriptException {
		return 3;
	}

	/**
	 * Ignores nActionID and reads nSubActionID through the three-argument getProperty with no
	 * parameters. A sub-ID of -1 or a null var returns 3 without dispatching.
	 */
	public int getProperty(int nActionID, int nSubActionID, CVariantX var) throws PQScriptException {
		int nRet = 3;
		if(nSubActionID == -1 || var == null )
			return 3;
		else{
			// Any exception from the dispatch is swallowed and nRet stays 3, so callers see the
			// same code as for an unknown property.
			try{
				nRet = this.getProperty(nSubActionID, null, var);
			}catch( Exception ex ){
			}
			return nRet;
		}
	}

	/**
	 * Same shape as the read overload: the sub-ID drives setProperty, lpParams is passed through,
	 * and exceptions are swallowed with 3 returned.
	 */
	public int setProperty(int nActionID, int nSubActionID, CVariantX[] lpParams, CVariantX var) throws PQScriptException {
		int nRet = 3;
		if(nSubActionID == -1 || var == null )
			return 3;
		else{
			try{
				nRet = this.setProperty(nSubActionID, lpParams, var);
			}catch( Exception ex ){
			}
			return nRet;
		}
	}

	/**
	 * Dispatches nSubActionID as an action; unlike the property overloads it prints and rethrows a
	 * PQScriptException instead of swallowing it.
	 */
	public int action(int nActionID, int nSubActionID,  CVariantX[] lpParams, CVariantX var) throws PQScriptException {
		if(nSubActionID == -1 || var == null )
			return 3;
		else{
			try{
				return this.action(nSubActionID, lpParams, var);
			}catch( PQScriptException ex   ){
				ex.printStackTrace();
				throw ex;
			}

		}
		
	}

	/**
	 * Name-based action entry; not used by the numeric dispatch.
	 */
	public int action(String strActionName, int nActionID, CVariantX[] lpParams, CVariantX var) throws PQScriptException {
		return 3;
	}

	public CScriptDoc getDocument() {
		return m_objDoc;
	}

	
	/**
	 * Main action dispatch. As with properties, short and long codes share a hook, and hooks that
	 * serve several actions (array, transaction, move, registry) get the long code so one override
	 * can branch on it.
	 */
	public int action(int nActionID, CVariantX[] lpParams, CVariantX var) throws PQScriptException {
		// 짧은 코드와 긴 코드가 같은 액션을 가리킨다.
		switch( nActionID){
	
		case 0:
		case 17:
			return raw_Function(lpParams, var);
			
		case 2:
		case 216:
			return raw_ArrayFunc(216, lpParams, var);
		case 3:
		case 217:
			return raw_ArrayFunc(217, lpParams, var);
		case 4:
		case 218:
			return raw_ArrayFunc(218, lpParams, var);
	
		case 10:
		case 224:
			return raw_Search(lpParams, var);
		case 11:
		case 225:
			return raw_ExecuteSQL(lpParams, var);
		case 12:
		case 226:
			return raw_Procedure(lpParams, var);
		case 13:
		case 227:
			return raw_TransXAction(227, lpParams, var);
		case 14:
		case 228:
			return raw_TransXAction(228, lpParams, var);
		case 15:
		case 229:
			return raw_TransXAction(229, lpParams, var);
		// Long code 223 is taken here by raw_Close, so action(223) never reaches property 223. The
		// short code 9 is not listed, so it falls to default and reads get_Property(223) through
		// getProperty.
		case 16:
		case 223:
			return raw_Close(lpParams, var);
			
		case 20:
		case 230:
			return raw_DBInfo(lpParams, var);
			
		case 23:
		case 236:
			return raw_MoveAction(236, lpParams, var);
		case 24:
		case 237:
			return raw_MoveAction(237, lpParams, var);
		case 25:
		case 238:
			return raw_MoveAction(238, lpParams, var);
		case 26:
		case 239:
			return raw_MoveAction(239, lpParams, var);
			
		case 29:
		case 242:
			return raw_RegAction(242, lpParams, var);
		case 30:
		case 243:
			return raw_RegAction(243, lpParams, var);
		case 31:
		case 244:
			return raw_RegAction(244, lpParams, var);
			
		case 33:
		case 245:
			return raw_Image(lpParams, var);
			
		case 34:
		case 533:
			return raw_FileRead(lpParams, var);
		case 35:
		case 525:
			return raw_FileWrite(lpParams, var);
		case 37:
		case 534:
			return raw_Rename(lpParams, var);
		case 38:
		case 506:
			return raw_MoveTo(lpParams, var);
		
		// XML 관련
		case 39:
		case 740:
			return raw_StartElement(lpParams, var);
		case 40:
		case 741:
			return raw_EndElement(lpParams, var);
		case 41:
		case 742:
			return raw_AttributeString(lpParams, var);
		case 42:
		case 743:
			return raw_ElementString(lpParams, var);
		case 43:
		case 744:
			return raw_XMLClose(lpParams, var);
		case 44:
		case 745:
			return raw_CDATA(lpParams, var);
		case 45:
		case 746:
			return raw_Comment(lpParams, var);
		case 46:
		case 747:
			return raw_DocType(lpParams, var);
		case 47:
		case 748:
			return raw_StartAttribute(lpParams, var);
		case 48:
		case 749:
			return raw_EndAttribute(lpParams, var);
		case 49:
		case 750:
			return raw_StartDocument(lpParams, var);
		case 50:
		case 751:
			return raw_EndDocument(lpParams, var);
		case 51:
		case 752:
			return raw_Name(lpParams, var);
		case 52:
		case 753:
			return raw_ProcessingInstruction(lpParams, var);
		case 53:
		case 754:
			return raw_WriteString(lpParams, var);
		case 54:
		case 755:
			return raw_WhiteSpace(lpParams, var);
		case 55:
		case 756:
			return raw_EntityRef(lpParams, var);
		case 56:
		case 757:
			return raw_ElecAuthen(lpParams, var);
		case 57:
		case 758:
			return raw_CopyTo(lpParams, var);
			
		// Falling through to getProperty lets action() also serve reads, e.g. action(1, ...)
		// becomes get_Property(202, ...); codes unmatched there end up returning 3.
		default:
			// 액션이 아니면 속성으로 처리한다.
			return getProperty(nActionID, lpParams, var);
		}
	}
	
	
	
	
	
	
	/**
	 * The raw_ hooks below are the action targets named in the switch above; each returns 3 until
	 * a subclass overrides it, as CFileServer does for raw_FileRead and raw_FileWrite.
	 */
	public int raw_Procedure(CVariantX[] lpParams, CVariantX var)
			throws PQScriptException {
		return 3;
	}

	public int raw_XMLClose(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_WriteString(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_WhiteSpace(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_StartElement(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_StartDocument(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_StartAttribute(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_ProcessingInstruction(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_Name(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_EntityRef(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_EndElement(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_EndDocument(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_EndAttribute(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_Comment(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_CDATA(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_AttributeString(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}

	public int raw_ElementString(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}
	
	public int raw_DocType(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}
	
	public int raw_ElecAuthen(CVariantX[] lpParams, CVariantX var) {
		return 3;
	}
	
	public int raw_ExecuteSQL(CVariantX[] lpParams, CVariantX var)
			throws PQScriptException {
		return 3;
	}

	public int raw_Search(CVariantX[] lpParams, CVariantX outvar)
			throws PQScriptException {
		return 3;
	}
	
	/**
	 * Receives 236 to 239, the long codes of the four move actions.
	 */
	public int raw_MoveAction(int nActionID, CVariantX[] lpParams,
			CVariantX var) throws PQScriptException {

		return 3;
	}
	
	public int raw_FileWrite(CVariantX[] lpParams, CVariantX var)
			throws PQScriptException {
		return 3;
	}

	public int raw_FileRead(CVariantX[] lpParams, CVariantX var)
			throws PQScriptException {
		return 3;

	}

	public int raw_Close(CVariantX[] lpParams, CVariantX var )
			throws PQScriptException {
		return 3;
	}

	/**
	 * Receives 216, 217 or 218.
	 */
	public int raw_ArrayFunc(int actionID, CVariantX[] lpParams, CVariantX var )
			throws PQScriptException {
		return 3;
	}

	public int raw_Rename(CVariantX[] lpParams, CVariantX var )
			throws PQScriptException {
		return 3;

	}

	/**
	 * Receives 242, 243 or 244.
	 */
	public int raw_RegAction(int actionID, CVariantX[] lpParams, CVariantX var )
			throws PQScriptException {
		return 3;

	}

	public int raw_Image(CVariantX[] lpParams, CVariantX var )
			throws PQScriptException {
		return 3;

	}

	public int raw_DBInfo(CVariantX[] pParam, CVariantX var)
			throws PQScriptException {
		return 3;
	}

	/**
	 * Receives 227, 228 or 229.
	 */
	public int raw_TransXAction(int actionID, CVariantX[] lpParams,
			CVariantX var) throws PQScriptException {
		return 3;

	}
	
	/**
	 * No code in action() routes here, so it runs only when called directly.
	 */
	public int raw_Append(CVariantX[] lpParams,CVariantX var) throws PQScriptException{
		return 3;
	}
	
	public int raw_MoveTo(CVariantX[] lpParams,CVariantX var) throws PQScriptException{
		return 3;
	}
	
	public int raw_CopyTo(CVariantX[] lpParams,CVariantX var) {
		return 3;
	}
	
	/**
	 * Like raw_Append, not reachable through action().
	 */
	public int raw_Delete(CVariantX[] pParam,CVariantX var) throws PQScriptException{
		return 3;
	}

}
