/*
 * Runs SQL against per-project local SQLite databases for DataServiceParameter requests, choosing
 * a query, scalar, blob, paged-cursor or transaction handler by the request's event name. Database
 * helpers are cached per "project/module" key. The open handle lives in the m_objDB field, which
 * every private handler reads, so execute must set it before dispatching. Results are written back
 * into the same parameter object that is returned. Paged cursors stay open between calls in a map
 * keyed by their SQL text until they are exhausted or closeHelper runs, and the login methods fill
 * the StateManager from the TOP_COMM database.
 */
package com.bralador.pqbos.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.db.local.CursorHelper;
import com.bralador.pqcore.db.local.DataBaseHelper;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.state.StateManager;

import java.util.HashMap;
import java.util.Iterator;

public class LocalDBService
{
	/**
	 * Module name of a pending key transaction; an empty string means none, and
	 * endLastKeyTransaction only acts when it is non-empty.
	 */
	private String strLastTransactionDBName = "";

	/**
	 * Shared handle reassigned by execute, executeLogin, getDeptInfo and executeLoginSA, so calls
	 * on one instance must not interleave.
	 */
	private SQLiteDatabase m_objDB;
	/**
	 * endLastKeyTransaction dereferences this whenever strLastTransactionDBName is non-empty, so
	 * it must be set whenever that name is.
	 */
	private SQLiteDatabase m_objPendingDB = null;

	private StateManager m_objStateMan;
	private String m_strProjectName  = "";
	private boolean m_bEnableReport = false;

	private Context m_objContext;

	/**
	 * Keys combine project and module, e.g. project "P" and module "TOP_COMM" give "P/TOP_COMM";
	 * one helper per key is created on first use and then reused.
	 */
	private HashMap<String, DataBaseHelper> m_objHelperMap;
	/**
	 * Open cursors of paged queries, keyed by the exact SQL text; two requests with identical SQL
	 * share one entry.
	 */
	private HashMap<String, Cursor> m_objCursorMap;


	public StateManager getStateManager() {
		return m_objStateMan;
	}

	/**
	 * Only stores settings; no database is opened until the first request.
	 */
	public LocalDBService(Context objContext, String strProjectName, boolean bEnableReport) {

		m_strProjectName = strProjectName;
		m_bEnableReport = bEnableReport;

		m_objContext = objContext;
		m_objHelperMap = new HashMap<String, DataBaseHelper>();
		m_objCursorMap = new HashMap<String, Cursor>();
	}

	/**
	 * Never returns null: a miss creates and caches a new helper, so the callers' null checks
	 * never fire.
	 */
	private DataBaseHelper getDBHelper(String strDBName)
	{
		DataBaseHelper objDBHelper;

		strDBName = m_strProjectName + "/" + strDBName;

		objDBHelper = m_objHelperMap.get(strDBName);

		if(objDBHelper == null)
		{
			objDBHelper = new DataBaseHelper(m_objContext, strDBName);
			m_objHelperMap.put(strDBName, objDBHelper);
		}

		return objDBHelper;
	}

	/**
	 * Cursors are closed before their helpers so no cursor outlives its database; both maps are
	 * emptied, so later calls build fresh helpers.
	 */
	public void closeHelper()
	{
		Iterator<String> i = m_objCursorMap.keySet().iterator();
		while(i.hasNext()) {
			String strKey = i.next();
			Cursor objCursor = m_objCursorMap.get(strKey);
			objCursor.close();
		}

		m_objCursorMap.clear();

		i = m_objHelperMap.keySet().iterator();
		while(i.hasNext()) {
			String strKey = i.next();
			DataBaseHelper objHelper = m_objHelperMap.get(strKey);
			objHelper.close();
		}

		m_objHelperMap.clear();
	}

	/**
	 * If the pending handle is still in a transaction it is committed and closed; otherwise the
	 * helper for the stored module is reopened, committed if needed, and closed. Both fields are
	 * reset afterwards, so a second call does nothing.
	 */
	public void endLastKeyTransaction()
	{

		if(strLastTransactionDBName.length() > 0) {
			if(m_objPendingDB.inTransaction()) {
				m_objPendingDB.setTransactionSuccessful();
				m_objPendingDB.endTransaction();
				m_objPendingDB.close();
			}
			else {
	            DataBaseHelper objHelper = getDBHelper(strLastTransactionDBName);
	            if(objHelper != null)
	            {
	                // This local shadows the field, so the shared m_objDB is left untouched.
	                SQLiteDatabase m_objDB = objHelper.getWritableDatabase();
					if (m_objDB.inTransaction()) {
						m_objDB.setTransactionSuccessful();
						m_objDB.endTransaction();
					}
					m_objDB.close();
	            }
			}

			strLastTransactionDBName = "";
			m_objPendingDB = null;
		}
	}

	/**
	 * Opens the module's writable database, dispatches on the event name and closes the database
	 * afterwards. "TransactionKey" and "TransactionBegin" return early without closing, so the
	 * handle and any open transaction stay available to later requests. Unknown event names just
	 * close the database. A SQLiteException ends any open transaction without success, which rolls
	 * it back, is optionally reported, and is rethrown as PQLocalDBException.
	 */
	public DataServiceParameter execute(DataServiceParameter objData) throws PQLocalDBException
	{
		DataBaseHelper objHelper = getDBHelper( objData.getModuleKey() );

		if(objHelper == null)
			return objData;

		try {
			m_objDB = objHelper.getWritableDatabase();
		}
		catch(SQLiteException e) {
			throw PQLocalDBException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_1), e.getMessage(), null);
		}

		if(m_objDB == null) {
			Log.e("LocalDBService", "Can't get DataBase:" + objData.getModuleKey());

			throw PQLocalDBException.create(this, objData.getModuleKey() + ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_2), "", null);
		}

		try
		{
			String event = objData.getEventName();

			if (event.equals("DataTable")) {
				executeOpenX(objData);
			}
			else if (event.equals("DataRow")) {
				executeOpenRowX(objData);
			}
			else if (event.equals("Scalar")) {
				executeOpenScalarX(objData);
			}
			else if (event.equals("Cursor")) {
				executeCursor(objData);
			}
			else if (event.equals("OpenBlob")) {
				executeOpenBlob(objData);
			}
			else if (event.equals("executeBlob")) {
				executeBlob(objData);
			}
			else if(event.equals("Transaction")) {
				executeSQL(objData);
			}
			else if(event.equals("TransactionEx")) {
				executeTranSQL(objData);
			}
			else if(event.equals("TransactionKey")) {
				executeKeySQL(objData);
				// executeKeySQL ends the transaction itself when the insert fails, so this check
				// avoids ending it twice.
				if (m_objDB.inTransaction()) {
					m_objDB.setTransactionSuccessful();
					m_objDB.endTransaction();
				}
				return objData;
			}
			else if(event.equals("TransactionBegin")) {
				// Returns without committing or closing, so later requests run inside this
				// transaction until a "TranactionFinally" event commits it.
				m_objDB.beginTransaction();
				return objData;
			}
			else if(event.equals("TranactionFinally")) {
				if(m_objDB.inTransaction()) {
					m_objDB.setTransactionSuccessful();
					m_objDB.endTransaction();
				}
			}
		}
		catch(SQLiteException e) {
			e.printStackTrace();
			// Ending without setTransactionSuccessful discards every change made in the
			// transaction.
			if (m_objDB.inTransaction()) m_objDB.endTransaction();
			LogWriterLib.writeQueryLog("SQLiteException", e.getMessage());
			if(m_bEnableReport) {
				String strQuery = objData.getQuery();
				// When the request carried a statement array instead of one query, the statements
				// are joined with CRLF for the report.
				if(StringLib.isEmpty(strQuery)) {
					String[] strArray = objData.getQueryArray();
					if(strArray != null) {
						for (int i = 0; i < strArray.length; i++)
							strQuery += strArray[i] + "\r\n";
					}
				}
				ReportManager.reportException("2000", ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_3), strQuery, e);
			}

			throw PQLocalDBException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_4), e.getMessage(), objData.getQuery());
		}

		// Only reached by events that did not return early.
		m_objDB.close();

		return objData;
	}

	/**
	 * Converts the whole result into a JBinDataTable through CursorHelper; an empty result leaves
	 * the result table unset.
	 */
	private void executeOpenX(DataServiceParameter objData)
	{
		String[] arg = new String[0];
    	String strSQL = objData.getQuery();

    	Log.d("OpenX: ", strSQL);

        // The SQL is already complete text, so the empty array binds no parameters.
        Cursor objDBCursor = m_objDB.rawQuery(strSQL, arg);

        if(objDBCursor.moveToFirst()) {

        	CursorHelper objDBTable = new CursorHelper(m_objDB);

        	JBinDataTable objDataTable = objDBTable.makeDataTable(objDBCursor);

        	objData.setResultDataTable(objDataTable);
        }

        if(objDBCursor != null && !objDBCursor.isClosed()) {
        	objDBCursor.close();
        	objDBCursor = null;
        }

		LogWriterLib.writeQueryLog("OpenX", strSQL);
	}

	private void executeOpenRowX(DataServiceParameter objData)
	{
        int i;
        String[] arg = new String[0];
        String strSQL = objData.getQuery();

    	Log.d("OpenRowX: ", strSQL);

        Cursor objDBCursor = m_objDB.rawQuery(strSQL, arg);

        int nCount = objDBCursor.getColumnCount();

        if(objDBCursor.moveToFirst()) {

        	// Only the first row is read; further rows are ignored, and no rows leaves the result
        	// row unset.
        	Object objRow[] = new Object[nCount];

			for(i = 0;i < nCount;i++) {

				// Values read back in exponent form, such as "1.5e+07", contain a dot before "e+"
				// and are re-read as a double and formatted by TypeX.toString; "1e+07" has no dot
				// and stays as read.
				String strValue = objDBCursor.getString(i);
				if(!StringLib.isEmpty(strValue)) {
					int nCloudPos = strValue.indexOf("e+");
					int nDotPos = strValue.indexOf(".");
					if(0 < nDotPos && 0 < nCloudPos) {
						if(nDotPos < nCloudPos)
							strValue = TypeX.toString(objDBCursor.getDouble(i) );
					}
				}
				objRow[i] = strValue;
			}

			objData.setResultDataRow(objRow);
		}

        if(objDBCursor != null && !objDBCursor.isClosed()) {
        	objDBCursor.close();
        	objDBCursor = null;
        }

		LogWriterLib.writeQueryLog("OpenRowX", strSQL);
	}

	private void executeOpenScalarX(DataServiceParameter objData)
	{
        String strSQL = objData.getQuery();

    	Log.d("OpenRowX: ", strSQL);

    	// simpleQueryForString returns the first column of the first row; with no rows Android
    	// throws SQLiteDoneException, a SQLiteException that execute wraps.
    	SQLiteStatement objState = m_objDB.compileStatement(strSQL);

    	objData.setResultScalar(objState.simpleQueryForString());

		LogWriterLib.writeQueryLog("OpenScalarX", strSQL);
	}

	/**
	 * Each statement gets its own transaction, committed only on success.
	 */
	private void executeSQL(DataServiceParameter objData)
	{
	      String strSQL = objData.getQuery();

	      Log.d("Transaction: ", strSQL);

	      m_objDB.beginTransaction();

	      SQLiteStatement objDBStat = m_objDB.compileStatement(strSQL);
	      // The prefix test is case-sensitive, so "insert" or leading spaces take the plain
	      // execute path. executeInsert returns the new row id or -1, and only a positive id
	      // commits; otherwise endTransaction rolls back.
	      if(strSQL.startsWith("INSERT")) {
	    	  long lRet = objDBStat.executeInsert();
	    	  if(0 < lRet)
	    		  m_objDB.setTransactionSuccessful();
	      }
	      else {
	    	  objDBStat.execute();
	    	  m_objDB.setTransactionSuccessful();
	      }

    	  m_objDB.endTransaction();

		LogWriterLib.writeQueryLog("execSQL", strSQL);
	}

	/**
	 * Joins the open transaction or starts one and leaves it open; execute commits it. The real
	 * value is replaced by the key returned from excuteKeySql, or null on failure.
	 */
	private DataServiceParameter executeKeySQL(DataServiceParameter objData)
	{
	      String strSQL = objData.getQuery();
	      String strResult = objData.getRealValue();

	      objData.isContiueTransaction();
	      if(!m_objDB.inTransaction())
	    	  m_objDB.beginTransaction();

	      strResult = excuteKeySql(strSQL, strResult);

	      LogWriterLib.writeQueryLog("execKeySQL", strSQL);

	      objData.setRealValue(strResult);

	      return objData;
	}

	/**
	 * With the marker "_CheckDuplicate_", the first "[<...>]" region is replaced by its inner
	 * text, e.g. "VALUES('[<K1>]')" becomes "VALUES('K1')" and "K1" is returned. In other modes an
	 * empty string is returned on success. Null means failure: no open transaction, a non-positive
	 * row id or an exception; the last two end the transaction without success.
	 */
	private String excuteKeySql(String strSQL, String strResult )
	{
	      String strKeyValue = "";
	      String strExecSQL = strSQL;
	      if(strResult != null && strResult.equals("_CheckDuplicate_")) {
	          // 넘어온 쿼리에서 파라메터의 위치를 구한다...		
	          int nStParam = strSQL.indexOf("[<");
	          if(-1 < nStParam) {
	        	  int nEdParam = strSQL.indexOf(">]");
	        	  if(-1 < nStParam && -1 < nEdParam) {

		              // 파라메터의 데이터를 추출한다..
		        	  String strRegionKey = strSQL.substring(nStParam, nEdParam + 2);
		              strKeyValue = strSQL.substring(nStParam + 2, nEdParam + nStParam - nStParam);

		              // 파라메터를 가리키는 부분을 키값으로 바꾼다..
		              strExecSQL = strSQL.replace(strRegionKey, strKeyValue);

			          if(!strRegionKey.trim().equals(""))
			        	  strKeyValue.trim().equals("");
	        	  }
	          }
	      }			

	      // Removes any remaining markers, so bracketed text is inserted literally in every mode.
	      strExecSQL = strExecSQL.replace("[<", "");
	      strExecSQL = strExecSQL.replace(">]", "");

	      try {
	          if(m_objDB.inTransaction()) {
				  if(0 < m_objDB.compileStatement(strExecSQL).executeInsert()) {
					  Log.d("excuteKeySql() SUCCESS", strExecSQL);

				  } else {
					  // Ends the transaction without success; execute's inTransaction check then
					  // skips its commit.
					  m_objDB.endTransaction();
					  return null;
				  }
			  }
	          else
	        	  return null;
	      } catch(Exception e) {
		      m_objDB.endTransaction();
	    	  e.printStackTrace();
	    	  return null;
	      }

			LogWriterLib.writeQueryLog("excuteKeySql", strSQL);

	      return strKeyValue;
	}


	/**
	 * Runs every statement of the array in one transaction, using the same case-sensitive INSERT
	 * prefix rule as executeSQL.
	 */
	private void executeTranSQL(DataServiceParameter objData) throws SQLException {

		String[] TranSQL = objData.getQueryArray();

		if(!m_objDB.inTransaction())
			m_objDB.beginTransaction();

		SQLiteStatement objDBStat;
		// Committed only when every statement has run and no INSERT failed
		boolean bSuccess = true;
		for(int i = 0; i < TranSQL.length; i++)
		{
			objDBStat = m_objDB.compileStatement(TranSQL[i]);
			if(TranSQL[i].startsWith("INSERT")) {
				long lRet = objDBStat.executeInsert();
				if(lRet <= 0) {
					bSuccess = false;
					// Stops at the first failed insert; later statements never run and earlier
					// ones are rolled back with the transaction.
					break;
				}
			}
			else {
				objDBStat.execute();
			}

			LogWriterLib.writeQueryLog("executeTranSQL", TranSQL[i]);
		}

		if(bSuccess)
			m_objDB.setTransactionSuccessful();

		// Also ends a transaction begun by an earlier "TransactionBegin" request, since none is
		// nested here.
		m_objDB.endTransaction();
	}

	/**
	 * Reads the first column of the first row as bytes; a null blob leaves the result unset. An
	 * IllegalStateException clears the result, closes the cursor and is rethrown as
	 * PQLocalDBException.
	 */
	private void executeOpenBlob(DataServiceParameter objData) throws PQLocalDBException {

		String strBlobSQL = objData.getQuery();

		Cursor objCR = m_objDB.rawQuery(strBlobSQL, null);
		Log.d("OpenBlob:", strBlobSQL);

		if (objCR.moveToFirst())
		{
			if(objCR.getCount() > 0)
			{
				try {
					byte[] strStream = objCR.getBlob(0);
					if(strStream != null)
						objData.setResultBlob(strStream);
				}
				catch(IllegalStateException e) {
					objData.setResultBlob(null);
					objCR.close();
					throw PQLocalDBException.create(this,ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_5), e.getMessage(), strBlobSQL);
				}
			}
		}
		objCR.close();

		LogWriterLib.writeQueryLog("OpenBlob", strBlobSQL);
	}

	/**
	 * Writes the blob into the field of rows matching the where clause; when no row is updated, a
	 * new row holding only that field is inserted.
	 */
	private void executeBlob(DataServiceParameter objData)
	{
		BlobInfo objBlob = objData.getBlobInfo();
		String strTable = objBlob.getTable();
		ContentValues cv = new ContentValues();
		cv.put(objBlob.getField(), objBlob.getBlobData());

		int nRet = m_objDB.update(strTable, cv, objBlob.getWhere(), null);

		if(nRet < 1) {
			m_objDB.insert(strTable, null, cv);
		}
		LogWriterLib.writeQueryLog("executeBlob", strTable + " " + objBlob.getField());
	}

	/**
	 * Action 0 opens a fresh cursor, replacing any cached under the same SQL; action 1 continues
	 * from the query and position stored in CursorInfo. After each page the cursor is cached if
	 * CURSOR_REMAIN is set and closed otherwise. Errors are recorded on objData instead of thrown,
	 * and finally always sets the result table and the remain flag, which is false on error.
	 */
	private void executeCursor(DataServiceParameter objData) {

		String strSQL = objData.getQuery();
		Cursor objCursor = null;
		CursorInfo objCursorInfo = objData.getCursorInfo();
		// -1 is passed as the position for a first page.
		int m_CursorNum = -1;
		JCursorDBTable objCursorTable = null;
		int nActionId = -1;
		int nPageSize = -1;

		try {
			nActionId = objCursorInfo.getCursorAction();
			nPageSize = objCursorInfo.getPageSize();
			// 0: open a new cursor, 1: continue a remaining cursor
			if (nActionId == 0) {

				objCursor = m_objCursorMap.get(strSQL);
				if (objCursor != null) {
					objCursor.close();
					m_objCursorMap.remove(strSQL);
				}

				objCursor = m_objDB.rawQuery(strSQL, null);
				Log.d("Cursor: ", strSQL);
				CursorHelper objCursorHelper = new CursorHelper(m_objDB);
				objCursorTable = objCursorHelper.getCursorTable(objCursor, strSQL, nPageSize, m_CursorNum);
			} else if (1 == nActionId) {
				strSQL = objCursorInfo.getQuery();
				if(objCursorInfo.getCursorRemain() && !StringLib.isEmpty(strSQL)) {
					m_CursorNum = objCursorInfo.getCursorPosition();
					objCursor = m_objCursorMap.get(strSQL);
					// A cursor missing from the cache, e.g. after closeHelper, is reopened, and
					// CursorHelper starts from the stored position.
					if(objCursor == null)
						objCursor = m_objDB.rawQuery(strSQL, null);

					CursorHelper objCursorHelper = new CursorHelper(m_objDB);
					objCursorTable = objCursorHelper.getCursorTable(objCursor, strSQL, nPageSize, m_CursorNum);
				}
			}

			if(objCursor != null) {
				if(objCursorTable.CURSOR_REMAIN)
					m_objCursorMap.put(strSQL, objCursor);
				else {
					objCursor.close();
					m_objCursorMap.remove(strSQL);
				}
			}

			// Storing the query lets the next action-1 request find the cached cursor under the
			// same key.
			objCursorInfo.setQuery(strSQL);
			if(objCursorTable != null)
				objCursorInfo.setCursorPosition(objCursorTable.CURSOR_POSITION);

			LogWriterLib.writeQueryLog("executeCursor", strSQL);
		}
		catch(Exception e) {
			objData.setIsOccurException(true);
			objData.setExceptionMessage(e.getMessage());
			e.printStackTrace();
			objCursorTable = null;
		}
		finally {
			objData.setResultCursorTable(objCursorTable);
			if(objCursorTable != null)
				objCursorInfo.setCursorRemain(objCursorTable.CURSOR_REMAIN);
			else
				objCursorInfo.setCursorRemain(false);
		}
	}


	/**
	 * Only the first department of the comma list builds the query, e.g. "D1,D2" queries with
	 * "D1", while the full array goes to checkQueryResult. A query exception is swallowed and
	 * treated as no row. The state manager is cleared first, so a failed login leaves it null.
	 * Returns false when the database is unavailable or locked.
	 */
	public boolean executeLogin(String strID, String strPass, String strProjectName, String strDept)
	{
		boolean bResult = false;
		m_strProjectName = strProjectName;

		DataBaseHelper objHelper = getDBHelper("TOP_COMM");

		if(objHelper != null) {
			m_objDB = objHelper.getWritableDatabase();

			if(m_objDB == null || !m_objDB.isOpen() || m_objDB.isDbLockedByOtherThreads())
				return false;

			LocalDBLogin objDBLogin = new LocalDBLogin();
			
			m_objStateMan = null;

			String[] strDeptArray = strDept.split(",");
			String strQuery = objDBLogin.getLoginQuery(strDeptArray[0], strID);

			Cursor objCurr = null;
			try {
				objCurr = m_objDB.rawQuery(strQuery, new String[0]);
			}
			catch(Exception e) {
			}

			if(objCurr != null && objCurr.moveToFirst()) {
				int nCount = objCurr.getColumnCount();

				String[] strValue = new String[nCount];

				for(int i = 0; i < nCount; i++)
					strValue[i] = objCurr.getString(i);

				// The first row's columns, all read as strings, are passed with the credentials to
				// LocalDBLogin for checking.
				m_objStateMan = objDBLogin.checkQueryResult(strValue, strID, strPass, strDeptArray, m_objDB);
				if(m_objStateMan != null && m_objStateMan.isLogin())
					bResult = true;
			}

			if(objCurr != null && !objCurr.isClosed()) {
				objCurr.close();
				objCurr = null;
			}

			objHelper.close();
		}

		return bResult;
	}

	/**
	 * Returns department rows S01, S02 and S08 ordered by S01, or null when there are no rows or
	 * the database is unavailable.
	 */
	public JBinDataTable getDeptInfo() {

		JBinDataTable objBinDataTable = null;
		DataBaseHelper objHelper = getDBHelper("TOP_COMM");
		String strQuery;
		
		if(objHelper != null) {
			m_objDB = objHelper.getWritableDatabase();

			if(m_objDB == null || !m_objDB.isOpen() || m_objDB.isDbLockedByOtherThreads())
				return null;


			strQuery = "SELECT S01, S02, S08 FROM TOP_DEP ORDER BY S01";

			Cursor objCurr = m_objDB.rawQuery(strQuery, new String[0]);

			if(objCurr.moveToFirst()) {
				CursorHelper objDBTable = new CursorHelper(m_objDB);

				objBinDataTable = objDBTable.makeDataTable(objCurr);
			}

			if(objCurr != null && !objCurr.isClosed()) {
				objCurr.close();
				objCurr = null;
			}

			objHelper.close();
		}

		return objBinDataTable;
	}
	
	/**
	 * Returns true whenever checkSALogin returns without a PQLocalDBException, whatever
	 * StateManager it gives; on that exception the state manager stays null and false is returned.
	 */
	public boolean executeLoginSA(String strID, String strPass, String strProjectName, String strDept)
	{
		boolean bResult = false;
		m_strProjectName = strProjectName;

		DataBaseHelper objHelper = getDBHelper("TOP_COMM");

		if(objHelper != null) {
			m_objDB = objHelper.getWritableDatabase();

			if(m_objDB == null || !m_objDB.isOpen() || m_objDB.isDbLockedByOtherThreads())
				return false;

			LocalDBLogin objDBLogin = new LocalDBLogin();

			m_objStateMan = null;

			String[] strDeptArray = strDept.split(",");

			try {
				m_objStateMan = objDBLogin.checkSALogin( strDeptArray, m_objDB );
				bResult = true;
			}
			catch (PQLocalDBException e) {				
			}

		}

		return bResult;
	}
}
