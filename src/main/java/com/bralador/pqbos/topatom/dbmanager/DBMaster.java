/*
 * Answers lookups against a list of TableMaster entries, where a packed int such as 0x00030005
 * picks table 3 from its upper 16 bits and a field through ShiftLib.FIELD. getDBInfo sends a
 * numeric kind to getTableInfo or getFieldInfo, which build names, owner-qualified names, aliased
 * columns, value placeholders or quoted literals for SQL text. Query managers are grouped by SQL
 * kind in a nested array that only serialize fills; lookups, DB index changes and scroll WHERE
 * building all read it. Each TableMaster points back to this object once serialize or initDBMaster
 * has run. getDefaultDBKind needs setDocument to have been called first.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqbos.topdbmanager.ISQLNode;
import com.bralador.pqbos.topdbmanager.TableNode;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ShiftLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToWordX;

public class DBMaster extends CObArray {

	private static final long serialVersionUID = 1L;

	/**
	 * Each slot is itself a CObArray of query managers for one SQL kind: slot 3 serves scroll
	 * queries and slot 4 outer queries. It stays null until a load in serialize creates it.
	 */
	private CObArray	m_alQueryManagers;
	private LightJDoc m_objDoc;
	private Information m_pInformation = new Information();
	/**
	 * Read from the archive only when the "__DM" version is above 100, so older archives leave it
	 * empty.
	 */
	private CMapStringToWordX m_pScriptVarMap = new CMapStringToWordX();

	private CObArray m_psaFieldInfo = new CObArray();
	private CObArray m_poaBackSQLSelect = new CObArray();
	/**
	 * Read from the archive only when the "__DM" version is above 105.
	 */
	protected CObArray m_poaNtoaSQL = new CObArray();

	public DBMaster() {
	}

	/**
	 * Integer.MAX_VALUE and any table slot at or past size() both give DB index 0 rather than an
	 * error.
	 */
	public int getDBIndex(int nTableField) {
		if (Integer.MAX_VALUE == nTableField)
			return 0;

		// The mask keeps the result in 0..65535, so 0x00030005 gives table 3.
		int nTable = nTableField >> 16 & 0xffff;

		if (0 > nTable || size() <= nTable) {
			return 0;
		}

		TableMaster pMaster = (TableMaster) getAt(ShiftLib.TABLE(nTableField));
		return pMaster.getDBIndex();
	}

	/**
	 * Kinds 1-19 are table queries and 22-99 are field queries; 0, 20, 21, 100 and above, and any
	 * bad table or field index, all give "".
	 */
	public String getDBInfo(int nKind, int nTableField, boolean b) {
		TableMaster pTM;
		FieldMaster pFM;

		int nAlias = nTableField >> 16 & 0xffff;
		if (nAlias < 0 || nAlias >= getCount())
			return "";

		pTM = (TableMaster) getAt(nAlias);
		if (pTM == null) {
			return "";
		}

		String str = "";
		if (0 < nKind && 20 > nKind) {
			str = getTableInfo(nKind, nTableField, b, pTM);
		} else if (21 < nKind && 100 > nKind) {
			if (ShiftLib.FIELD(nTableField) < 0 || ShiftLib.FIELD(nTableField) >= pTM.getSize())
				return "";

			pFM = (FieldMaster) pTM.getAt(ShiftLib.FIELD(nTableField));
			if (pFM == null) {
				return "";
			}

			str = getFieldInfo(nKind, nTableField, b, pTM, pFM);
		}

		return str;
	}

	public LightJDoc getDocument() {
		return m_objDoc;
	}

	/**
	 * The field index must also be within the table's size, even though only the table's DSN is
	 * returned.
	 */
	public String getDSN(int nTableField) {
		int nTable = ShiftLib.TABLE(nTableField);
		int nField = ShiftLib.FIELD(nTableField);
		if (nTable >= getCount() || nField >= ((TableMaster) getAt(nTable)).getSize()) {
			return "";
		}
		if (nTable >= getCount()) {
			return "";
		}
		return ((TableMaster) getAt(nTable)).getDSN();

	}

	public String getFieldProperVar(int nTableField) {

		if (Integer.MAX_VALUE == nTableField)
			return "";

		int nTable = nTableField >> 16 & 0xffff;

		if (0 > nTable || getSize() <= nTable) {
			return "";
		}

		TableMaster pMaster = (TableMaster) getAt(ShiftLib.TABLE(nTableField));

		if (null != pMaster) {
			return pMaster.getFieldProperVar(ShiftLib.FIELD(nTableField));
		} else
			return "";
	}

	public Information getInformation() {
		return m_pInformation;
	}

	public CMapStringToWordX getScriptVarMap() {
		return m_pScriptVarMap;
	}

	public TableMaster getTableMaster(int nNumber) {
		if (nNumber >= 0 && nNumber < getCount())
			return (TableMaster) getAt(nNumber);
		else
			return null;
	}

	/**
	 * Recreates the two helper arrays if they are null, then sets every non-null table's
	 * back-reference to this object.
	 */
	public void initDBMaster() {

		if (m_poaBackSQLSelect == null) {
			m_poaBackSQLSelect = new CObArray();
		}

		if (m_psaFieldInfo == null) {
			m_psaFieldInfo = new CObArray();
		}

		// Setting DBMaster reference
		int nCount = getCount();
		for (int i = 0; i < nCount; i++) {
			TableMaster pTableMaster = (TableMaster) getAt(i);
			if (pTableMaster == null)
				continue;
			pTableMaster.setDBMaster(this);
		}
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// On load the list is cleared first, so entries from an earlier load do not pile up ahead
		// of the ones read now.
		if (!ar.isStored())
			clear();

		super.serialize(ar);

		// Entries that are not TableMaster are skipped by the empty catch, so only real tables get
		// the back-reference.
		for (int i = 0; i < getCount(); i++) {
			try {
				((TableMaster) get(i)).setDBMaster(this);
			} catch (ClassCastException e) {
			}
		}

		if (!ar.isStored()) {
			// These reads must follow the archive's layout. For example, version 103 reads the
			// query managers and the script map but not m_poaNtoaSQL.
			int version = ar.getVersion("__DM");

			if (m_alQueryManagers == null) {
				m_alQueryManagers = new CObArray();
			}
			m_alQueryManagers.removeAll();
			m_alQueryManagers.serialize(ar);

			if (100 < version) {
				m_pScriptVarMap.serialize(ar);
			}
			if (105 < version) {
				if (m_poaNtoaSQL == null) {
					m_poaNtoaSQL = new CObArray();
				}
				m_poaNtoaSQL.serialize(ar);
			}

		}
	}

	public void setDocument(LightJDoc pDoc) {
		m_objDoc = pDoc;
	}

	/**
	 * Returns null when managers were never loaded, when the kind slot is empty, when the index is
	 * past the list, or when the entry is not a DocQueryMgr.
	 */
	public DocQueryMgr getAtSQLManager(int nSqlKind, int nSqlIndex) {
		if (m_alQueryManagers == null)
			return null;
		CObArray poa = (CObArray) m_alQueryManagers.getAt(nSqlKind);
		if (poa == null || nSqlIndex >= poa.size())
			return null;

		Object ret = poa.getAt(nSqlIndex);
		if (ret == null || ret instanceof DocQueryMgr == false) {
			return null;
		} else {
			return (DocQueryMgr) ret;
		}
	}

	/**
	 * Kinds outside 0..4 get a fresh empty array; otherwise whatever slot nSqlKind holds is
	 * returned, which may be null.
	 */
	public CObArray getAtSQLKindManager(int nSqlKind) {
		CObArray none = new CObArray();
		CObArray List = m_alQueryManagers;

		if (0 <= nSqlKind && 5 > nSqlKind) {
			none = (CObArray) m_alQueryManagers.getAt(nSqlKind);
		}

		return none;
	}

	/**
	 * Linear scan of the kind-4 list that returns the first manager whose text equals strSQLName
	 * exactly, case included.
	 */
	public DocQueryMgr getOuterQueryMangerByName(String strSQLName) {
		CObArray poaSQLList = (CObArray) m_alQueryManagers.getAt(4);
		if (poaSQLList == null)
			return null;
		DocQueryMgr pManager = null;
		for (int i = 0; i < poaSQLList.size(); i++) {
			pManager = (DocQueryMgr) poaSQLList.get(i);
			if (pManager.getText().equals(strSQLName))
				return pManager;
		}
		return null;
	}

	public DocQueryMgr getOuterQueryManagerBySQLIndex(int nSQLIndex) {
		CObArray poaSQLList = (CObArray) m_alQueryManagers.getAt(4);
		if (poaSQLList == null)
			return null;
		Object pSQLMaster = poaSQLList.getAt(nSQLIndex);

		// An exact class match is needed here, so subclasses of DocQueryMgr give null, unlike the
		// instanceof test in getAtSQLManager.
		if(pSQLMaster != null && pSQLMaster.getClass() == DocQueryMgr.class){
			return (DocQueryMgr)pSQLMaster;
		}
		return null;
	}

	/**
	 * Qualifies a column expression with a table alias: "#A.COL" becomes "T.COL", and a bare "COL"
	 * becomes "T.COL".
	 */
	private String getAliasFieldName(String strField, String strAlias) {
		String strReturn = strField.trim();

		int nFir = strReturn.indexOf("#A.");
		if (-1 < nFir) {
			String strFront = strReturn.substring(0, nFir);
			String strLast = strAlias + "." + strReturn.substring(nFir + 3);

			strReturn = strFront + strLast;
		} else {
			int nStart = strReturn.indexOf("(");
			int nStartPos = nStart + 1;
			int nEnd = strReturn.indexOf(")", nStartPos);

			// With no complete parenthesis pair, the whole trimmed text is simply prefixed with
			// the alias.
			if (-1 == nStart || -1 == nEnd) {
				strReturn = strAlias + "." + strReturn;
			} else {
				// No #A. but a parenthesis: treat it as a function call and prefix its argument with the alias
				int nFirstComma = strReturn.indexOf(",");
				// "UPPER(COL)" becomes "UPPER(T.COL)". String.replace swaps every occurrence of
				// the argument text, not only the one inside the parentheses.
				if (-1 == nFirstComma) {
					String strFieldgetAlias = strReturn.substring(nStartPos, nEnd).trim();
					strReturn = strReturn.replace(strFieldgetAlias, strAlias + "." + strFieldgetAlias);
				} else if (-1 < nFirstComma) {
					// "NVL(COL, 0)" has a single ')' and so takes the branch below, where the
					// whole argument text "COL, 0" gets the prefix, giving "NVL(T.COL, 0)".
					int nLastClose = strReturn.lastIndexOf(")");

					// The first closing parenthesis is also the last one
					if (nLastClose == nEnd) {
						String strFieldgetAlias = strReturn.substring(nStartPos, nEnd).trim();
						strReturn = strReturn.replace(strFieldgetAlias, strAlias + "." + strFieldgetAlias);
					} else {
						// With nested calls, the text after the first comma and up to the next
						// comma gets the alias: "F(G(X),Y)" gives strRaw "G(X),Y", target "Y", and
						// the result "F(G(X),T.Y)".
						String strRaw = strReturn.substring(nStartPos, nLastClose).trim();
						String strTarget = strRaw.substring(strRaw.indexOf(",") + 1);
						int nTargetEnd = strTarget.indexOf(",");
						if (-1 < nTargetEnd) {
							strTarget = strTarget.substring(0, nTargetEnd);
						}
						strReturn = strReturn.replace(strTarget, strAlias + "." + strTarget);
					}
				}
			}
		}

		return strReturn;
	}

	/**
	 * nAlias carries the full packed table/field value; its upper 16 bits give the index passed to
	 * pTM.getAlias. Unknown kinds give "".
	 */
	private String getFieldInfo(int nKind, int nAlias, boolean b, TableMaster pTM, FieldMaster pFM) {

		int nAliasIndex = nAlias >> 16 & 0x0000ffff;
		String strReturn = "";
		FieldMaster pField = pFM;
		String strTemp = "";
		switch (nKind) {
		case 22:
			strTemp = pField.getFieldName();
			if (strTemp.length() == 0)
				return strReturn;
			else {
				if (b) {
					strReturn = getAliasFieldName(strTemp, pTM.getAlias(nAliasIndex));
				} else {
					strReturn = strTemp;
				}
			}
			break;
		case 23:
			strTemp = pTM.getTableName();
			strReturn = pField.getFieldName();

			if (strTemp.length() > 0 && strReturn.length() > 0) {
				strReturn = strTemp + "." + strReturn;
			}

			break;
		case 28:
			strReturn = TypeX.toString(pField.getPeriod());
			break;
		case 24:
			pField.getFieldType();
			if (pField.isCharType()) {
				// The placeholder embeds the whole packed value in decimal. Char fields get single
				// quotes, for example '#VALUE(196613)' for 0x00030005.
				strReturn = "'#VALUE(" + TypeX.toString(nAlias) + ")'";
			} else
				strReturn = "#VALUE(" + TypeX.toString(nAlias) + ")";
			break;
		case 25:
			pField.getFieldType();
			if (pField.isCharType()) {
				String strValue = pField.getFieldValue(true);
				// Embedded single quotes are doubled, so O'Neil becomes 'O''Neil'. A null value
				// becomes ''.
				strReturn = "'" + (strValue == null ? "" : strValue.replace("'", "''")) + "'";
			} else
				strReturn = pField.getFieldValue(true);
			break;
		case 26:
			strReturn= pField.getPrefix();
			break;
		}
		return strReturn;
	}

	/**
	 * Kinds 1 and 6 both give the bare table name; kinds 3 and 7 add " alias" when b is true; kind
	 * 19 gives only the alias; other kinds give "".
	 */
	private String getTableInfo(int nKind, int nAlias, boolean b, TableMaster pTM) {

		int nAliasIndex = nAlias >> 16 & 0x0000ffff;
		String strReturn = "";
		try{
			switch (nKind) {
			case 1:
				return pTM.getTableName();
			case 2:
				return pTM.getOwner();
			case 3:
				strReturn = pTM.getOwner() + pTM.getTableName();
				if (b) {
					strReturn = strReturn + " " + pTM.getAlias(nAliasIndex);
				}
				break;
			case 4:

				return getDSN(nAlias);
			case 6:
				return pTM.getTableName();
			case 7:
				strReturn = pTM.getTableName();
				if (b) {
					strReturn = strReturn + " " + pTM.getAlias(nAliasIndex);
				}
				break;
			case 19:
				return pTM.getAlias(nAliasIndex);
			}
		}
		catch(Exception e){
			// Any exception from the table getters is printed and swallowed, so the caller gets ""
			// or whatever was built before it.
			e.printStackTrace();
		}
		return strReturn;
	}

	public String getFieldValue(int nTableField, boolean b) {
		if (Integer.MAX_VALUE == nTableField)
			return "";

		int nTable = nTableField >> 16 & 0xffff;

		if (0 > nTable || getCount() <= nTable) {
			return "";
		}

		TableMaster pMaster = (TableMaster) getAt(ShiftLib.TABLE(nTableField));

		if (null != pMaster) {
			return pMaster.getFieldValue(ShiftLib.FIELD(nTableField), b);
		} else
			return "";
	}

	/**
	 * Reads login-info slot 11 of state manager 0 and parses it as an int; a missing state manager
	 * or an empty string gives 0.
	 */
	public int getDefaultDBKind() {

		SQLModel pSQLModel = m_objDoc.getSQLModel();
		StateManager pState = pSQLModel.getStateManager(0);
		int nKind = 0;

		if (pState != null) {
			String strType = pState.getLoginInfo(11);
			if (!StringLib.isEmpty(strType)) {
				nKind = TypeX.toInt(strType);
			}
		} else
			return 0;
		return nKind;
	}

	/**
	 * Returns "" when the table or field index is past the end; otherwise the TableMaster builds
	 * the filter for that field with the band operator.
	 */
	public String getFilter(int nTableAlias, String strBand) {
		int nTable = ShiftLib.TABLE(nTableAlias);
		int nField = ShiftLib.FIELD(nTableAlias);

		if (nTable >= size() || nField >= ((TableMaster) getAt(nTable)).getSize()) {
			return "";
		} else
			return ((TableMaster) getAt(nTable)).getFilter(nField, strBand);
	}

	public boolean setFieldValue(int nTableField, String strValue) {
		return false;
	}

	/**
	 * Pushes one DB index to every TableMaster and to every TableNode inside every DocQueryMgr in
	 * all kind slots.
	 */
	public void setChangeDBIndex(int nIndex) {
		for (int i = 0; i < getCount(); i++) {
			try {
				TableMaster pTable = (TableMaster) get(i);
				pTable.setDBIndex(nIndex);
			} catch (ClassCastException e) {
			}
		}

		if (m_alQueryManagers != null) {
			for (int i = 0; i < m_alQueryManagers.getCount(); i++) {

				CObArray psaSQL = (CObArray) m_alQueryManagers.getAt(i);
				if (psaSQL == null)
					continue;

				for (int j = 0; j < psaSQL.getCount(); j++) {
					Object Node = psaSQL.getAt(j);

					if (Node == null || Node instanceof DocQueryMgr == false)
						continue;

					DocQueryMgr pSQL = (DocQueryMgr) Node;
					// Gets sql Manager's Table
					pSQL.getTables();
					for (ISQLNode pTableNode : pSQL.getTables()) {

						Class classNow = pTableNode.getClass();

						// Only exact TableNode instances take the index; other ISQLNode classes
						// are left unchanged.
						if (classNow == TableNode.class) {
							((TableNode) pTableNode).setDBIndex(nIndex);
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the atom's scroll owner, fetches its kind-3 query by SQL index and lets that query
	 * build a WHERE clause using this object for lookups; "" if either is missing.
	 */
	public String getScrollWhereStatement(Atom pAtom) {
		String strValue = "";

		Scrollable pAtomScroll = pAtom.getScrollAtom();

		if (null != pAtomScroll) {
			DocQueryMgr pQuery = getAtSQLManager(3, pAtomScroll.getSQLIndex());

			if (null != pQuery) {
				strValue = pQuery.makeScrollWhereStatement(this);
			}
		}
		return strValue;
	}

	/**
	 * Sets the insert mode on the table at nAliasIndex and does nothing if that slot holds null.
	 */
	public void setIndexMode(int nMode, int nAliasIndex) {
		TableMaster pTable = (TableMaster) getAt(nAliasIndex);

		if (null != pTable) {
			pTable.setInsertMode(nMode);
		}
	}
}
