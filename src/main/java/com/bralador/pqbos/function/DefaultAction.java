/*
 * Moves binary and long-text field values of a document between its atoms and the database outside
 * the normal record flow, and builds the WHERE clauses these transfers use. initEndingAtomList
 * gathers the Scan, Recorder, SmartAttach and text-typed atoms of every view into
 * m_alEndingAtomList. The two loadSaveEndingImage overloads read or write one atom, either for a
 * single record or for one scroll row. Each transfer takes its WHERE text from a getExternalWhere
 * overload, lets SqlQueryLib replace atom variable names from the shared document, and calls
 * DataService with the SQL model's module key and local flag for the atom's database index. The
 * four caught DataService exception types come back as a false return.
 */
package com.bralador.pqbos.function;

import android.content.Context;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public class DefaultAction {
	protected LightJDoc m_objDoc = null;
	
	protected Context m_objContext = null;
	
	/**
	 * Becomes true once initEndingAtomList has run. The list is never cleared here, so a second
	 * run appends the same atoms again.
	 */
	protected boolean m_bInitEndingAtom = false;
	protected ArrayList<Atom> m_alEndingAtomList = new ArrayList<Atom>();
	/**
	 * Starts null and is not assigned in this class, so it must be filled before
	 * getExternalWhere(String) iterates it.
	 */
	protected ArrayList<DefaultKeyGroup> m_alDefaultKeyGroup = null;	// 멀티테이블 키관리를 위한 오브젝트 리스트
	/**
	 * Supplies the local-or-remote flag, owner name, module key and query conversion for each
	 * database index used below.
	 */
	protected SQLModel m_objSQLModel = null;
	
	public DefaultAction(LightJDoc doc, SQLModel model){
		m_objDoc = doc;
		// The context is read from the document once, so doc must be non-null; the context is
		// later used only to read a string resource.
		m_objContext = m_objDoc.getContext();
		m_objSQLModel = model;
	}
	
	// Scan, Recorder, SmartAttach, TEXT 필드는 DataService 로 직접 저장하거나 읽어 옵니다.
	protected boolean loadSaveEndingImage(Atom objAtom, boolean bIsSave){
		// Returns false when the atom has no DBMaster or attribute, or when DataService throws.
		// Returns true when the table or field name is empty, so an atom without a column mapping
		// counts as done.
		InputScndAttrib objISA = (InputScndAttrib)objAtom.getAttrib();
		if (objAtom.getDBMaster() == null || objISA == null){
			return false;
		}

		int nDBIndex = objISA.getDBIndex();
		// A negative index is clamped, so -1 becomes 0 for the model lookups and DataService
		// calls.
		nDBIndex = nDBIndex < 0 ? 0 : nDBIndex;
		String strTableName = objAtom.getDBInfo(1, false);
		String strFieldName = objAtom.getDBInfo(22, false);
		if (StringLib.isEmpty(strTableName) || StringLib.isEmpty(strFieldName))
			return true;
		// The WHERE text is built from the unqualified table name, before any owner prefix is
		// added below.
		String strClause = getExternalWhere(strTableName, objAtom);
		
		boolean bIsLocalDB = m_objSQLModel.isLocalDB(nDBIndex);
		String strDBOwner = m_objSQLModel.getStateManager(nDBIndex).getOwnerWithDBName(nDBIndex);
		// Only remote databases get the owner prefix: owner X and table T give "X.T", while a
		// local database keeps "T".
		if (!bIsLocalDB && !StringLib.isEmpty(strDBOwner)) {
			strTableName = (new StringBuffer()).append(strDBOwner).append(".").append(strTableName).toString();
		}
			
		// This SELECT is used only by the load branch, and it has no filter when the clause is
		// empty.
		String strSQL = "SELECT "+strFieldName+" FROM "+strTableName;
		if (!StringLib.isEmpty(strClause)){
			strSQL = strSQL + " WHERE " + strClause;
		}
		
		String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
					
		if (bIsSave){
			byte[] byData = null;
			boolean bIsText = false;
			// The source bytes are chosen by atom kind. Any other atom counts as text only when
			// its field type string equals "text"; otherwise byData stays null and the column is
			// set to NULL.
			if (objAtom.isKindOf(Scan.class)){
				byData = ((Scan)objAtom).getImageValue();
			}	
			else if (objAtom.isKindOf(Recorder.class)){
				byData = ((Recorder)objAtom).getByteValue();
			}	
			else if (objAtom.isKindOf(SmartAttach.class)){
				byData = ((SmartAttach)objAtom).getByteValue();
			}	
			else{
				String strFieldType = objAtom.getAttrib().getFieldTypeString();
				if (strFieldType.equals("text")){
					bIsText = true;
				}	
			}
			
			// DataService 를 직접 호출해서 업데이트 합니다.
			try{
				String strClause2 = SqlQueryLib.replaceAtomVarName(m_objSQLModel.convertQuery(strClause, objAtom.getDBIndex()), m_objDoc, false);
				
				if (bIsText){
					String strTemp = objAtom.getValue().toString(); 
					// 값 안의 작은따옴표는 '' 로 바꿔서 넣습니다.
					if (strTemp.contains("'"))
						strTemp = strTemp.replace("'", "''");
					// The text goes inline as a literal, so a value such as O'Neil is written as
					// 'O''Neil'.
					String strSQL2 = "UPDATE "+strTableName+" SET "+strFieldName+" = '"+strTemp+"' WHERE "+strClause2;
					DataService.executeSQL(strSQL2, "23", nDBIndex, strModuleKey, bIsLocalDB);
				}
				else if (byData != null)
					DataService.executeBlob(byData, strFieldName, strTableName, strClause2, "23", nDBIndex, strModuleKey, bIsLocalDB);
				else{
					// 데이터가 없으면 빈 byte 대신 NULL 로 저장합니다.
					String strSQL2 = "UPDATE "+strTableName+" SET "+strFieldName+" = NULL WHERE "+strClause2;
					DataService.executeSQL(strSQL2, "23", nDBIndex, strModuleKey, bIsLocalDB);
				}
			}
			catch (PQDataServiceException e) {
				// All four exception types map to false with nothing rethrown, so the caller
				// cannot tell which step failed.
				return false;
			} catch (PQRemoteException e) {
				return false;
			} catch (PQLocalDBException e) {
				return false;			
			} catch (PQSessionTimeOutException e) {
				return false;							
			}	
		}
		else{		
			// On load, the field type alone decides between a scalar read and a blob read,
			// whatever the atom's kind.
			boolean bIsText = objAtom.getAttrib().getFieldTypeString().equals("text");
			
			Object objImageData = null;
			try{
				// DataService 를 직접 호출해서 값을 읽어 옵니다.
				String strSQL2 = SqlQueryLib.replaceAtomVarName(m_objSQLModel.convertQuery(strSQL, objAtom.getDBIndex()), m_objDoc, false);
				// Here the whole SELECT is converted and substituted, whereas the save path
				// converts only the clause.
				if (bIsText)
					objImageData = DataService.executeOpenScalarX(strSQL2, "22", nDBIndex, strModuleKey, bIsLocalDB);
				else
					objImageData = DataService.executeOpenBlob(strSQL2, "22", nDBIndex, strModuleKey, bIsLocalDB);
			} catch (PQDataServiceException e) {
				return false;
			} catch (PQRemoteException e) {
				return false;
			} catch (PQLocalDBException e) {
				return false;			
			} catch (PQSessionTimeOutException e) {
				return false;							
			}
			
			// A null result clears the Scan image or sets Recorder and SmartAttach bytes to null.
			// For any other atom, a null result leaves the current value as it is, and a non-null
			// one is cast to String.
			if (objAtom.isKindOf(Scan.class)){
				if (objImageData != null){
					byte[] byData = (byte[])objImageData;
					((Scan)objAtom).setValue(byData);
				}		
				else{
					// 데이터가 없으면 이전 이미지를 지웁니다.
					((Scan)objAtom).clearEmptyImage();
				}
			}	
			else if (objAtom.isKindOf(Recorder.class)){
				if (objImageData != null){
					byte[] byData = (byte[])objImageData;
					((Recorder)objAtom).setByteValue(byData);
				}
				else
					((Recorder)objAtom).setByteValue(null);
			}	
			else if (objAtom.isKindOf(SmartAttach.class)){
				if (objImageData != null){
					byte[] byData = (byte[])objImageData;
					((SmartAttach)objAtom).setByteValue(byData);
				}		
				else
					((SmartAttach)objAtom).setByteValue(null);
			}	
			else
				if (objImageData != null)
					objAtom.setValue((String)objImageData);

		}
		return true;
	}	
	
	// 스크롤의 nRow 번째 행 데이터를 저장하거나 읽어 옵니다.
	protected boolean loadSaveEndingImage(Atom objAtom, boolean bIsSave, int nRow){
		// This row overload differs from the single-record one in two ways: the clause comes from
		// getExternalWhere(Atom, int), and an empty clause returns false instead of running
		// without a filter.
		InputScndAttrib objISA = (InputScndAttrib)objAtom.getAttrib();
		if (objAtom.getDBMaster() == null || objISA == null){
			return false;
		}
		
		int nDBIndex = objISA.getDBIndex();
		nDBIndex = nDBIndex < 0 ? 0 : nDBIndex;
		String strTableName = objAtom.getDBInfo(1, false);
		String strFieldName = objAtom.getDBInfo(22, false);
		if (StringLib.isEmpty(strTableName) || StringLib.isEmpty(strFieldName))
			return true;
		String strSQL = null;
		String strClause = getExternalWhere(objAtom, nRow);
		boolean bIsLocalDB = m_objSQLModel.isLocalDB(nDBIndex);
		String strDBOwner = m_objSQLModel.getStateManager(nDBIndex).getOwnerWithDBName(nDBIndex);
		if (!bIsLocalDB && !StringLib.isEmpty(strDBOwner)) {
			strTableName = (new StringBuffer()).append(strDBOwner).append(".").append(strTableName).toString();
		}
		strSQL = "SELECT "+strFieldName+" FROM "+strTableName;
		if (StringLib.isEmpty(strClause))
			return false;
		// The clause is converted and substituted once and then used by both the SELECT and the
		// UPDATE or blob write.
		String strClause2 = SqlQueryLib.replaceAtomVarName(m_objSQLModel.convertQuery(strClause, objAtom.getDBIndex()), m_objDoc, false);
		strSQL = strSQL + " WHERE " + strClause2;
		
		String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
		
		if (bIsSave){
			byte[] byData = null;
			// Only Scan reads the bytes of row nRow; Recorder and SmartAttach give their single
			// current value whatever the row. No text branch exists here, so any other atom kind
			// writes NULL.
			if (objAtom.isKindOf(Scan.class)){
				byData = ((Scan)objAtom).getImageValue(nRow);
			}	
			else if (objAtom.isKindOf(Recorder.class)){
				byData = ((Recorder)objAtom).getByteValue();
			}	
			else if (objAtom.isKindOf(SmartAttach.class)){
				byData = ((SmartAttach)objAtom).getByteValue();
			}	
			
			try{
				// DataService 를 직접 호출해서 업데이트 합니다.
				if (byData != null)
					DataService.executeBlob(byData, strFieldName, strTableName, strClause2, "23", nDBIndex, strModuleKey, bIsLocalDB);
				else{
					// 데이터가 없으면 빈 byte 대신 NULL 로 저장합니다.
					String strSQL2 = "UPDATE "+strTableName+" SET "+strFieldName+" = NULL WHERE "+strClause2;
					DataService.executeSQL(strSQL2, "23", nDBIndex, strModuleKey, bIsLocalDB);
				}
			} catch (PQDataServiceException e) {
				return false;
			} catch (PQRemoteException e) {
				return false;
			} catch (PQLocalDBException e) {
				return false;			
			} catch (PQSessionTimeOutException e) {
				return false;							
			}	
		}
		else{
			Object objImageData = null;
			try{
				// DataService 를 직접 호출해서 값을 읽어 옵니다.
				objImageData = DataService.executeOpenBlob(strSQL, "22", nDBIndex, strModuleKey, bIsLocalDB);
			} catch (PQDataServiceException e) {
				return false;
			} catch (PQRemoteException e) {
				return false;
			} catch (PQLocalDBException e) {
				return false;			
			} catch (PQSessionTimeOutException e) {
				return false;							
			}
			
			// A Scan receives the row index and the SELECT used along with the bytes. Atoms of
			// other kinds are left untouched on load.
			if (objAtom.isKindOf(Scan.class)){
				if (objImageData != null){
					byte[] byData = (byte[])objImageData;
					((Scan)objAtom).setValue(byData, nRow, strSQL);
				}		
				else{
					// 데이터가 없으면 이전 이미지를 지웁니다.
					((Scan)objAtom).clearEmptyImage();
				}
			}	
			else if (objAtom.isKindOf(Recorder.class)){
				if (objImageData != null){
					byte[] byData = (byte[])objImageData;
					((Recorder)objAtom).setByteValue(byData);
				}
				else
					((Recorder)objAtom).setByteValue(null);
			}	
			else if (objAtom.isKindOf(SmartAttach.class)){
				if (objImageData != null){
					byte[] byData = (byte[])objImageData;
					((SmartAttach)objAtom).setByteValue(byData);
				}		
				else
					((SmartAttach)objAtom).setByteValue(null);
			}	
		}
		return true;
	}
	
	// 스크롤 관계 필드 값들을 AND 조건으로 쿼리 뒤에 붙입니다.
	private String convertScrollRealationQueryString(String strTableName, String strQuery, Scrollable objScroll){
		// For each relation atom of the scroll, removes the token read from the
		// msg_defaultaction_1 resource from its variable name, looks up the document atom with the
		// remaining name, and appends a quoted equality. For example, value 7 on field K of table
		// T adds " AND T.K = '7'".
		CObArray oaRelation = objScroll.getRelationFieldAtomList();
		for (int i = 0; i < oaRelation.getCount(); i++) {
			String strVarName = ((Atom)oaRelation.get(i)).getVarName();
			String strToken = m_objContext.getString(R.string.msg_defaultaction_1);
			if (strVarName.contains(strToken))
				strVarName = strVarName.replace(strToken, "");
			Atom objRelAtom = m_objDoc.getAtomByVarName(strVarName);
			strQuery = strQuery + " AND " + strTableName + "." + objRelAtom.getFieldName() + " = '" + String.valueOf(objRelAtom.getValue()).replace("'", "''") + "'";
		}
		return strQuery;
	}
	
	// 숫자 형식이면 그대로, 아니면 작은따옴표를 '' 로 바꾼 문자열 리터럴로 반환합니다.
	private static String toNumericLiteral(String strValue) {
		// Uses BigDecimal parsing as the numeric test. " 12.50" returns 12.50 unquoted and
		// trimmed, and "1E3" also passes. "12a" becomes '12a' and O'K becomes 'O''K', both built
		// from the untrimmed value. An empty string fails the parse and yields ''.
		String strTrim = strValue.trim();
		try {
			new BigDecimal(strTrim);
			return strTrim;
		} catch (NumberFormatException e) {
			return "'" + strValue.replace("'", "''") + "'";
		}
	}
	
	/**
	 * Finds the first key group whose table name equals the given name exactly (case-sensitive).
	 * It returns the SELECT WHERE of the query manager that the group's first key atom's DBMaster
	 * holds for that SQL index, or "" when no group matches.
	 */
	protected String getExternalWhere(String strTableName){
		strTableName = StringLib.trimEnd(strTableName);
		if (StringLib.isEmpty(strTableName))
			return "";
		
		String strRet = "";
		// Any owner prefix is dropped: "OWN.ORDERS " trims to "OWN.ORDERS" and then becomes
		// "ORDERS".
		int nPos = strTableName.lastIndexOf('.');
		if( -1 < nPos )
			strTableName = strTableName.substring( nPos + 1 );
			
		Iterator<DefaultKeyGroup> iter = m_alDefaultKeyGroup.iterator();
		while (iter.hasNext()) {
			DefaultKeyGroup objDefaultKeyGroup = iter.next();
			
			if (objDefaultKeyGroup.getTableName().equals(strTableName)){
				Atom objKeyAtom = objDefaultKeyGroup.getDefaultKeyAtom().get(0);
				int nSQLIndex = objKeyAtom.getSQLIndex();
				// A negative SQL index falls back to the raw index of the same atom.
				if (nSQLIndex < 0)
					nSQLIndex                                                                                                                                                               = objKeyAtom.getSQLIndexRaw();
				
				DocQueryMgr objDocQueryMgr = objKeyAtom.getDBMaster().getAtSQLManager(3, nSQLIndex);
				if (objDocQueryMgr != null)
					strRet = objDocQueryMgr.getWhereForSelect();
				// Only the first matching group is used, even when its query manager is null.
				break;
			}	
		}
		return strRet;
	}
		
	/**
	 * Walks the document's order atoms that do DB I/O and ANDs two kinds of condition. Load fields
	 * mapped, through objAtom's DBMaster at their field index, to the same table
	 * (case-insensitive) add their "==" filter. Atoms whose attribute class is exactly
	 * InputScndAttrib, with a different sub table, add subfield=key.
	 */
	public String getExternalWhere(String strTableName, Atom objAtom) {
		strTableName = StringLib.trimEnd(strTableName);
		if (StringLib.isEmpty(strTableName))
			return "";
		
		String strRet = "";
		int nPos = strTableName.lastIndexOf('.');
		if( -1 < nPos )
			strTableName = strTableName.substring( nPos + 1 );
		
		ArrayList<Atom> alOrderAtom = m_objDoc.getOrderAtom();
		Iterator<Atom> iter = alOrderAtom.iterator();
		while (iter.hasNext()) {
			Atom objTempAtom = iter.next();
			if (!objTempAtom.isDBIO())
				continue;
			
			int nFieldIndex = objTempAtom.getFieldIndex();
			DBMaster objDBMaster = objAtom.getDBMaster();

			// 같은 테이블의 로드 필드면 필터 조건을 추가합니다.
			if (objTempAtom.isLoadField()){
				objDBMaster = objAtom.getDBMaster();
				String strTableName2 = objDBMaster.getDBInfo(1, nFieldIndex, false).trim();
				if (strTableName2.length() > 0 && strTableName2.equalsIgnoreCase(strTableName)){
					String strWhere = objDBMaster.getFilter(nFieldIndex, "==");
				
					// The duplicate test is by substring, so a filter A=1 met twice is added once.
					if (strWhere.length() > 0 && -1 >= strRet.indexOf(strWhere)){
						if (strRet.length() > 0)
							strRet += " AND ";
						strRet += strWhere;
					}
					// A load field that matches the table never also produces a sub-table
					// condition.
					continue;
				}
			}
			
			// 서브 테이블이 다른 InputScndAttrib 이면 서브 필드 = 값 조건을 추가합니다.
			InputScndAttrib objISA = (InputScndAttrib)objTempAtom.getAttrib(false);
			if (objISA != null) {
				Class cRef = objISA.getClass();
				// Subclasses of InputScndAttrib are skipped because the class must match exactly.
				if (InputScndAttrib.class != cRef)
					continue;
				
				String strTableName2 = objISA.getSubTableName(0).trim();
				if (strTableName2.length() == 0 || strTableName2.equalsIgnoreCase(strTableName))
					continue;
				String strKey = objDBMaster.getDBInfo(25, nFieldIndex, false).trim();
				if (strKey.length() == 0)
					continue;
		
				// The key text is inserted unquoted: sub field P with key K1 gives "P=K1".
				String strWhere = objISA.getSubFieldName(0)+ "="+strKey;
				if (strWhere.length() > 0){
					if (strRet.length() > 0)
						strRet += " AND ";
					strRet += strWhere;
				}
			}				
		}
		
		return strRet;
	}
	
	/**
	 * Builds row conditions from the load fields bound to the atom's scroll. Each uses the passed
	 * table name and reads the row value by the attribute's proper variable name. Table T, field
	 * ID and char value A'B give T.ID = 'A''B'; a non-char value 5 gives T.ID = 5. Returns "" when
	 * the atom has no scroll.
	 */
	public String getExternalWhere(String strTableName, Atom objAtom, int nRow) {
		strTableName = StringLib.trimEnd(strTableName);
		if (StringLib.isEmpty(strTableName))
			return "";
		
		String strRet = "";
		int nPos = strTableName.lastIndexOf('.');
		if( -1 < nPos )
			strTableName = strTableName.substring( nPos + 1 );
		
		Scrollable objScroll = objAtom.getScrollAtom();
		if (objScroll == null)
			return strRet;
		ArrayList<Atom> alBinding = objScroll.getBindedAtoms();
		Iterator<Atom> iter = alBinding.iterator();
		while (iter.hasNext()) {
			Atom objTempAtom = iter.next();
			if (!objTempAtom.isDBIO())
				continue;
			
			if (objTempAtom.isLoadField()){
				String strKey = objScroll.getValue(nRow, objTempAtom.getAttrib().getProperVar());
				if (!StringLib.isEmpty(strKey)) {
					String strWhere = "";
					String strFieldName = objTempAtom.getDBInfo(22, false);
					strTableName = strTableName.trim();
					if (!StringLib.isEmpty(strTableName) && !StringLib.isEmpty(strFieldName)) {
						if (objTempAtom.getAttrib().getFieldTypeString().equals("char")) {
							strWhere = String.format("%s.%s = '%s'", strTableName, strFieldName, strKey.replace("'", "''"));
						}
						else {
							strWhere = String.format("%s.%s = %s", strTableName, strFieldName, toNumericLiteral(strKey));
						}
						if (strWhere.length() > 0) {
							if (strRet.length() > 0) {
								strRet += " AND ";
							}
							strRet += strWhere;
						}
					}
				}
			}			
		}
		return strRet;
	}
	
	/**
	 * The list follows the order of views and then the atoms within each view. Besides Scan,
	 * Recorder and SmartAttach atoms, any atom whose field type string is "text" is added.
	 */
	protected void initEndingAtomList() {
		// create list
		CObArray oaDMTView = m_objDoc.getViewList();
		for (int i = 0; i < oaDMTView.size(); i++) {
			LightDMTView objView = (LightDMTView)oaDMTView.get(i);
			Iterable<Atom> alAtom = (Iterable<Atom>)objView.getAtomList();
			Iterator<Atom> iter = alAtom.iterator();
			while (iter.hasNext()) {
				Atom objAtom = iter.next();
				if (objAtom.isKindOf(Scan.class))
					m_alEndingAtomList.add(objAtom);
				else if (objAtom.isKindOf(Recorder.class))
					m_alEndingAtomList.add(objAtom);
				else if (objAtom.isKindOf(SmartAttach.class))
					m_alEndingAtomList.add(objAtom);
				else{
					String strFieldType = objAtom.getAttrib().getFieldTypeString();
					if (strFieldType.equals("text"))
						m_alEndingAtomList.add(objAtom);
				}
			}			
		}
		m_bInitEndingAtom = true;
	}

	// Scroll 이 존재 한다면 nRow 행의 Scroll Binding 변수들을 연결하는 Where 문을 생성하여 반환한다
	public String getExternalWhere(Atom atom, int nRow){
		String strClause = atom.getDBMaster().getScrollWhereStatement(atom);

		Scrollable objSA = atom.getScrollAtom();
		ArrayList<Atom> alBinding = null;
		if (objSA != null){
			String strTemp = "", strTC = "", strTF = "";
			alBinding = objSA.getBindedAtoms();
			if (alBinding != null){
				Iterator<Atom> iter = alBinding.iterator();
				while (iter.hasNext()) {
					Atom objTempAtom = iter.next();
					if (!objTempAtom.isLoadField())
						continue;
					
					String strValue = objSA.getValue(nRow, objTempAtom.getVarName());
					if (StringLib.isEmpty(strValue))
						continue;
					
					strTC = objTempAtom.getDBInfo(1, false);
					strTF = objTempAtom.getDBInfo(22, false);
					if (StringLib.isEmpty(strTC) || StringLib.isEmpty(strTF))
						continue;
					// A "char" type takes the quoted branch; any other type goes through
					// toNumericLiteral.
					if (objTempAtom.getAttrib().getFieldTypeString().equals("char")) {
						strTemp = String.format("%s%s.%s = '%s'", "", strTC, strTF, strValue.replace("'", "''"));
					}
					else {
						strTemp = String.format("%s%s.%s = %s", "", strTC, strTF, toNumericLiteral(strValue));
					}
					
					if (StringLib.isEmpty(strClause))
						strClause = strClause + strTemp;
					else
						strClause = strClause + " AND " + strTemp;
				}
			}
			
			// 바인딩 조건이 없으면 스크롤 자체 컬럼에 행 번호(1부터)를 조건으로 사용
        	if (strTemp == ""){
        		strTC = objSA.getDBInfo(1, false);
    			strTF = objSA.getDBInfo(22, false);
    			// When the scroll itself has no mapped table or field, the clause built so far is
    			// returned as it is.
    			if (StringLib.isEmpty(strTC) || StringLib.isEmpty(strTF))
    				return strClause;

    			if (objSA.getAttrib().getFieldTypeString() == "char")
    				strTemp = String.format("%s%s.%s = '%s'", "", strTC, strTF, Integer.valueOf(nRow+1));
    			else
    				strTemp = String.format("%s%s.%s = %s", "", strTC, strTF, Integer.valueOf(nRow+1));
    			
				if (StringLib.isEmpty(strClause))
					strClause = strClause + strTemp;
				else
					strClause = strClause + " AND " + strTemp;
    		}
		}

		// With no scroll atom, this is the DBMaster's scroll statement unchanged.
		return strClause;
	}
}
