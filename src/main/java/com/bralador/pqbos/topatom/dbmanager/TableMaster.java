/*
 * Holds a table's FieldMaster entries as an array and turns template SQL into executable text for
 * that table. #TABLE(n) tokens become owner-prefixed table names looked up through the DBMaster
 * given to setDBMaster, and #VALUE tokens become bracketed field variables while the fields they
 * reference are recorded in m_saDBAtom. The WHERE tail is handled separately, so its #SCROLL_COND
 * blocks can be dropped or unwrapped.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ShiftLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class TableMaster extends CObArray {
	private static final long serialVersionUID = 1L;
	private int 	m_nDBIndex;
	private int 	m_nInsertMode;
	private String 	m_strOwner;
	private String 	m_strDSN;
	private String 	m_strOrgDSN; 
	private String 	m_strTable;
	private String 	m_strOrgTable;
	private DBMaster m_pDBMaster;
	
	/**
	 * Descriptors of fields that #VALUE tokens referenced, in the form var$fieldName$type$Y or N;
	 * null until parsingValue resolves a token, and not cleared here, so entries accumulate across
	 * calls.
	 */
	private CStringArray m_saDBAtom; 
	
	public TableMaster() {
		
		m_nDBIndex = -1;
		
		m_strDSN = "";
		m_strOrgDSN = "";
		m_strOwner = "";
		// This placeholder means no table has been loaded; getTableName reports it as an empty
		// string, and serialize replaces it.
		m_strTable = "__PROPERVAR_TABLE__";
		m_strOrgTable = "__PROPERVAR_TABLE__";

		m_pDBMaster = null;
		m_saDBAtom = null;
	}
	
	public void setDBMaster(DBMaster pDm) {
		m_pDBMaster = pDm;
	}
	
	public int getDBIndex() {
		return m_nDBIndex;
	}
	
	public void setDBIndex(int nDBInx) {
		m_nDBIndex = nDBInx;
	}
	
	
	public String getAlias(int nIndex) {
		return getAliasStringByIndex(nIndex);
	}
	
	public String getDSN() { 
		return m_strDSN; 
	}
	
	public String getOwner() { 
		return m_strOwner; 
	}
	
	public String getTableName() { 
		return m_strTable.equals("__PROPERVAR_TABLE__") ? "" : m_strTable; 
	}
	
	public CStringArray getDBAtom() {
		return m_saDBAtom;
	}
	
	public FieldMaster getFieldMaster(int nIndex) {
		if (nIndex >= 0 && nIndex < getCount()) {
			return (FieldMaster)getAt(nIndex);
		}
		return null;
	}
	
	public String getFieldProperVar(int nIndex) {
		if (nIndex >= 0 && nIndex < getCount()) {
			FieldMaster pFm = (FieldMaster)getAt(nIndex);
			if (pFm != null) 
				return pFm.getFieldProperVar();
			return "";
		}
		return "";
	}
	
	/**
	 * Joins the processed head and WHERE tail; if the tail comes out empty, the whole result is
	 * empty. An #_AUTO_UPDATE_# marker is cut off first and appended again before each
	 * parsingValue call, which strips it. setDBMaster must have been called when #TABLE tokens
	 * occur.
	 */
	public String parsingSQLStmt(String strSQLStmt, boolean bExeSqlExcuteMode) {
	            
		String	strLastCond = "";
		int     	nWherePos, nParamPos, nRightPos, nCondPos, nRightCondPos;
		String string;

		String strTmpCond;

		boolean bCommandPurpose = false;

		if (strSQLStmt.length() == 0)	return "";

		if ((nWherePos = strSQLStmt.indexOf("#_AUTO_UPDATE_#")) > -1) {
			strSQLStmt = strSQLStmt.substring(0, nWherePos);
			bCommandPurpose = true;
		}
        
		
		String strUpper = strSQLStmt.toUpperCase();
		
		// The search is case-insensitive and uses the first match. For example, "SELECT * FROM
		// #TABLE(2) WHERE a=#VALUE(3)" gives the head "SELECT * FROM #TABLE(2) ", which keeps the
		// space, and the tail "WHERE a=#VALUE(3)".
		if (-1 != (nWherePos	= strUpper.indexOf(" WHERE ")))	{
			strLastCond	= strSQLStmt.substring(
					strSQLStmt.length() - (strSQLStmt.length() - nWherePos - 1));
			
			strSQLStmt = strSQLStmt.substring(0, nWherePos + 1);
		}

		// With DB index 0 and info "SCH.ORDERS" for kind 7, "#TABLE(2)" becomes
		// "_OWNER_(0)ORDERS". String.replace swaps every identical token, and the search restarts
		// from the front, so the loop ends once no token remains.
		while ((nParamPos = strSQLStmt.indexOf("#TABLE(")) != -1)	{
			nRightPos	= strSQLStmt.indexOf(")", nParamPos + 1);
			
			String strOldTable = strSQLStmt.substring(nParamPos, nRightPos + 1);
			
			int nDbIndex = TypeX.toInt(strSQLStmt.substring(nParamPos + 7, nRightPos));

			String strNewTable = m_pDBMaster.getDBInfo(
					7, nDbIndex, false);
			
			int nLDot = strNewTable.lastIndexOf(".");
			
			if (-1 < nLDot)
				strNewTable = strNewTable.substring(nLDot + 1);

			strNewTable = "_OWNER_(" + getDBIndex() + ")" + strNewTable;

			strSQLStmt = strSQLStmt.replace(strOldTable, strNewTable);
		}

		String returnString;
		if (bCommandPurpose)
			returnString = parsingValue(strSQLStmt + "#_AUTO_UPDATE_#");
		else 
			returnString = parsingValue(strSQLStmt);

		if (strLastCond.length() > 0) {
			nCondPos = 0;
			int 		nPos;
			int 		nRightBrametPos;
			String 		strCond;
			// Execute mode removes each #SCROLL_COND{...} block whole; otherwise the block is
			// replaced by its inner text, which starts after the 13-character opener. An unclosed
			// brace returns an empty result.
			while ((nCondPos = strLastCond.indexOf("#SCROLL_COND{")) != -1)	{
				nPos = nCondPos;
				nRightBrametPos = strLastCond.indexOf("}", nPos + 1);
				if (-1 == nRightBrametPos)
					return "";

				nRightCondPos	= nRightBrametPos+1;
				
				strCond = strLastCond.substring(nCondPos, nRightCondPos);
				
				if (bExeSqlExcuteMode) {
					strTmpCond = strLastCond.substring(0, nCondPos);
					strTmpCond += strLastCond.substring(nRightCondPos);
					strLastCond = strTmpCond;
				} else	{
					string = strLastCond.substring(nCondPos + 13, nRightBrametPos);
					strTmpCond	= strLastCond.replace(strCond, string);
					strLastCond = strTmpCond;
				}
			}
			
			if (bCommandPurpose) {
				string = "#_AUTO_UPDATE_#";
				strLastCond += string;
			}
			strLastCond = parsingValue(strLastCond);
			if (strLastCond.length() == 0)
				return "";
			
			return returnString + strLastCond;
		}

		return returnString;
	}


	/**
	 * Replaces each #VALUE(n), #VALUE-S(n) or #VALUE-V(n) with "[" plus the field's proper
	 * variable plus "]". ShiftLib.FIELD maps n to a position in this array. The number starts
	 * after 7 characters, or after 9 for the -S and -V forms, so "#VALUE-S(12)" yields 12. Any
	 * text from an #_AUTO_UPDATE_# marker onward is dropped.
	 */
	protected String parsingValue(String strSQLStmt) {
		if (strSQLStmt.length() == 0)	return "";
		int 		nWherePos;
		int     	nParamPos, nRightPos;
		int			nFieldID, nSearchID;

		String	strProperVar;
		String	 strField;
		FieldMaster pFm;

		if ((nWherePos = strSQLStmt.indexOf("#_AUTO_UPDATE_#")) > -1) {
			strSQLStmt = strSQLStmt.substring(0, nWherePos);
		}

		nFieldID = -1;
		nParamPos = strSQLStmt.indexOf("#VALUE");
		while (-1 != nParamPos) {
			nRightPos	= strSQLStmt.indexOf(")", nParamPos);
			String strNewVar = strSQLStmt.substring(nParamPos, nRightPos + 1);
			int nTmp = 6;
			if (strNewVar.substring(nTmp, nTmp+2).compareTo("-S") == 0 
							|| strNewVar.substring(nTmp, nTmp+2).compareTo("-V") == 0)
				nTmp = 9;
			else
				nTmp = 7;

			strField = strNewVar.substring(nTmp, strNewVar.length()-1);
			nFieldID = TypeX.toInt(strField);
		
			nSearchID = ShiftLib.FIELD(nFieldID);
			pFm = (FieldMaster)this.getAt(nSearchID);

			strProperVar = pFm.getFieldProperVar();
			strSQLStmt = strSQLStmt.replace(strNewVar, "[" + strProperVar + "]");

			
            
			if (m_saDBAtom == null)
			{
				m_saDBAtom = new CStringArray();
			}
			Attrib pAt = pFm.getAttrib();
			String romString = strProperVar;
			romString += "$" + pAt.getFieldName();
			romString += "$" + pAt.getFieldTypeString();
			romString += "$" + (pAt.isLoadField()? "Y" : "N");
			if (!m_saDBAtom.contains(romString))
				m_saDBAtom.add(romString);
			
			nParamPos = strSQLStmt.indexOf("#VALUE");
		}
		return strSQLStmt;
	}
	/**
	 * Collects the distinct owner-prefixed names that #TABLE tokens before WHERE resolve to, using
	 * DB info kind 6 where parsingSQLStmt uses 7. Returns null for empty input, when no token is
	 * found, or after a printed exception.
	 */
	public CStringArray getTableToSQLStmt(String strSQLStmt) {
		if (strSQLStmt.length() == 0)
			return null;
		int     nWherePos, nParamPos, nRightPos;
		try {
			if ((nWherePos = strSQLStmt.indexOf("#_AUTO_UPDATE_#")) > -1)
				strSQLStmt = strSQLStmt.substring(0, nWherePos);
			String strUpper = strSQLStmt.toUpperCase();
			if (-1 != (nWherePos = strUpper.indexOf(" WHERE ")))
				strSQLStmt = strSQLStmt.substring(0, nWherePos + 1);
			CStringArray returnArray = null;
			nParamPos = strSQLStmt.indexOf("#TABLE(");
			while (-1 != nParamPos)	{
				nRightPos	= strSQLStmt.indexOf(")", nParamPos + 1);
				String strOldTable = strSQLStmt.substring(nParamPos, nRightPos + 1);
				int nDbIndex = TypeX.toInt(strSQLStmt.substring(nParamPos + 7, nRightPos));
				String strNewTable = m_pDBMaster.getDBInfo(6, nDbIndex, false);
				int nLDot = strNewTable.lastIndexOf(".");
				if (-1 < nLDot)
					strNewTable = strNewTable.substring(nLDot + 1);
				strNewTable = "_OWNER_(" + getDBIndex() + ")" + strNewTable;
				if (returnArray == null)
					returnArray = new CStringArray();
				if (!returnArray.contains(strNewTable))
					returnArray.add(strNewTable);
				strSQLStmt = strSQLStmt.replace(strOldTable, strNewTable);
				nParamPos = strSQLStmt.indexOf("#TABLE(");
			}
			return returnArray;
		} catch (Exception e)	{
			e.printStackTrace();
		}
		return null;
	}

	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if (!ar.isStored()) {
			m_nDBIndex = ar.toInt();
			m_nInsertMode = ar.toInt();
			m_strOwner = ar.toStringX();
			
			m_strOrgDSN = ar.toStringX();
			// The original DSN and table are copied into the working values, which replace the
			// constructor defaults.
			m_strDSN = m_strOrgDSN;
			
			m_strOrgTable = ar.toStringX();
			m_strTable = m_strOrgTable;
		}
	}
	
	/**
	 * Builds a letter code from a 1-based index by repeated division by 26, placing each new
	 * letter in front. 1 gives "a" and 26 gives "z"; 27 is 26 after the decrement, giving
	 * remainder 0 and then 1, so the result is "ba".
	 */
	public static String getAliasStringByIndex(int nIndex) {
		String strRet = "";
		--nIndex;
		int nMod;
		do {
			nMod = nIndex % ('z' - 'a' + 1);
			nIndex /= ('z' - 'a' + 1);
			if (strRet.length() == 0)
				strRet += (char) (nMod + (int)'a');
			else
				strRet = ((char) (nMod + (int)'a')) + strRet;
		} while (nIndex != 0 && nIndex > 0);
		return strRet;
	}
	
	
	public String getFieldValue(int nIndex, boolean bRawType) {
		if (nIndex >= 0 && nIndex < getCount()) {
			FieldMaster pFm = (FieldMaster)this.getAt(nIndex);
			if (pFm != null) {
				return pFm.getFieldValue(bRawType);
			}
			return "";
		}
		return "";
	}
	
	/**
	 * Refreshes the field's value from the document atom named by its filter variable, then
	 * prefixes the condition text with "table.". An operator of "==" is sent as "=" and has no
	 * table prefix. An out-of-range index yields an empty string.
	 */
	public String getFilter(int iIndex, String strOP) {
		if (iIndex >= 0 && size() > iIndex) {
			FieldMaster pFM = (FieldMaster)this.getAt(iIndex);
			String strFF = pFM.getFilterVarName();
			Atom pAtom = m_pDBMaster.getDocument().getAtomByVarName(strFF);
			if (pAtom != null) {
				pFM.setFieldValue(pAtom.getValue());
			}
			if (pFM != null && m_strTable.length() > 0) {
				String strFilter = m_strTable + ".", strFilterValue;
				if (strOP.equals("=="))	{
					strOP = "=";
					strFilter = "";
				}
				strFilterValue = pFM.getFilter(strOP, m_pDBMaster.getDefaultDBKind());
				return strFilter + strFilterValue.trim();
			}
			return "";
		}
		return "";
	}


	public int getInsertMode() {
		return m_nInsertMode;
	}


	public void setInsertMode(int nInsertMode) {
		m_nInsertMode = nInsertMode;
	}
}
