/*
 * Exposes one database connection (CDatabaseX) to scripts as a server object whose operations are
 * chosen by integer codes. action sends each operation code to a raw_* handler and passes any
 * other code on to getProperty, which routes property codes to get_Property. Queries go through
 * the document's script action as a DBIOParam tagged with the connection's DB index, and their
 * rows come back wrapped in CRSetServer or CDataTableServer objects. Transactions and image blobs
 * go through static DataService calls keyed by the model UID stored on this object. After
 * dropServer clears the connection, every handler exits early.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.DBIOParam;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

public class CDBServer extends CExeServer {
	/**
	 * isValidServer tests only this field, so after dropServer nulls it every handler returns
	 * before it touches the database.
	 */
	private CDatabaseX	m_objDatabaseX	= null;
	/**
	 * Stays empty when the document has no action manager. It is sent with every DataService
	 * transaction call, and raw_Image re-reads it before each blob write.
	 */
	private String 		m_strModelUID	= "";

	public CDBServer(CScriptDoc pDoc, CDatabaseX pObject) {
		super(pDoc);
		m_objDatabaseX = pObject;
		
		// The cast needs the script document to be a LightJDoc, or the constructor throws
		// ClassCastException.
		ActionManager objActionManager = ((LightJDoc)m_objDoc).getActionManager();
		
		if(objActionManager != null) {
			m_strModelUID = objActionManager.getModelUid();
		}
	}

	@Override
	public int action(int code, CVariantX[] vArgs, CVariantX vReturn) throws PQScriptException {
		// Each operation has two codes. For the transaction codes, 13/14/15 are turned into
		// 227/228/229, the values raw_TransXAction switches on.
		switch(code) {
			case 16:
			case 223:
				return raw_Close(vArgs, vReturn);
			case 10:
			case 224:
				return raw_Search(vArgs, vReturn);
			case 11:
			case 225:
				return raw_ExecuteSQL(vArgs, vReturn);
			case 12:
			case 226:
				return raw_Procedure(vArgs, vReturn);
			case 13:
			case 227:
				return raw_TransXAction(227, vArgs, vReturn);
			case 14:
			case 228:
				return raw_TransXAction(228, vArgs, vReturn);
			case 15:
			case 229:
				return raw_TransXAction(229, vArgs, vReturn);
			case 20:
			case 230:
				return raw_DBInfo(vArgs, vReturn);
			case 33:
			case 245:
				// the image transfer is shown as a wait state in the model
				((LightJDoc)m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));
				int nResult = raw_Image(vArgs, vReturn);
				((LightJDoc)m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
				return nResult;

			// methods that are not supported
			case 0:
			case 2:
			case 3:
			case 4:
			case 17:
			case 23:
			case 24:
			case 25:
			case 26:
			case 29:
			case 30:
			case 31:
			case 216:
			case 217:
			case 218:
			case 236:
			case 237:
			case 238:
			case 239:
			case 242:
			case 243:
			case 244:
				return 14;
		}

		// Codes not matched above are handled as property reads. For example, action(7) reaches
		// getProperty(7), then get_Property(221), which returns the connection's open state.
		return getProperty(code, vArgs, vReturn);
	}

	@Override
	public int getProperty(int code, CVariantX[] vArgs, CVariantX vReturn) throws PQScriptException {
		switch(code) {
			case 0:
			case 1:
			case 5:
			case 202:
			case 203:
			case 220:
				// These codes return 13 without reading anything, and any code not listed returns
				// 3.
				return 13;
			case 6:
			case 204:
				return get_Property(204, vArgs, vReturn);
			case 7:
			case 221:
				return get_Property(221, vArgs, vReturn);
			case 8:
			case 222:
				return get_Property(222, vArgs, vReturn);
			case 9:
			case 223:
				return get_Property(223, vArgs, vReturn);

//--------------------------------------------------------------------------------
			case 18:
			case 19:
			case 21:
			case 22:
			case 27:
			case 28:
			case 32:
			case 201:
			case 231:
			case 232:
			case 234:
			case 235:
			case 240:
			case 241:
				return 13;
		}

		return 3;
	}

	@Override
	public int setProperty(int code, CVariantX[] vArgs, CVariantX vReturn) throws PQScriptException {
		switch(code) {
			case 0:
			case 1:
			case 5:
			case 202:
			case 203:
			case 220:
				return 13;
			case 6:
			case 204:
				// Codes 6/7/8 go to the inherited set_NULL_EX with the 200-range code. Only 9/223
				// reach set_Property, which returns 3 while the server is valid.
				return set_NULL_EX(204, vArgs, vReturn);
			case 7:
			case 221:
				return set_NULL_EX(221, vArgs, vReturn);
			case 8:
			case 222:
				return set_NULL_EX(222, vArgs, vReturn);
			case 9:
			case 223:
				return set_Property(223, vArgs, vReturn);

//--------------------------------------------------------------------------------
			case 18:
			case 19:
			case 21:
			case 22:
			case 27:
			case 28:
			case 32:
			case 201:
			case 231:
			case 232:
			case 234:
			case 235:
			case 240:
			case 241:
				return 13;
		}

		return 3;
	}

	@Override
	public boolean isValidServer() {
		return (m_objDatabaseX != null);
	}

	@Override
	protected void dropServer() {
		m_objDatabaseX = null;
	}

	@Override
	public int get_Property(int code, CVariantX[] vArgs, CVariantX vReturn) {
		// vReturn is set to 0 before the validity check, so a dropped server reads as 0 with
		// result 0.
		vReturn.setValue(0);
		if(! isValidServer())
			return 0;

		switch(code) {
		case 204:
			vReturn.setValue(1001);
			break;
		case 221:
			vReturn.setValue((null != m_objDatabaseX)? m_objDatabaseX.isOpen() : false);
			break;
		case 222:
		// 222 and 223 are accepted but keep the preset 0.
		case 223:
			break;
		default:
			return 3;
		}

		return 0;
	}

	@Override
	public int set_Property(int code, CVariantX[] vArgs, CVariantX vReturn) {
		if(! isValidServer())
			return 0;

		return 3;
	}

	@Override
	public int raw_Close(CVariantX[] vArgs, CVariantX vReturn) {
		// Unlike the other handlers, which return 0 for a dropped server, close returns 3 then,
		// and otherwise returns 0 without calling the connection.
		if(! isValidServer())
			return 3;

		return 0;
	}

	@Override
	public int raw_Search(CVariantX[] vArgs, CVariantX vReturn) {
		if(! isValidServer())
			return 0;
		
		vReturn.setValue((CObjectX)null);
		if(vArgs == null || 1 > vArgs.length)
			return 9;

		// vArgs[1] holds the query text and is trimmed before use.
		String strQuery = vArgs[1].toStringX().trim();
		DBIOParam oDBParam = new DBIOParam(m_objDatabaseX.getDBIndex());
		oDBParam.setQuery(strQuery);
		oDBParam.setLoadData(true);

		// An exact, case-sensitive third argument "TEXT" selects executeOpenScalarX in TEXT mode;
		// anything else uses executeSQL. Both paths give a new CRSetServer holding the result rows
		// and column names, and a null result returns 7 with vReturn left null.
		if(vArgs.length >= 3 && vArgs[2].toStringX().equals("TEXT")) {
			oDBParam = m_objDoc.getScriptAction().executeOpenScalarX(oDBParam, "TEXT");
			if(oDBParam == null)
				return 7;

			Object[][] aRowData = oDBParam.getResult();
			String[] colName = oDBParam.getColumnName();

			CRSetServer oRSetServer = new CRSetServer(m_objDoc);
			oRSetServer.setResult(aRowData);
			oRSetServer.setColumnName(colName);

			vReturn.setValue(oRSetServer);
		}
		else {
			oDBParam = m_objDoc.getScriptAction().executeSQL(oDBParam);
			if(oDBParam == null)
				return 7;

			Object[][] aRowData = oDBParam.getResult();
			String[] colName = oDBParam.getColumnName();

			CRSetServer oRSetServer = new CRSetServer(m_objDoc);
			oRSetServer.setResult(aRowData);
			oRSetServer.setColumnName(colName);

			vReturn.setValue(oRSetServer);
		}

		return 0;
	}

	@Override
	public int raw_ExecuteSQL(CVariantX[] vArgs, CVariantX vReturn) {
		vReturn.setValue(0);
		if(! isValidServer())
			return 0;

        DBIOParam oDBParam = new DBIOParam(m_objDatabaseX.getDBIndex());
        
        // vArgs[0] holds the argument count. More than one argument marks the statement as having
        // an output parameter.
        if(1 < vArgs[0].toInt()) oDBParam.setOutputParameter(true);
        
        String sSql = vArgs[1].toStringX();
        
        oDBParam.setQuery(sSql);
        
        // statements that change data or schema return no rows
        String strSQLHeader = sSql.toUpperCase().trim().substring(0, 6);
        oDBParam.setLoadData(!"INSERT".equals(strSQLHeader)
                && !"UPDATE".equals(strSQLHeader)
                && ! "DELETE".equals(strSQLHeader)
                && ! strSQLHeader.startsWith("CREATE")
                && ! strSQLHeader.startsWith("DROP"));

        oDBParam = m_objDoc.getScriptAction().executeSQL(oDBParam);
        if(oDBParam == null)
            return 7;
        // The output argument is filled before vReturn is set to 1 to report success.
        handleSQLParam(vArgs, oDBParam);

        vReturn.setValue(1);
		return 0;
	}
	
	private void handleSQLParam(CVariantX[] vArgs, DBIOParam oDBParam) {
        // Statements run without loading rows never touch vArgs[2] or mark it as an output
        // argument.
        if(!oDBParam.isLoadData()) return;
        Object[][] aRowData = oDBParam.getResult();
        
        int nParamCount = vArgs[0].toInt();
        // A count of 2 supplies an output slot but no return-type argument, so nReturnType becomes
        // -1 and the data table path is taken.
        if(2 > nParamCount) return;

        int nReturnType;
        if(2 < nParamCount) {
            nReturnType = vArgs[3].toInt();	// 0(still), 1(row), otherwise(dc)
        } else {
            nReturnType = -1;
        }
        
        if(0 == nReturnType) {	// the first value of the first row.
            // Count 3 with vArgs[3] = 0 stores only cell [0][0]. An empty result stores a null
            // variant.
            CVariantX vA = new CVariantX(aRowData.length > 0 ? aRowData[0][0] : null);
            vArgs[2].setValue(vA);
        } else if(1 == nReturnType) { // the all value of the first row.
            CVariantX vA = makeRowData(aRowData.length > 0 ? aRowData[0] : new Object[0]);
            vArgs[2].setValue(vA);
        } else {	// DataTable
            String colName[] = oDBParam.getColumnName();
            String colType[] = oDBParam.getColumnType();

            int nRowCount = aRowData.length;
            JBinDataTable objBinDataTable = new JBinDataTable();
            // Row arrays are shared with the result, not copied. colCount is set from the first
            // row only, so it keeps the JBinDataTable default when there are no rows.
            objBinDataTable.rowData = new Object[aRowData.length][];
            objBinDataTable.rowCount  = nRowCount;
            objBinDataTable.colName = colName;
            objBinDataTable.colType = colType;

            for(int i = 0; i < nRowCount; ++i) {
                objBinDataTable.rowData[i] = aRowData[i];
            }

            if(nRowCount>0)
                objBinDataTable.colCount = objBinDataTable.rowData[0].length;
            
			CDataTableServer objReturn = new CDataTableServer(m_objDoc, objBinDataTable, m_objDoc.isEBLSource());
            
            vArgs[2].setValue(objReturn);
        }

	    // This runs for all three return types, so the caller reads vArgs[2] back as an output
	    // argument.
	    vArgs[2].setOutputParam(true);
	}

	@Override
	public int raw_Procedure(CVariantX[] vArgs, CVariantX vReturn) {
		if(! isValidServer())
			return 0;

		return 3;
	}

	@Override
	public int raw_TransXAction(int code, CVariantX[] vArgs, CVariantX vReturn) {
		if(! isValidServer())
			return 0;
		
		// bOracleDB is true when the connection's kind number is 8. The module key is looked up
		// from the SQL model by DB index.
		boolean bOracleDB = (8 == m_objDatabaseX.getDBKind().m_nKind);
		int nDBIndex = m_objDatabaseX.getDBIndex();
		String strModuleKey = m_objDoc.getSQLModel().getModuleKey(nDBIndex);
		
		switch(code) {
			case 227:
				try {
					// Begin is the only call that takes the module key. Each of the four exception
					// types returns 7, and only the data-service and remote exceptions print a
					// stack trace.
					DataService.executeTransactionBegin("", m_strModelUID, m_objDatabaseX.getDBIndex(), strModuleKey, bOracleDB);
				} catch (PQSessionTimeOutException socketex){
					return 7;
				} catch (PQDataServiceException dataex) {
					dataex.printStackTrace();
					return 7;
				} catch (PQRemoteException remoteex) {
					remoteex.printStackTrace();
					return 7;
				} catch (PQLocalDBException localex) {
					return 7;
				}
				break;

			case 228:
				try {
					DataService.executeTransactionCommit("", m_strModelUID, bOracleDB, nDBIndex);
					// The model is marked able to transact again only after the commit succeeds,
					// because a throw skips this line.
					DataService.executeSetCanTransaction(m_strModelUID, true);
				} catch (PQSessionTimeOutException socketex){
					return 7;
				} catch (PQDataServiceException dataex) {
					dataex.printStackTrace();
					return 7;
				} catch (PQRemoteException remoteex) {
					remoteex.printStackTrace();
					return 7;
				} catch (PQLocalDBException localex) {
					return 7;
				}
				break;

			case 229:
				try {
					DataService.executeTransactionRollback("", m_strModelUID, bOracleDB, nDBIndex);
					// Rollback re-enables transactions in the same way, and only when the rollback
					// does not throw.
					DataService.executeSetCanTransaction(m_strModelUID, true);
				} catch (PQSessionTimeOutException socketex){
					return 7;
				} catch (PQDataServiceException dataex) {
					dataex.printStackTrace();
					return 7;
				} catch (PQRemoteException remoteex) {
					remoteex.printStackTrace();
					return 7;
				} catch (PQLocalDBException localex) {
					return 7;
				}
				break;
		}
			
		return 0;
	}

	@Override
	public int raw_DBInfo(CVariantX[] vArgs, CVariantX vReturn) {
		vReturn.setValue(0);
		if(! isValidServer())
			return 0;

		// Apart from the validity check, this handler only checks its arguments: 9 when there are
		// none, otherwise 0 with vReturn left at 0.
		if(vArgs == null || 1 > vArgs.length)
			return 9;

		return 0;
	}

	@Override
	public int raw_Image(CVariantX[] vArgs, CVariantX vReturn) {
		vReturn.setValue(0);
		if(! isValidServer())
			return 0;
			
		if(vArgs == null || 3 > vArgs.length)
			return 9;

		// Arguments: [0] count, [1] type, [2] table, [3] column, [4] WHERE text when the count is
		// above 3, and [5] the image server for writes. An empty table or column name returns 0
		// with vReturn at 0.
		int nParamCount = vArgs[0].toInt();
		String strTableName = vArgs[2].toStringX().trim();
		String strColumn = vArgs[3].toStringX().trim();
		if(strTableName.length() == 0 || strColumn.length() == 0)
			return 0;

		String strWhere = (3 < nParamCount)?	vArgs[4].toStringX()	: "";
		int nType = vArgs[1].toInt();


		int nDBIndex = m_objDatabaseX.getDBIndex();
		if(m_objDoc.getSQLModel() == null)
			return 7;

		String strModuleKey = m_objDoc.getSQLModel().getModuleKey(nDBIndex);
		boolean bLocalDB = m_objDoc.getSQLModel().isLocalDB(nDBIndex);

		// For a non-local database, a table name that does not contain "dbo" is qualified. For
		// example, owner text O and table PHOTO become "O.PHOTO".
		if(! bLocalDB && -1 == strTableName.indexOf("dbo"))
			strTableName = m_objDatabaseX.getDataSourceInfo().getOwnerWithDBName() + "." + strTableName;

		// Type 1011 writes the image and every other type reads it.
		if(1011 == nType) {
			if(vArgs == null || 5 > vArgs.length)
				return 9;

			CImageServer oImgServer = (CImageServer)vArgs[5].toExeServer();
			// The write happens only when vArgs[5] has type 4 and holds a valid CImageServer;
			// otherwise vReturn stays 0.
			if(4 == vArgs[5].getType() && oImgServer != null && oImgServer.isValidServer()) {
				byte[] aBin = oImgServer.getLongBinary();
				boolean bAnswer = true;
				try {
					m_strModelUID = ((LightJDoc)m_objDoc).getActionManager().getModelUid();
					// The can-transaction result decides whether "63" or the model UID is sent as
					// the session argument of the write.
					boolean bValidTransaction = DataService.executeGetCanTransaction(m_strModelUID, bLocalDB);

					// Non-empty bytes are written as a blob, while null or empty bytes clear the
					// column with an UPDATE.
					if(aBin != null && aBin.length > 0 ) {
						if(bValidTransaction)
							DataService.executeBlob(aBin, strColumn, strTableName, strWhere, "63", nDBIndex, strModuleKey, bLocalDB);
						else
							DataService.executeBlob(aBin, strColumn, strTableName, strWhere, m_strModelUID, nDBIndex, strModuleKey, bLocalDB);
					}
					else {
						// 데이터가 없을 경우 null값 처리.
						String strSQL = "UPDATE " + strTableName + " SET " + strColumn + " = NULL WHERE " + strWhere;

						if(bValidTransaction)
							DataService.executeSQL(strSQL, "63", nDBIndex, strModuleKey, bLocalDB);
						else
							DataService.executeSQL(strSQL, m_strModelUID, nDBIndex, strModuleKey, bLocalDB);
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
					// Any failure is reported to the script as false in vReturn, and the method
					// still returns 0.
					bAnswer = false;
				}

				vReturn.setValue(bAnswer);
			}
		}
		else {
			// vReturn stays null if the read throws. The WHERE clause is added only for non-empty
			// text, and a null blob leaves the image server with no data.
			vReturn.setValue((CObjectX)null);
			try {
				CImageServer oImageServer = new CImageServer(m_objDoc);
				String strSQL = "SELECT " + strColumn + " FROM " + strTableName;

				if(! StringLib.isEmpty(strWhere))
					strSQL += (" WHERE " + strWhere);

				Object object = DataService.executeOpenBlob(strSQL, "62", nDBIndex, strModuleKey, bLocalDB);
				if(object != null)
					oImageServer.setLongBinary((byte[])object);

				vReturn.setValue(oImageServer);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		return 0;
	}

	private CVariantX makeRowData(Object[] aRowData) {
		CVariantX vReturn = new CVariantX();
		// Copies the row cell by cell into a growable variant array at the same index, so an empty
		// row gives an empty array.
		vReturn.makeVarArray();

		int nColCount = aRowData.length;
		for(int i = 0; i < nColCount; ++ i) {
			vReturn.toArray().setAtGrow(i, aRowData[i]);
		}

		return vReturn;
	}
}
