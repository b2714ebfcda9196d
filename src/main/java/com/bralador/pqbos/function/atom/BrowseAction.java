/*
 * Runs a browse search for a Browse atom of a LightJDoc and feeds the result into the atom, into
 * linked charts and into summary inputs. executeSearch(String, ...) stores the parameters and
 * picks the atom. executeSearch(Atom) then builds the SELECT from the atom's DocQueryMgr and
 * fetches rows either through EnterpriseService or through executeDBIO, on a worker thread or
 * inline. Every path ends in resultProc, which passes m_objResultTable to handleResult, runs a
 * column SUM query and fires the atom's post script. In cursor mode a later call continues an open
 * cursor with an empty query instead of rebuilding it.
 */
package com.bralador.pqbos.function.atom;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.enterprise.EnterpriseEnvironment;
import com.bralador.pqbos.enterprise.EnterpriseService;
import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DBGridExAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class BrowseAction extends SearchAction {

	/**
	 * Rows fetched per cursor call; executeDBIO passes 0 instead when the atom is set to load
	 * everything.
	 */
	protected int m_nCursorSize = 50;
	/**
	 * Written by executeDBIO, possibly on the worker thread, and read by resultProc once the fetch
	 * is done; executeSearch nulls it first, so a failed fetch leaves it null.
	 */
	private JCursorDBTable m_objResultTable = null;

	/**
	 * Database index of the atom's query manager, set in executeSearch and reused by
	 * doColumnSumQuery for the SUM query.
	 */
	protected int m_nDBIndex;

	/**
	 * Set only by the public executeSearch; resultProc, executeDBIO and handleResult all read it,
	 * so a search must go through that entry point first.
	 */
	protected Browse m_objBrowseAtom;
	protected BrowseActionParam m_objBrowseParam;
	protected EnterpriseService m_pEnterpriseService;

	/**
	 * When true, and Action.s_DialogShow is false, the fetch runs on a background thread;
	 * otherwise it runs inline.
	 */
	private boolean m_bThreadSearch = true;

	 
	public void setThreadSearch(boolean param){
		m_bThreadSearch = param;
	}
	
	public BrowseAction(LightJDoc doc) {
		super(doc);
	}


	/**
	 * Uses the atom named by param, or the document's first Browse atom when param is empty or
	 * names nothing. A non-Browse atom makes the call a no-op. The parameter object is stored even
	 * in that case.
	 */
	public void executeSearch(String param, BrowseActionParam actionParam) {
		m_objBrowseParam = actionParam;

		Atom atom = null;
		if (!StringLib.isEmpty(param))
			atom = m_objDoc.getAtomByVarName(param);
		if (atom == null)
			atom = m_objDoc.getFirstBrowseAtom(Browse.class);
		
		if(atom != null &&atom instanceof Browse){
			m_objBrowseAtom = (Browse)atom;
			executeSearch(atom);
		}

	}

	/**
	 * Reads m_objBrowseParam, so the caller must set it first. The query manager is looked up with
	 * type 4; a DBGridEx uses its secondary SQL index, as resultProc does.
	 */
	protected void executeSearch(Atom atom) {
		boolean bCursor = m_objBrowseParam.isCursor();
		
		int nSQLIndex = atom.getSQLIndex();
		int nQuerySQLIndex = nSQLIndex;
		if(atom instanceof DBGridEx){
			nQuerySQLIndex = atom.getSQLIndex(1);			
		}
		DocQueryMgr atSqlMgr = atom.getDBMaster().getAtSQLManager(4, nQuerySQLIndex);
		// With no query manager, nothing is fetched and the part-SQL slots below are not reset.
		if(atSqlMgr == null)return;
		m_nDBIndex = atSqlMgr.getDBIndex();
		
		String query = "";

		// A query is built when not in cursor mode, or in cursor mode when the condition changed
		// and the atom is not all-load. Otherwise query stays empty, and executeDBIO continues the
		// existing cursor with option 1.
		if(true == bCursor && ((m_objBrowseAtom.isChangedCondition() && ((BrowseAttrib)m_objBrowseAtom.getAttrib()).getIsAllLoad() == false))
				|| false == bCursor)
		{
			//stmt requery
			if(atSqlMgr.getSqlMode() == 5){
				// SQL mode 5 builds the statement from the user-defined SQL through getCheckSQL
				// instead of the manager's own toQuery.
				atSqlMgr.MakeFieldQuery();
				query = getCheckSQL(atSqlMgr);
			}else{
				query = getQuery(atom.getDBMaster(), atSqlMgr);
			}
			query = getPreProcessedQuery(query, m_nDBIndex);

		}

		boolean bAllLoad = false;
		// DBGridEx is tested before Browse, so a DBGridEx atom takes its all-load flag from
		// DBGridExAttrib.
		if(atom instanceof DBGridEx) {
			bAllLoad = ((DBGridExAttrib)atom.getAttrib()).getIsAllLoad();
		}else if(atom instanceof Browse) {
			bAllLoad = ((BrowseAttrib)atom.getAttrib()).getIsAllLoad();
		}

		m_objResultTable = null;

		if(EnterpriseEnvironment.getUseService()== true)
		{
			// The service path runs synchronously and tags the request with the atom's variable
			// name and the OPENCURSOR event. resultProc runs only when the service returned a
			// cursor table.
			ServiceParameter param = (ServiceParameter)m_objDoc.MakeServiceParameter();
			param.setEventVarName(atom.getVarName());
			param.setEventName(QUERY_EVENT.OPENCURSOR);

			m_pEnterpriseService = new EnterpriseService();

			m_pEnterpriseService.SetFilterAtomMap(param, atom, atSqlMgr);

			m_pEnterpriseService.ExecuteService(param, SERVICE_DEFINE.SEARCH,SERVICE_EVENT_DEFINE.BROWSE);

			m_objResultTable = m_pEnterpriseService.getQueryHelper().getCursorTable();
			if(m_objResultTable != null)
			{
            	m_pEnterpriseService.getQueryHelper().getCursorStatus();
            	
            	
            	resultProc(query);
			}
		}else{
			if(m_bThreadSearch && !Action.s_DialogShow)
				threadSearch(query, atom.getVarName(), m_nDBIndex, bAllLoad);
			else{
				normalSearch(query, atom.getVarName(), m_nDBIndex, bAllLoad);
			}
	
		}
		// Clears part-SQL slots 1, 7 and 3. Slot 1 is where getQuery stores the condition WHERE,
		// so the next search does not inherit it. On the thread path this runs right after the
		// thread starts, after the query string is already built.
		atSqlMgr.setModifyPartSQL(1, true, "");
		atSqlMgr.setModifyPartSQL(7, true, "");
		atSqlMgr.setModifyPartSQL(3, true, "");
	}
	
	/**
	 * Failures are reported on screen. A data-service failure shows a string resource rather than
	 * the exception text, and a session timeout fires LOGIN_AGAIN. resultProc still runs on every
	 * path.
	 */
	protected void normalSearch(String query,String strVarAtom,int nDBIndex, boolean bAllLoad){

		String sMessage;
		try {
			m_objResultTable = executeDBIO(query, strVarAtom, nDBIndex, bAllLoad);
		} catch (PQRemoteException e) {
			m_objResultTable =null;
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException e) {
			m_objResultTable =null;
			sMessage = m_objDoc.getActivityCtx().getText(R.string.msg_browseaction_2).toString();
			Toast.makeText(m_objDoc.getActivityCtx(), sMessage, Toast.LENGTH_LONG).show();
		} catch (PQLocalDBException e) {
			m_objResultTable =null;
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (PQSessionTimeOutException e) {
			m_objResultTable =null;
			m_objDoc.fireModelEvent(new ModelEvent(this,ModelEventType.LOGIN_AGAIN));
		} catch(Exception ex){
			ex.printStackTrace();
		}
		resultProc(query);
	}
	
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so handleMessage, and
	 * therefore resultProc and the progress-bar teardown, run back on that thread.
	 */
	protected void threadSearch(final String query,final String strVarAtom,final int nDBIndex, final boolean bAllLoad){

		ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());

		final Handler mHnadler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String message = (String)msg.obj;

				// Message codes: 0 success, 1 remote error (short toast), 2 data-service error, 3
				// local DB error (both long toasts with the exception text), 4 session timeout.
				if(msg.what==0){
				}else if(1==msg.what){
					Toast.makeText(m_objDoc.getActivityCtx(),message,Toast.LENGTH_SHORT).show();
				}else if(2==msg.what){
					Toast.makeText(m_objDoc.getActivityCtx(),message,Toast.LENGTH_LONG).show();
				}else if(3==msg.what){
					Toast.makeText(m_objDoc.getActivityCtx(),message,Toast.LENGTH_LONG).show();
				}else if(4==msg.what){
					m_objDoc.fireModelEvent(new ModelEvent(this,ModelEventType.LOGIN_AGAIN));
				}
				resultProc(query);
				ProgressLibrary.destroyProgressBar(m_objDoc.getActivityCtx());
			}
		};

		Thread thread = new Thread(){
			public void run(){
				// msg.what starts at 0, so a fetch without a PQ exception reports success.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "";
				try {
					m_objResultTable = executeDBIO(query, strVarAtom, nDBIndex, bAllLoad);
				} catch (PQRemoteException e) {
					m_objResultTable =null;
					msg.what = 1;
					msg.obj = e.getMessage();
				} catch (PQDataServiceException e) {
					m_objResultTable =null;
					msg.what = 2;
					msg.obj = e.getMessage();
				} catch (PQLocalDBException e) {
					m_objResultTable =null;
					msg.what = 3;
					msg.obj = e.getMessage();
				} catch (PQSessionTimeOutException e) {
					m_objResultTable =null;
					msg.what = 4;
					msg.obj = e.getMessage();
				}
				mHnadler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Recomputes the same query manager as executeSearch. On a null manager it returns before
	 * handleResult, so the atom gets no data.
	 */
	private void resultProc(String strQuery){
		int nSQLIndex = m_objBrowseAtom.getSQLIndex();
		int nQuerySQLIndex = nSQLIndex;
		if(m_objBrowseAtom instanceof DBGridEx){
			nQuerySQLIndex = m_objBrowseAtom.getSQLIndex(1);			
		}
		DocQueryMgr atSqlMgr = m_objBrowseAtom.getDBMaster().getAtSQLManager(4, nQuerySQLIndex);
		if(atSqlMgr == null)return;
		handleResult(m_objResultTable, atSqlMgr.getSelectAtomList());

		// Column Sum Query
		ArrayList<String> columnSumList = m_objBrowseAtom.getColumnSumInfo();
		if(columnSumList != null && columnSumList.size() > 0)
		{
			// strQuery is empty when a cursor was continued.
			doColumnSumQuery(columnSumList,strQuery);
		}

		// Post Script
		int nScriptIndex = m_objBrowseAtom.getScriptIndex();
		// The after-action script runs only when executeScriptAction for event 80 returns
		// something other than -1.
		boolean bExecuted = m_objDoc.executeScriptAction(nScriptIndex, 80, new String[] {""}, true ) != -1 ;
		if(bExecuted){
			m_objDoc.executeScriptAfterAction(nScriptIndex, 80, new String[] {""});
		}
	}

	/**
	 * Takes the user-defined SQL, drops its $$ custom-where spans, and rebuilds it with
	 * getWholeQueryStmt with no extra ORDER BY.
	 */
	protected String getCheckSQL(DocQueryMgr mgr){
		String sql = mgr.getUserDefineSQL();
		sql = processCustomWhere(sql);
		String sOrderBy = "";

		return getWholeQueryStmt(sql, sOrderBy);
	}
	
	/**
	 * Leaves the statement unchanged unless it holds at least one "$$" followed later by another.
	 * Replace_CustomWhere does the actual removal.
	 */
	protected String processCustomWhere(String strStmt){

		int nFirstIndex = strStmt.indexOf("$$");
		int nLastIndex = strStmt.indexOf("$$", nFirstIndex + 2);
		if(-1 == nFirstIndex || -1 == nLastIndex || nFirstIndex >= nLastIndex)
			return strStmt;

		return Replace_CustomWhere(strStmt);
	}
	
	/**
	 * Each "$$ ... $$" span, markers included, becomes a single space. For example "SELECT * FROM
	 * t WHERE a=1 $$AND b=2$$" becomes "SELECT * FROM t WHERE a=1  ". String.replace removes every
	 * identical span at once, and the scan resumes at the old start position.
	 */
	public String Replace_CustomWhere(String strStmt){
		int nFirstIdx = strStmt.indexOf("$$");
		int nLastIdx = strStmt.indexOf("$$", nFirstIdx + 2);
		while(-1 != nFirstIdx && -1 != nLastIdx){
			if(nFirstIdx > nLastIdx){
				nLastIdx = strStmt.indexOf("$$", nFirstIdx + 2);
				continue;
			}
			String sOrigin = strStmt.substring(nFirstIdx, nLastIdx + 2);
			String sValue = sOrigin.substring(2, sOrigin.length() - 2).trim();

			strStmt = strStmt.replace(sOrigin, " ");

            nFirstIdx = strStmt.indexOf("$$", nFirstIdx);
            nLastIdx = strStmt.indexOf("$$", nFirstIdx + 2);
		}

		return strStmt;
	}
	
	
	/**
	 * Splits sql into select, WHERE, GROUP BY and ORDER BY parts, adds getWhereStmt's condition,
	 * and reassembles them. Keywords are found in an upper-cased copy, but the substrings are cut
	 * from the original sql. For example "SELECT a FROM t WHERE x=1 ORDER BY a" gives select
	 * "SELECT a FROM t", where "x=1" and order "a".
	 */
	public String getWholeQueryStmt(String sql, String sOrderBy) {
		String sSelectStmt = sql;
		String sOrgStmt = sql;
		sOrgStmt = sOrgStmt.toUpperCase();
		sOrgStmt = sOrgStmt.replace("\r", " ");
		sOrgStmt = sOrgStmt.replace("\n", " ");
		int nStmtLen = sql.length();

		String sWhereStmt = "";
		String sGroupByStmt = "";
		String sHavingStmt = "";
		String sOrderByStmt = "";
		int nWhereIndex = sOrgStmt.indexOf(" WHERE ");
		int nGroupByIndex = sOrgStmt.indexOf(" GROUP BY ");
		int nOrderByIndex = sOrgStmt.indexOf(" ORDER BY ");
		if (-1 != nWhereIndex || -1 != nGroupByIndex || -1 != nOrderByIndex) {
			int nSelectEnd = nStmtLen;
			sWhereStmt = "";
			sGroupByStmt = "";
			sHavingStmt = "";
			sOrderByStmt = "";

			int nEndCharPos = 0;
			int nCurrentPos = 0;
			// start of the clause that follows the last top-level keyword found
			int nKeywordIndex = -1;
			// Counts "(" while nEndCharPos counts ")". A keyword counts only where the two are
			// equal, that is, outside parentheses.
			int nOrderByKeywordCount = 0;

			boolean bWhereFound = false;
			boolean bGroupFound = false;
			boolean bOrderFound = false;
			while (nCurrentPos < nStmtLen) {
				int nTempIndex = nCurrentPos + 1;
				String sChar = sOrgStmt.substring(nCurrentPos, nTempIndex);

				if (sChar.equals("("))
					nOrderByKeywordCount++;
				else if (sChar.equals(")"))
					nEndCharPos++;
				else if (nCurrentPos == nWhereIndex) {
					if (nOrderByKeywordCount == nEndCharPos) {
						nSelectEnd = nCurrentPos;
						nKeywordIndex = nCurrentPos + " WHERE ".length();
						bWhereFound = true;
					} else {
						// A keyword inside parentheses is skipped by moving its index to the next
						// occurrence after it.
						nWhereIndex = sOrgStmt.indexOf(" WHERE ", nCurrentPos + " WHERE ".length());
					}
				} else if (nCurrentPos == nGroupByIndex) {
					if (nOrderByKeywordCount == nEndCharPos) {
						if (bWhereFound) {
							// The where text runs up to and including the keyword's leading space;
							// trim removes that space later.
							sWhereStmt = sql
									.substring(nKeywordIndex, nTempIndex);
							bWhereFound = false;
						} else {
							nSelectEnd = nCurrentPos;
						}
						// The length excludes the trailing space, so the clause starts with a
						// space that the trims below drop.
						nKeywordIndex = nCurrentPos + " GROUP BY".length();
						bGroupFound = true;
					} else {
						nGroupByIndex = sOrgStmt.indexOf(" GROUP BY ",
								nCurrentPos + " GROUP BY".length());
					}
				} else if (nCurrentPos == nOrderByIndex) {
					if (nOrderByKeywordCount == nEndCharPos) {
						if (bWhereFound) {
							sWhereStmt = sql
									.substring(nKeywordIndex, nTempIndex);
							bWhereFound = false;
						} else if (bGroupFound) {
							sGroupByStmt = sql.substring(nKeywordIndex,
									nTempIndex);
							bGroupFound = false;
						} else {
							nSelectEnd = nCurrentPos;
						}
						nKeywordIndex = nCurrentPos + " ORDER BY".length();
						bOrderFound = true;
					} else {
						nOrderByIndex = sOrgStmt.indexOf(" ORDER BY ",
								nCurrentPos + " ORDER BY".length());
					}
				}
				nCurrentPos = nTempIndex;
			}

			// Only the clause opened by the last keyword is still open; it runs to the end of sql.
			if (bWhereFound)
				sWhereStmt = sql.substring(nKeywordIndex);
			else if (bGroupFound)
				sGroupByStmt = sql.substring(nKeywordIndex);
			else if (bOrderFound) {
				sOrderByStmt = sql.substring(nKeywordIndex);
			}
			sSelectStmt = sql.substring(0, nSelectEnd).trim();
			sWhereStmt = sWhereStmt.trim();
			sGroupByStmt = sGroupByStmt.trim();
			sOrderByStmt = sOrderByStmt.trim();
		}

		String sConditionWhereStmt = getWhereStmt();

		if(!StringLib.isEmpty(sConditionWhereStmt)){
			if(StringLib.isEmpty(sWhereStmt))
				sWhereStmt = sConditionWhereStmt;
			else
				sWhereStmt += " AND (" + sConditionWhereStmt + ")";
		}
		
		sWhereStmt = sWhereStmt.trim();
		// A trailing connector is dropped: "x=1 AND" becomes "x=1", and "x=1 OR" becomes "x=1".
		if ((" AND".length() <= sWhereStmt.length())
				&& (0 == " AND".compareTo(sWhereStmt.substring(sWhereStmt
						.length() - " AND".length())))) {
			sWhereStmt = sWhereStmt.substring(0, sWhereStmt.length()
					- " AND".length());
		} else if (3 <= sWhereStmt.length()
				&& 0 == " OR".compareTo(sWhereStmt.substring(sWhereStmt
						.length() - 3)))
			sWhereStmt = sWhereStmt.substring(0, sWhereStmt.length() - 3);

		// An ORDER BY found in sql is used only when the caller passed no sOrderBy of its own.
		if ((0 != sOrderByStmt.length()) && (0 >= sOrderBy.length()))
			sOrderBy = sOrderByStmt;

		sWhereStmt = sWhereStmt.trim();
		sGroupByStmt = sGroupByStmt.trim();
		sOrderBy = sOrderBy.trim();
		if (0 < sWhereStmt.length()) {
			sSelectStmt = sSelectStmt + " WHERE " + sWhereStmt;
		}
		if (0 < sGroupByStmt.length()) {
			sSelectStmt = sSelectStmt + " GROUP BY " + sGroupByStmt;
		}
		if (-1 < sHavingStmt.indexOf("#_HAVING_#"))
			sSelectStmt = sSelectStmt
					+ " HAVING "
					+ sHavingStmt.replace("#_HAVING_#",
							"");

		if (0 < sOrderBy.length())
			sSelectStmt = sSelectStmt + " ORDER BY " + sOrderBy;
		return sSelectStmt;
	}
	
	
	/**
	 * Returns empty here, so getWholeQueryStmt adds no condition; being protected, a subclass can
	 * supply one.
	 */
	protected String getWhereStmt()
	{
		return "";
	}
	/**
	 * Stores the condition WHERE in the manager and in part slot 1, the slot executeSearch clears
	 * afterwards. Table names are rewritten to aliases only when the query joins more than one
	 * table.
	 */
	protected String getQuery(DBMaster master, DocQueryMgr mgr) {
		
		String sWhereStatement = processWhereStatement();
		if(!StringLib.isEmpty(sWhereStatement)){
			
			if(1 < mgr.getTableCount())
				sWhereStatement = mgr.replaceAliasTableString(sWhereStatement);
		}
		
		mgr.setWhere(sWhereStatement);
		if(!StringLib.isEmpty(sWhereStatement)){
			mgr.setModifyPartSQL(1, true, sWhereStatement);
		}
		
		// The ORDER BY is applied only when the parameter asks for it.
		if(m_objBrowseParam.isOrderBy() == true){
			String sOrderByStatement = m_objBrowseParam.getOrderByStatement();
			mgr.setOrderBy(sOrderByStatement);
		}

		return mgr.toQuery(master, 0, false, false, false);
	}
	
	protected String processWhereStatement(){
		return processConditionWhere();
	}
	
	/**
	 * Each entry is a String array. Elements 0 and 2 are concatenated with no separator, so
	 * entries must carry their own connectors. For example ["a=1", _, " AND "] and ["b=2", _, ""]
	 * give "a=1 AND b=2".
	 */
	protected String processConditionWhere(){
		ArrayList listConditionWhere = m_objBrowseParam.getConditionWhere();
		if(null == listConditionWhere || 0 == listConditionWhere.size())
			return "";
		String sWhere = "";
		for(int i = 0; i < listConditionWhere.size(); ++i){
			String[] arrConditionWhere = (String[])listConditionWhere.get(i);
			sWhere += arrConditionWhere[0] + arrConditionWhere[2];
		}
		return sWhere;
	}

	/**
	 * Returns null before touching any cursor when m_objSQLModel is unset.
	 */
	protected JCursorDBTable executeDBIO(String query, String strVarAtom,	int iDBType, boolean bAllload)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {

		JCursorDBTable table = new JCursorDBTable();
		int nSize = m_nCursorSize;
		if (bAllload)
			nSize = 0;

		if (m_objSQLModel == null) {
			return null;
		}

		boolean bIsLocalDB = m_objSQLModel.isLocalDB(iDBType);
		CursorInfo cursorInfo = null;
		int nOption = 0;
		CursorHandler cursorHandler = m_objDoc.getCursorHandler();
		if (m_objBrowseParam.isCursor()) {
			cursorInfo = cursorHandler.getCursorInfo(strVarAtom);
			// A changed condition on a paged atom rewinds the cursor and opens it fresh with
			// option 0. Otherwise option 1 continues from the saved position.
			if (m_objBrowseAtom.isChangedCondition() && ((BrowseAttrib)m_objBrowseAtom.getAttrib()).getIsAllLoad() == false) {
				cursorInfo.setCursorRemain(false);
				cursorInfo.setCursorPosition(0);
				nOption = 0;
			}else{
				nOption = 1;
			}
		} else {
			// A non-cursor search gets new cursor info and resets the atom's accumulated sums.
			cursorInfo = cursorHandler.getNewCursorInfo(strVarAtom);
			// sum value init
			m_objBrowseAtom.clearSumInfo();
		}

		try {
			String sModuleKey = m_objSQLModel.getModuleKey(iDBType);
			// Statements starting with "EXEC" run as a procedure, and their result goes into TABLE
			// of the fresh table; everything else replaces table with the cursor call's result.
			if (query.startsWith("EXEC")) {
				table.TABLE = DataService.executeProcedure(query, (String[][]) null, iDBType, sModuleKey, "19");
			} else {
				DataService.setAtomInfo(strVarAtom);
				
				String strClassName = bIsLocalDB ? "20" : getModelUID();
				cursorInfo.setModelUID(strClassName);
				table = DataService.executeCusor(query, m_objCursorHandler, strVarAtom,	nOption, nSize, iDBType, sModuleKey, strClassName, bIsLocalDB);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Hands the cursor back with the remain flag the result reports.
		if (cursorInfo !=null && table !=null){
			boolean bCursorRemain = table.CURSOR_REMAIN;
			m_objCursorHandler.returnCursor(strVarAtom, bCursorRemain);
		}
		return table;
	}

	/**
	 * Charts are redrawn only for a non-empty result, and only charts with data type 1 that name
	 * this atom as their source.
	 */
	public void handleResult(JCursorDBTable table, String[] select) {
		m_objBrowseAtom.setSearchData(table, m_objBrowseParam.isCursor(), select);


		if(table != null && table.TABLE != null && table.TABLE.rowCount > 0 ){
			for(ChartAtom atom : m_objDoc.getChartAtomList()){
				ChartAttrib attrib = (ChartAttrib)atom.getAttrib();
				if(1 == attrib.getChartDataType() &&
						0 == m_objBrowseAtom.getVarName().compareTo(attrib.getRefChartVar())){

					atom.makeChart(table.TABLE, select);
				}
			}
		}
		
		// Cursor mode is cleared after every result, so a later search with this parameter object
		// runs a full query unless the caller sets cursor mode again.
		m_objBrowseParam.setCursor(false);
	}


	/**
	 * Chooses the atom the same way as executeSearch, but draws charts from the atom's own current
	 * data without querying.
	 */
	public void executeShowChart(String param) {
		Atom atom = null;
		if (!StringLib.isEmpty(param))
			atom = m_objDoc.getAtomByVarName(param);
		if (atom == null)
			atom = m_objDoc.getFirstBrowseAtom(Browse.class);
		
		if(atom != null &&atom instanceof Browse){
			executeShowChart((Browse)atom);
		}

	}
	/**
	 * A null chart table from the atom leaves that chart untouched.
	 */
	protected void executeShowChart(Browse atom) {
		String sATomVar = atom.getVarName();
		for(ChartAtom atomChart : m_objDoc.getChartAtomList()){
			ChartAttrib attrib = (ChartAttrib)atomChart.getAttrib();
			if(1 == attrib.getChartDataType() && 
					0 == sATomVar.compareTo(attrib.getRefChartVar())){
				JBinDataTable table = atom.makeChartDataTable();
				if(table != null){
					atomChart.makeChart(table, null);
				}
			}
		}

	}
	
	/**
	 * Keeps the query's FROM part, minus ORDER BY and GROUP BY. "SELECT a FROM t WHERE x=1 GROUP
	 * BY a ORDER BY a" becomes " FROM t WHERE x=1".
	 */
	private void doColumnSumQuery(ArrayList<String> columnSumList, String query)
	{
		int nStart = 0, nEnd = 0;
		if( (nStart = query.indexOf(" FROM ")) > 0)
		{
			if( ( nEnd = query.indexOf(" ORDER BY")) > 0)
			{
				query = query.substring(nStart, nEnd);
			}
			else
			{
				query = query.substring(nStart);
			}
			
			if( (nEnd = query.indexOf(" GROUP BY")) > 0)
			{
				query = query.substring(0, nEnd);
			}
		}
		
		String sumQuery = "";
		for(String column : columnSumList)
		{
			// Each entry has the form column$variable. For example "AMT$TOT" contributes SUM(AMT),
			// and its total goes to atom TOT.
			sumQuery += String.format("SUM(%s)", column.split("[$]")[0]) + ",";
		}
		
		if(sumQuery!=null && sumQuery.length() > 0)
		{
			sumQuery = "SELECT " + sumQuery.substring(0, sumQuery.length() - 1) + query;
			sumQuery = getPreProcessedQuery(sumQuery, m_nDBIndex);
					
			boolean isLocalDB = m_objSQLModel.isLocalDB(m_nDBIndex);
			String sModuleKey = m_objSQLModel.getModuleKey(m_nDBIndex);
			Object[] sumValue = null;
			try {
				// Every PQ exception is swallowed, leaving sumValue null, so no input is updated.
				sumValue = DataService.executeOpenRowX(sumQuery, "69", m_nDBIndex, sModuleKey, isLocalDB);
			} catch (PQRemoteException e) {
			} catch (PQDataServiceException e) {
			} catch (PQLocalDBException e) {
			} catch (PQSessionTimeOutException e) {
			}
			
			if(sumValue != null)
			{
				Atom inputAtom = null;
				// sumValue[i] matches the i-th SUM column because both come from the same list
				// order.
				for(int i = 0; i < columnSumList.size(); ++i)
				{
					String varName = columnSumList.get(i).split("[$]")[1];
					inputAtom = m_objDoc.getAtomByVarName(varName);
					if(inputAtom !=null)
					{
						// The total is stored as text of its double value. Input atoms then also
						// run their atom operation.
						inputAtom.setValue(TypeX.toString(TypeX.toDouble(sumValue[i])));
						if(inputAtom.isClassOf(Input.class))
						{
							m_objDoc.executeAtomOperation(inputAtom);
						}
					}
						
				}
			}
		}
	}
}
