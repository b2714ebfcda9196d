// Stand-in for the data server: login, data service, mobile service and global info over JDBC (H2).
package com.bralador.stub.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.param.GlobalInfoParameter;
import com.bralador.pqcore.param.MobileServiceParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs the app's requests against an in-memory H2 database named TOP_COMM (MS SQL mode, default
 * schema DBO, so "TOP_COMM.dbo.TOP_DEP" and "TOP_DEP" name the same table), filled once from
 * schema.sql beside this class. A transaction begun for a model UID keeps its own connection
 * until commit, rollback or the end of a TransactionEx.
 */
class DataServer
{
	private static final String URL = "jdbc:h2:mem:TOP_COMM;MODE=MSSQLServer;DB_CLOSE_DELAY=-1;"
			+ "INIT=CREATE SCHEMA IF NOT EXISTS DBO\\;SET SCHEMA DBO";
	/** Key the app's own user table uses for stored passwords (S09). */
	private static final String PASSWORD_KEY = "key008";

	private final StubServer m_objServer;
	private final Random m_objRandom = new Random();
	private final AtomicLong m_lModelUID = new AtomicLong(System.currentTimeMillis());
	private final Map<String, Connection> m_hmTransaction = new ConcurrentHashMap<String, Connection>();
	private final Map<String, Boolean> m_hmCanTransaction = new ConcurrentHashMap<String, Boolean>();

	DataServer(StubServer objServer) throws SQLException
	{
		m_objServer = objServer;
		try (Connection conn = open(); Statement st = conn.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'DBO' AND TABLE_NAME = 'TOP_USR'");
			rs.next();
			if (rs.getInt(1) == 0)
				st.execute("RUNSCRIPT FROM 'classpath:/com/bralador/stub/server/schema.sql'");
		}
	}

	Connection open() throws SQLException
	{
		return DriverManager.getConnection(URL, "sa", "");
	}

	void close()
	{
		for (String strUID : new ArrayList<String>(m_hmTransaction.keySet())) {
			try { endTransaction(strUID, false); } catch (SQLException e) { }
		}
	}

	// ---------------------------------------------------------------- Login.do

	/** ServiceName=getKey hands out the password key; ServiceName=login answers "Y" or a message. */
	void login(StubServer.Exchange ex) throws SQLException
	{
		StubServer.Session objSession = ex.m_objSession;
		if ("getKey".equals(ex.param("ServiceName"))) {
			if (objSession == null)
				objSession = m_objServer.newSession();
			objSession.m_nKey = 1 + m_objRandom.nextInt(99);
			ex.m_objReplySession = objSession;
			ex.answer(String.valueOf(objSession.m_nKey));
		} else if ("login".equals(ex.param("ServiceName"))) {
			if (objSession == null || objSession.m_nKey == 0) {
				ex.answer("No login key for this session.");
				return;
			}
			byte[] abyPassword = Base64.getDecoder().decode(ex.param("password").replace('-', '+'));
			String strPassword = SecurityLib.xorEncrypt(new String(abyPassword, StubServer.UTF8), objSession.m_nKey);
			if (checkPassword(ex.param("userId"), SecurityLib.encrypt(strPassword, PASSWORD_KEY))) {
				objSession.m_strUserID = ex.param("userId");
				ex.answer("Y");
			} else {
				ex.answer("The user ID or password is wrong.");
			}
		}
	}

	/** True when the user exists and its stored password (S09) equals the given encoded one. */
	boolean checkPassword(String strUserID, String strEncoded) throws SQLException
	{
		try (Connection conn = open(); PreparedStatement ps = conn.prepareStatement("SELECT S09 FROM TOP_USR WHERE S01 = ?")) {
			ps.setString(1, strUserID);
			ResultSet rs = ps.executeQuery();
			return rs.next() && strEncoded.equals(rs.getString(1));
		}
	}

	// ---------------------------------------------------------------- MobileService.do, GlobalInfoService.do

	void mobileService(StubServer.Exchange ex) throws Exception
	{
		MobileServiceParameter param = (MobileServiceParameter) readObject(ex);
		if ("TransactionManagerForAndroid".equals(param.getServiceType())) {
			param.setModelUID(String.valueOf(m_lModelUID.incrementAndGet()));
		} else if ("GetDepList".equals(param.getServiceType())) {
			try (Connection conn = open(); Statement st = conn.createStatement()) {
				param.setResultTable(read(st.executeQuery("SELECT S01, S02 FROM TOP_DEP ORDER BY S01"), 0, 0).TABLE);
			}
		}
		writeObject(ex, param);
	}

	/**
	 * Departments (code, name, database settings as TOP_DEP.S08 holds them: address, port, kind,
	 * type, database name, and the schema owning the tables), and the logged-in user: its values
	 * under the names the app's own login uses, its id, stored password and its department's
	 * database kind (S08's kind less one, as the app's local login counts it).
	 */
	void globalInfoService(StubServer.Exchange ex) throws Exception
	{
		GlobalInfoParameter param = (GlobalInfoParameter) readObject(ex);
		try (Connection conn = open(); Statement st = conn.createStatement()) {
			ArrayList<String[]> alDepartment = new ArrayList<String[]>();
			ResultSet rs = st.executeQuery("SELECT S01, S02, S08, CURRENT_SCHEMA FROM TOP_DEP ORDER BY S01");
			while (rs.next())
				alDepartment.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4) });
			param.setDepartmentList(alDepartment);

			if (ex.m_objSession != null && ex.m_objSession.m_strUserID != null) {
				String[] astrKey = { "DP_SCODE", "DP_SNAME", "AB_SYEAR", "EV_DECIMAL", "USER_NAME", "PS_CODE", "PS_NAME", "PS_CLASS", "TELCODE", "EMAIL" };
				PreparedStatement ps = conn.prepareStatement("SELECT usr.S00, dep.S02, env.S03, env.S04, usr.S02, usr.S03, usr.S04, usr.S05, usr.S12, usr.S13 "
						+ "FROM TOP_USR usr JOIN TOP_DEP dep ON dep.S01 = usr.S00 LEFT JOIN TOP_ENV env ON env.S01 = usr.S00 WHERE usr.S01 = ?");
				ps.setString(1, ex.m_objSession.m_strUserID);
				rs = ps.executeQuery();
				HashMap<String, String> hmInfo = new HashMap<String, String>();
				if (rs.next()) {
					for (int i = 0; i < astrKey.length; i++)
						hmInfo.put(astrKey[i], rs.getString(i + 1) == null ? "" : rs.getString(i + 1).trim());
					hmInfo.put("USER_ID", ex.m_objSession.m_strUserID);
				}
				param.setGlobalInfo(hmInfo);

				ps = conn.prepareStatement("SELECT usr.S01, usr.S09, dep.S08 FROM TOP_USR usr JOIN TOP_DEP dep ON dep.S01 = usr.S00 WHERE usr.S01 = ?");
				ps.setString(1, ex.m_objSession.m_strUserID);
				rs = ps.executeQuery();
				if (rs.next()) {
					param.setUserId(rs.getString(1));
					param.setUserPassword(rs.getString(2));
					param.setDBKind(Integer.parseInt(rs.getString(3).split(",")[2].trim()) - 1);
				}
			}
		}
		writeObject(ex, param);
	}

	// ---------------------------------------------------------------- DataService.do

	void dataService(StubServer.Exchange ex) throws Exception
	{
		DataServiceParameter param = (DataServiceParameter) readObject(ex);
		try {
			execute(param);
		} catch (SQLException e) {
			param.setIsOccurException(true);
			param.setExceptionMessage(e.getMessage());
		}
		writeObject(ex, param);
	}

	private void execute(DataServiceParameter param) throws SQLException
	{
		String strEvent = param.getEventName();
		String strUID = param.getUniqueID() == null ? "" : param.getUniqueID();

		if (strEvent.equals("TransactionBegin")) {
			endTransaction(strUID, false);
			Connection conn = open();
			conn.setAutoCommit(false);
			m_hmTransaction.put(strUID, conn);
			m_hmCanTransaction.put(strUID, false);
		} else if (strEvent.equals("TransactionCommit") || strEvent.equals("TranactionFinally")) {
			endTransaction(strUID, true);
		} else if (strEvent.equals("TransactionRollback")) {
			endTransaction(strUID, false);
		} else if (strEvent.equals("SetCanTransaction")) {
			m_hmCanTransaction.put(strUID, param.getCanTransaction());
		} else if (strEvent.equals("GetCanTransaction")) {
			param.setCanTransaction(!Boolean.FALSE.equals(m_hmCanTransaction.get(strUID)));
		} else {
			Connection connTran = m_hmTransaction.get(strUID);
			Connection conn = connTran != null ? connTran : open();
			try {
				run(param, conn, strUID, connTran != null);
			} catch (SQLException e) {
				if (connTran != null)
					endTransaction(strUID, false);
				throw e;
			} finally {
				if (connTran == null)
					conn.close();
			}
		}
	}

	private void endTransaction(String strUID, boolean bCommit) throws SQLException
	{
		m_hmCanTransaction.put(strUID, true);
		Connection conn = m_hmTransaction.remove(strUID);
		if (conn == null)
			return;
		try {
			if (bCommit)
				conn.commit();
			else
				conn.rollback();
		} finally {
			conn.close();
		}
	}

	private void run(DataServiceParameter param, Connection conn, String strUID, boolean bInTransaction) throws SQLException
	{
		String strEvent = param.getEventName();
		try (Statement st = conn.createStatement()) {
			switch (strEvent) {
			case "Scalar": {
				ResultSet rs = st.executeQuery(param.getQuery());
				param.setResultScalar(rs.next() ? rs.getString(1) : null);
				break;
			}
			case "DataRow": {
				ResultSet rs = st.executeQuery(param.getQuery());
				if (rs.next()) {
					Object[] aRow = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < aRow.length; i++)
						aRow[i] = rs.getString(i + 1);
					param.setResultDataRow(aRow);
				}
				break;
			}
			case "DataTable": {
				JBinDataTable table = read(st.executeQuery(param.getQuery()), 0, 0).TABLE;
				param.setResultDataTable(table.rowCount > 0 ? table : null);
				break;
			}
			case "OpenBlob": {
				ResultSet rs = st.executeQuery(param.getQuery());
				if (rs.next())
					param.setResultBlob(rs.getBytes(1));
				break;
			}
			case "Cursor":
				cursor(param, st);
				break;
			case "executeBlob": {
				BlobInfo blob = param.getBlobInfo();
				String strWhere = blob.getWhere() == null || blob.getWhere().trim().isEmpty() ? "" : " WHERE " + blob.getWhere();
				PreparedStatement ps = conn.prepareStatement("UPDATE " + blob.getTable() + " SET " + blob.getField() + " = ?" + strWhere);
				ps.setBytes(1, blob.getBlobData());
				if (ps.executeUpdate() < 1) {
					ps = conn.prepareStatement("INSERT INTO " + blob.getTable() + " (" + blob.getField() + ") VALUES (?)");
					ps.setBytes(1, blob.getBlobData());
					ps.executeUpdate();
				}
				break;
			}
			case "Transaction":
				st.execute(param.getQuery());
				break;
			case "TransactionEx":
				// all or nothing; ends the model's transaction like the app's local database does
				conn.setAutoCommit(false);
				for (String strSQL : param.getQueryArray())
					st.execute(strSQL);
				if (bInTransaction)
					endTransaction(strUID, true);
				else
					conn.commit();
				break;
			case "TransactionKey":
				executeKey(param, st, strUID, bInTransaction);
				break;
			case "Procedure": {
				CallableStatement cs = conn.prepareCall(param.getQuery());
				String[][] astrParam = param.getProcedureParams();
				int nMarks = cs.getParameterMetaData().getParameterCount();
				for (int i = 0; astrParam != null && i < astrParam.length && i < nMarks; i++)
					cs.setString(i + 1, astrParam[i] == null ? null : astrParam[i][3]);
				param.setResultDataTable(cs.execute() ? read(cs.getResultSet(), 0, 0).TABLE : new JBinDataTable());
				break;
			}
			default:
				throw new SQLException("Unknown data service event: " + strEvent);
			}
		}
	}

	/**
	 * Runs a key query: with "_CheckDuplicate_" the value between "[<" and ">]" is the key and is
	 * returned; a failing query returns null (and rolls back the model's transaction).
	 */
	private void executeKey(DataServiceParameter param, Statement st, String strUID, boolean bInTransaction) throws SQLException
	{
		String strSQL = param.getQuery();
		String strKey = "";
		if ("_CheckDuplicate_".equals(param.getRealValue())) {
			int nStart = strSQL.indexOf("[<");
			int nEnd = strSQL.indexOf(">]");
			if (nStart > -1 && nEnd > nStart) {
				strKey = strSQL.substring(nStart + 2, nEnd);
				strSQL = strSQL.replace(strSQL.substring(nStart, nEnd + 2), strKey);
			}
		}
		try {
			st.executeUpdate(strSQL.replace("[<", "").replace(">]", ""));
			param.setRealValue(strKey);
		} catch (SQLException e) {
			if (bInTransaction)
				endTransaction(strUID, false);
			param.setRealValue(null);
		}
	}

	/** Action 0 opens the cursor at the first row, action 1 goes on from the stored position. */
	private void cursor(DataServiceParameter param, Statement st) throws SQLException
	{
		CursorInfo info = param.getCursorInfo();
		String strSQL = param.getQuery();
		int nStart = 0;
		if (info.getCursorAction() != 0) {
			strSQL = info.getQuery();
			nStart = info.getCursorPosition();
			if (info.getCursorAction() != 1 || !info.getCursorRemain() || strSQL == null || strSQL.isEmpty()) {
				info.setCursorRemain(false);
				return;
			}
		}
		JCursorDBTable table = read(st.executeQuery(strSQL), nStart, info.getPageSize());
		info.setQuery(strSQL);
		info.setCursorPosition(table.CURSOR_POSITION);
		info.setCursorRemain(table.CURSOR_REMAIN);
		param.setResultCursorTable(table);
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Reads the rows from nSkip on, at most nMax of them (0: all), as strings (binary values stay
	 * null), and counts every row of the result.
	 */
	static JCursorDBTable read(ResultSet rs, int nSkip, int nMax) throws SQLException
	{
		ResultSetMetaData meta = rs.getMetaData();
		int nCol = meta.getColumnCount();
		JBinDataTable table = new JBinDataTable(meta.getTableName(1), 0, nCol);
		for (int i = 0; i < nCol; i++) {
			table.colName[i] = meta.getColumnLabel(i + 1);
			table.colType[i] = typeName(meta.getColumnType(i + 1));
			table.colNullable[i] = meta.isNullable(i + 1) != ResultSetMetaData.columnNoNulls;
		}
		List<Object[]> alRow = new ArrayList<Object[]>();
		int nTotal = 0;
		while (rs.next()) {
			if (nTotal >= nSkip && (nMax == 0 || alRow.size() < nMax)) {
				Object[] aRow = new Object[nCol];
				for (int i = 0; i < nCol; i++)
					aRow[i] = "image".equals(table.colType[i]) ? null : rs.getString(i + 1);
				alRow.add(aRow);
			}
			nTotal++;
		}
		table.rowCount = alRow.size();
		table.rowData = alRow.toArray(new Object[0][]);

		JCursorDBTable cursor = new JCursorDBTable();
		cursor.TABLE = table;
		cursor.CURSOR_RECORD = nTotal;
		cursor.CURSOR_POSITION = Math.min(nSkip + alRow.size(), nTotal);
		cursor.CURSOR_REMAIN = cursor.CURSOR_POSITION < nTotal;
		return cursor;
	}

	/** Column type names the app's grids know: int, float, double, datetime, text, image, char. */
	private static String typeName(int nType)
	{
		switch (nType) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
			return "int";
		case Types.DECIMAL: case Types.NUMERIC: case Types.REAL:
			return "float";
		case Types.FLOAT: case Types.DOUBLE:
			return "double";
		case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
			return "datetime";
		case Types.CLOB: case Types.LONGVARCHAR:
			return "text";
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
			return "image";
		default:
			return "char";
		}
	}

	static Object readObject(StubServer.Exchange ex) throws IOException, ClassNotFoundException
	{
		return new ObjectInputStream(new ByteArrayInputStream(ex.m_abyBody)).readObject();
	}

	static void writeObject(StubServer.Exchange ex, Object obj) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(obj);
		oos.close();
		ex.m_strContentType = "application/octet-stream";
		ex.m_abyAnswer = out.toByteArray();
	}
}
