/*
 * Sends database requests as serialized DataServiceParameter objects over HTTP or HTTPS, or hands
 * them to a LocalDBService when the caller asks for local execution. Configuration lives in static
 * fields that initDataService and the setters must fill before any request is made: post URL,
 * ports, SSL flag, model path, atom variable, session key and the LightJDoc used to show failure
 * messages. Each public execute method builds a request with a type tag, then either passes it to
 * the local service or calls executePost. executePost adds query-string context, checks for
 * session loss and turns a server-side exception flag into PQRemoteException. executeUrlConnection
 * does the actual request and reply.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.DataServiceParameter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DataService {
	public static boolean s_bSessionEnable = false;
	public static String s_strPostUrl;
	public static int s_nPostPort;
	public static boolean s_bSSL = false;
	public static int s_nSSLPort;
	public static String s_strModelPath;
	public static String s_strAtomVar = "";
	public static String s_strJSessionKey = "";
	public static String s_strSessionID;
	private static boolean s_bEnableReport;
	public static long s_lLastTime;
	private static LightJDoc m_objDocument;
	protected static HttpPost s_objHttpPost;
	protected static DefaultHttpClient s_objHttpClient;
	protected static LocalDBService s_objLocalDBService;

	/**
	 * Stores the connection settings and prepares the shared HttpPost that only testSessionRequest
	 * uses; returns false when HttpPost rejects the URL with IllegalArgumentException, with the
	 * other fields already assigned.
	 */
	public static boolean initDataService(DefaultHttpClient objHttpClient, String strPostUrl, int nPostPort, int nSSLPort, boolean bEnableReport) {
		s_objHttpClient = objHttpClient;
		s_strPostUrl = strPostUrl;
		s_bEnableReport = bEnableReport;
		s_nPostPort = nPostPort;
		s_nSSLPort = nSSLPort;

		try {
			s_objHttpPost = new HttpPost(strPostUrl);
			s_objHttpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
			s_objHttpPost.setHeader("Content-Type", "application/octet-stream");

			return true;
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			return false;
		}
	};

	public static DefaultHttpClient getHttpClient() { return s_objHttpClient; }
	public static void setLocalService(LocalDBService objLocalDBService) { s_objLocalDBService = objLocalDBService; }
	public static LocalDBService getLocalService() { return s_objLocalDBService; }
	public static void setModelInfo(String strModelPath) { s_strModelPath = strModelPath; }
	public static void setAtomInfo(String strAtomVar) { s_strAtomVar = strAtomVar; }
	public static void setLightJDoc(LightJDoc objDocument) { m_objDocument = objDocument; }


	/**
	 * 서버에 전송 처리
	 */
	private static DataServiceParameter executePost(DataServiceParameter req) throws PQDataServiceException, PQSessionTimeOutException, PQRemoteException {
		// Builds the query string from shared state and the request's unique ID, then strips every
		// space, including spaces inside values, so a model path "a b" is sent as "ab".
		String strQueryString = "requestModelPath=" + s_strModelPath + "&location=" + PhoneManager.s_strLogLocation;
		strQueryString += "&ModelUID=" + req.getUniqueID();
		strQueryString += "&AtomVar=" + s_strAtomVar;
		strQueryString = strQueryString.replace(" ", "");

		//Http Session Send용 url과 HttpQuery는 변수처리로 사용함.
		DataServiceParameter objRes = null;
		try {
			// An empty post URL fails at once with a data service exception, before any connection
			// is tried.
			if (StringLib.isEmpty(s_strPostUrl)) throw PQDataServiceException.create(DataService.class, ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_1),"");

			//Security Type
			if (s_bSSL) s_strPostUrl = s_strPostUrl.replace("http://", "https://");
			else s_strPostUrl = s_strPostUrl.replace("https://", "http://");

			// Runs before the request is sent because, for UPLUS users, the request's module key
			// is overwritten with the department info from UserInfo.
			UserInfo.getValidInfo();
			if(UserInfo.getisUPLUS()==true) {
				req.setModuleKey(UserInfo.getStrDepInfo());
			}

			// Returns null, without throwing, when executeUrlConnection hits an
			// IllegalStateException or any other exception outside its I/O cases, such as a null
			// URL from createURLobj.
			objRes = executeUrlConnection(s_strPostUrl, strQueryString, s_strJSessionKey, req);
			// A null reply is reported as a session timeout only when sessions are not enabled and
			// a session ID is already known; otherwise the null falls through to the generic
			// failure below.
			if(objRes==null && s_bSessionEnable==false && !(StringLib.isEmpty(s_strSessionID))){
				if(m_objDocument!=null){
					// The initial literal is always replaced by the localized resource string
					// before the script action runs.
					String[] sParam= {"세션정보실패"} ;
					sParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_2);
					m_objDocument.executeScriptAction(-1, 97, sParam, true);	
				}
				throw PQSessionTimeOutException.create(DataService.class, ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_3),"");
			}
			// Marks the time of the last successful exchange; failed calls leave s_lLastTime
			// unchanged.
			if (objRes != null) DataService.s_lLastTime = System.currentTimeMillis();
		} catch (PQDataServiceException | PQSessionTimeOutException ex) {
			throw ex;
		} catch ( Exception ex) {
			ex.printStackTrace();
			throw PQDataServiceException.create(DataService.class, String.valueOf(ex), ex.getMessage());
		}

		// Without a response the request cannot be treated as completed
		if (objRes == null) throw PQDataServiceException.create(DataService.class, ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_11), "");

		// The server can reply normally and still carry an exception flag; that case becomes a
		// PQRemoteException after the module key and query are logged.
		if (objRes.getIsOccurException()) {
			PQRemoteException objException = PQRemoteException.create(DataService.class, objRes.getExceptionMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12));

			LogWriterLib.writeQueryLog("Server Exception", "ModuleKey : " + objRes.getModuleKey());
			LogWriterLib.writeQueryLog("Server Exception", "Query : " + objRes.getQuery());

			if (s_bEnableReport) {
				String strQuery = objRes.getQuery();
				// For batch requests the single query is empty, so the report text is built from
				// the query array instead, one entry per line ending in CRLF.
				if (StringLib.isEmpty(strQuery)) {
					String[] strQueryList = objRes.getQueryArray();
					if (strQueryList != null) {
						for (int i = 0; i < strQueryList.length; i++) {
							strQuery += strQueryList[i] + "\r\n";
						}
					}
				}

				ReportManager.reportException("2100", ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12) + ": " + objRes.getExceptionMessage(), strQuery, objException);
			}
			throw objException;
		}

		return objRes;
	}

	/**
	 * Opens an HTTP or HTTPS connection depending on s_bSSL, writes the request, and decodes the
	 * reply with DataServiceResponseHandler. Protocol, unknown-host, timeout and other I/O errors
	 * each show a localized message through the document, when one is set, and then throw
	 * PQDataServiceException; any other exception is printed and null is returned.
	 */
	private static DataServiceParameter executeUrlConnection(String strPostUrl, String strQueryString, String strSessionId, DataServiceParameter req)
			throws PQDataServiceException, PQSessionTimeOutException, PQRemoteException { 
		DataServiceParameter objRes = null;
		try {

			// The query string is appended directly, with no '?' added here.
			URL url = new URL(strPostUrl + strQueryString);
			url = createURLobj(url,s_nPostPort);

			// Under SSL the port is replaced a second time, so the SSL port wins over the post
			// port.
			if (s_bSSL) url = createURLobj(url,s_nSSLPort);

			if (s_bSSL) {//HTTPS 통신
				// The cast holds because executePost has already rewritten the scheme to https
				// when s_bSSL is set.
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				urlConnection.setSSLSocketFactory(sslSocketFactory);
				// The custom verifier only delegates to the platform default verifier for each
				// hostname check.
				urlConnection.setHostnameVerifier(new HostnameVerifier() {  
					@Override  
					public boolean verify(String hostname, SSLSession session) {  
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);  
					}  
				});

				// Properties must be set before sendRequest opens the output stream, and the
				// request must be fully written before getInputStream reads the reply.
				setPropertyUrlConnection(urlConnection);
				sendRequest(urlConnection, req);

				InputStream responseStream = urlConnection.getInputStream();
				DataServiceResponseHandler responseHandler = new DataServiceResponseHandler();
				objRes = responseHandler.handleResponse(responseStream);
				responseStream.close();
				urlConnection.disconnect();
			} else {
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				setPropertyUrlConnection(urlConnection);
				sendRequest(urlConnection, req);
				InputStream responseStream = urlConnection.getInputStream();
				DataServiceResponseHandler responseHandler = new DataServiceResponseHandler();
				objRes = responseHandler.handleResponse(responseStream);
				responseStream.close();
				urlConnection.disconnect();
			}
		} catch(ProtocolException objEx) {//protocol exception
			if (m_objDocument != null) {
				String[] sParam= {"서버접속실패"} ;
				sParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_4);
				m_objDocument.executeScriptAction(-1, 97, sParam, true);
			}
			objEx.printStackTrace();
			throw PQDataServiceException.create(DataService.class, ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_5) + objEx.getMessage(), objEx.getMessage());
		} catch (UnknownHostException objEx) {//Cannot Connect
			if (m_objDocument != null) {
				String[] sParam= {"서버연결실패"} ;
				sParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_6);
				m_objDocument.executeScriptAction(-1, 97, sParam, true);
			}
			objEx.printStackTrace();
			throw PQDataServiceException.create(DataService.class, ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_7) + ":" + objEx.getMessage(), objEx.getMessage());
		} catch (SocketTimeoutException objEx) { //Socket Timeout..
			if (m_objDocument != null) {
				String[] sParam= {"서버Timeout실패"} ;
				sParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_8);
				m_objDocument.executeScriptAction(-1, 97, sParam, true);
			}
			objEx.printStackTrace();
			throw PQDataServiceException.create(DataService.class, ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_9), objEx.getMessage());
		} catch(IOException objEx) { //IO Exception
			if (m_objDocument != null) {
				String[] sParam= {"서버I/O실패"} ;
				sParam[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_10);
				m_objDocument.executeScriptAction(-1, 97, sParam, true);
			}
			objEx.printStackTrace();
			throw PQDataServiceException.create(DataService.class, ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_11) + ":" + objEx.getMessage(), objEx.getMessage());
		} catch (IllegalStateException objEx) {
			objEx.printStackTrace();
		} catch (Exception objEx) {
			objEx.printStackTrace();
		}

		return objRes;
	}

	//==========================================================================================================
	public static URL createURLobj(URL url, int port) {
		// Returns null when the URL cannot be built, so callers get a null URL rather than an
		// exception.
		URL objRes = null;

		try {
			objRes = new URL(url.getProtocol(), url.getHost(), port, url.getFile()); 
		} catch (Exception ex) { 
			ex.printStackTrace();
		}

		return objRes;
	}
	//==========================================================================================================

	//10. set Property  UrlConnection
	private static void setPropertyUrlConnection(URLConnection urlConn){

		//setting parameter
		urlConn.setUseCaches(true);
		// Every connection sends the current s_strJSessionKey as the JSESSIONID cookie, and uses
		// 5000 ms connect and read timeouts, so a reply slower than 5 seconds ends in
		// SocketTimeoutException.
		urlConn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		urlConn.setRequestProperty("Content-Type", "application/octet-stream");
		urlConn.setRequestProperty("Cookie", "JSESSIONID="+s_strJSessionKey);

		urlConn.setConnectTimeout(5000);
		urlConn.setReadTimeout(5000);
		urlConn.setDoInput(true);
		urlConn.setDoOutput(true);
	}

	//11. send Request
	private static void sendRequest(HttpURLConnection urlConn, Object queryReq) {

		//put http data into the HttpURLConnection
		ObjectOutputStream out = openOutputStream(urlConn);
		try {
			// Writes the request with Java serialization; closing in finally flushes the buffered
			// stream, so the body is only complete after closeOutputStream runs.
			out.writeObject(queryReq);
		} catch (IOException e) {

			e.printStackTrace();
		}
		finally{
			closeOutputStream(out);
		}
	}

	//12. open Output Stream
	private static ObjectOutputStream openOutputStream(HttpURLConnection urlConn){

		ObjectOutputStream out = null;
		try {
			// Outgoing data           
			OutputStream os = urlConn.getOutputStream();
			// Returns null when getting the output stream throws, leaving the caller with no
			// stream to write to.
			if( os!=null ){
				BufferedOutputStream bos = new BufferedOutputStream(os);
				out = new ObjectOutputStream(bos);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

	//13. close Output Stream
	private static void closeOutputStream(ObjectOutputStream out){
		try {
			// Closing the object stream also closes the buffered and connection output streams
			// beneath it.
			if(out!=null) out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * @return sessionID 
	 */
	public static String testSessionRequest() {
		// Sends a fixed scalar request through the HttpClient path, not the URL connection path,
		// and returns s_strSessionID as it stands after the call; this method never assigns it.
		DataServiceParameter req = new DataServiceParameter("Scalar", "SELECT S02 FROM TOP_COMM.dbo.TOP_DEP WHERE S01='10000'", "56", 0, "TOP_COMM");

		try {
			// Returns an empty string when initDataService has not been run or its HttpPost could
			// not be built.
			if (s_objHttpClient == null || s_objHttpPost == null) return "";

			SerializableEntity objRequest = new SerializableEntity(req, false);
			s_objHttpPost.setEntity(objRequest);
			// The timestamp is set before execution, so it changes even if the call then fails.
			s_lLastTime = System.currentTimeMillis();
			// Protocol and I/O failures are swallowed and still reach the log and the return of
			// s_strSessionID; only IllegalStateException returns "".
			s_objHttpClient.execute(s_objHttpPost, new DataServiceResponseHandler());
		} catch (ClientProtocolException objEx) {
		} catch (IOException objEx) {
		} catch (IllegalStateException objEx) {
			return "";
		}

		Log.v("testSessionRequest : " , s_strSessionID + " : " + s_lLastTime);
		return s_strSessionID;
	}

	public static String executeOpenScalarX(String strQuery, String uniqueId, int dbIndex, String dbName, boolean isLocalDBService) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// In local mode the result is read from req itself, so the local service's execute must
		// fill in the same object it was given.
		DataServiceParameter req = new DataServiceParameter("Scalar", strQuery, uniqueId, dbIndex, dbName);
		DataServiceParameter objResultX = req;

		if(isLocalDBService) s_objLocalDBService.execute(req);
		else objResultX = executePost(req);

		String strRes = objResultX.getResultScalar();
		if (strRes != null) {
			// Trailing characters are trimmed only when a scalar was returned; a null result is
			// passed through as null.
			strRes = StringLib.trimEnd(strRes);
		}
		return strRes;
	}

	public static Object executeOpenBlob(String strQuery, String uniqueId, int dbIndex, String dbName, boolean isLocalDBService) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// Asks for a stored blob; the result comes from the reply in remote mode or from req in
		// local mode.
		DataServiceParameter req = new DataServiceParameter("OpenBlob", strQuery, uniqueId, dbIndex, dbName);
		DataServiceParameter objResultX = req;

		if(isLocalDBService) s_objLocalDBService.execute(req);
		else objResultX = executePost(req);

		return objResultX.getResultBlob();
	}

	public static void executeBlob(byte[] abyteBuffer, String strTableName, String strColumnName, String strFieldValue, String uniqueId, int dbIndex, String dbName, boolean isLocalDBService) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// The query text is empty; the table, column and key value travel in the attached BlobInfo
		// instead.
		DataServiceParameter req = new DataServiceParameter("executeBlob", "", uniqueId, dbIndex, dbName);
		req.setBlobInfo(new BlobInfo(abyteBuffer, strColumnName, strTableName, strFieldValue));

		if(isLocalDBService) s_objLocalDBService.execute(req);
		else executePost(req);
	}

	public static Object[] executeOpenRowX(String strQuery, String uniqueId, int dbIndex, String dbName, boolean isLocalDBService) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter req = new DataServiceParameter("DataRow", strQuery, uniqueId, dbIndex, dbName);
		DataServiceParameter objResultX = req;

		if(isLocalDBService) s_objLocalDBService.execute(req);
		else objResultX = executePost(req);

		// executePost never returns null, so the null branch can only matter for the local path,
		// where objResultX is req.
		if(objResultX!=null) return objResultX.getResultDataRow();
		else return null;
	}

	public static JBinDataTable executeOpenX(String strQuery, String uniqueId, int dbIndex, String dbName, boolean isLocalDBService) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter req = new DataServiceParameter("DataTable", strQuery, uniqueId, dbIndex, dbName);
		DataServiceParameter objResultX = req;

		if(isLocalDBService) s_objLocalDBService.execute(req);
		else objResultX = executePost(req);

		// Trims the end of every cell in the row data in place before the table is returned.
		JBinDataTable objTable = objResultX.getResultDataTable();
		if (objTable != null) {
			StringLib.trimEndTwoDimArray(objTable.rowData);
		}
		return objTable;
	}

	public static void executeSQL(String strQuery, String uniqueId, int dbIndex, String dbName, boolean isLocalDBService) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// Runs a query for its effect only; remote failures surface as exceptions from
		// executePost.
		DataServiceParameter req = new DataServiceParameter("Transaction", strQuery, uniqueId, dbIndex, dbName);

		if(isLocalDBService) s_objLocalDBService.execute(req);
		else executePost(req);
	}

	public static String executeKeySQL(String strQuery, String uniqueId, int dbIndex, String dbName, String strKeyValue, boolean isRollBack, boolean isLocalDBService) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter req = new DataServiceParameter("TransactionKey", strQuery, uniqueId, dbIndex, dbName);
		// Unlike the read methods, both paths use the object that execute returns, and the
		// returned real value is trimmed at its end.
		req.setRealValue(strKeyValue);
		req.setContinueTransaction(isRollBack);
		DataServiceParameter objResultX = null;

		if(isLocalDBService) objResultX = s_objLocalDBService.execute(req);
		else objResultX = executePost(req);

		String strKeyRealValue = objResultX.getRealValue();
		strKeyRealValue = StringLib.trimEnd(strKeyRealValue);
		return strKeyRealValue;
	}

	public static void executeTranSQL(String[] strQueries, String uniqueId, int dbIndex, String dbName, boolean isLocalDBService) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// Sends all statements as one request; in local mode each statement is first written to
		// the info log.
		DataServiceParameter req = new DataServiceParameter("TransactionEx", strQueries, uniqueId, dbIndex, dbName);
		if(isLocalDBService){
			if(strQueries != null && strQueries.length > 0){
				for(int i = 0; i < strQueries.length; i++) Log.i("executeTranSQL", strQueries[i]);
			}
			s_objLocalDBService.execute(req);
		}
		else executePost(req);
	}

	public static void executeTransactionBegin(String strConnectionID, String uniqueId, int dbIndex, String dbName, boolean isLocalDBService) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// The connection ID is passed in the query slot of the request.
		DataServiceParameter req = new DataServiceParameter("TransactionBegin", strConnectionID, uniqueId, dbIndex, dbName);
		DataServiceParameter objResultX = req;

		if(isLocalDBService) s_objLocalDBService.execute(req);
		else objResultX = executePost(req);

		// In remote mode executePost has already thrown on this flag, so this check only matters
		// for the local path.
		if (objResultX.getIsOccurException()) {
			throw PQRemoteException.create(DataService.class, objResultX.getExceptionMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12) + "  [Transaction Begin]");
		}
	}

	public static void executeTransactionCommit(String strConnectionID, String uniqueId, boolean isLocalDBService, int dbIndex) throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException, PQLocalDBException {
		// Uses the constructor without a database name, unlike Begin.
		DataServiceParameter req = new DataServiceParameter("TransactionCommit", strConnectionID, uniqueId, dbIndex);
		DataServiceParameter objResultX = req;

		if(isLocalDBService) s_objLocalDBService.execute(req);
		else objResultX = executePost(req);

		if (objResultX.getIsOccurException()) {
			throw PQRemoteException.create(DataService.class, objResultX.getExceptionMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12) + " [Transaction Commit]");
		}
	}

	public static void executeTransactionRollback(String strConnectionID, String uniqueId, boolean isLocalDBService, int dbIndex) throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException, PQLocalDBException {
		// No exception-flag check follows, so a local rollback that only sets the flag does not
		// throw.
		DataServiceParameter req = new DataServiceParameter("TransactionRollback", strConnectionID, uniqueId, dbIndex);

		if(isLocalDBService) s_objLocalDBService.execute(req);
		else executePost(req);
	}

	public static void executeTransactionFinally(String strGlobalVar, String uniqueId, int dbIndex, String dbName, boolean isLocalDBService) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// The request type string is passed exactly as written.
		DataServiceParameter req = new DataServiceParameter("TranactionFinally", strGlobalVar, uniqueId, dbIndex, dbName);

		if(isLocalDBService) s_objLocalDBService.execute(req);
		else executePost(req);
	}

	public static void executeSetCanTransaction(String uniqueId, boolean isCanTransaction) throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException {
		// Always goes to the server; there is no local variant.
		DataServiceParameter req = new DataServiceParameter("SetCanTransaction", "", uniqueId);
		req.setCanTransaction(isCanTransaction);

		executePost(req);
	}

	public static boolean executeGetCanTransaction(String uniqueId, boolean isLocalDBService) throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException {
		DataServiceParameter req = new DataServiceParameter("GetCanTransaction", "", uniqueId);
		DataServiceParameter objResultX = null;
		boolean bCanTransaction = false;
		// Locally the answer is true exactly when a LocalDBService has been set; no request is
		// made.
		if(isLocalDBService) {
			if(s_objLocalDBService==null) bCanTransaction = false;
			else bCanTransaction= true;
		}
		else {
			objResultX = executePost(req);
			bCanTransaction = objResultX.getCanTransaction();
		}
		return bCanTransaction;
	}

	public static JBinDataTable executeProcedure(String strQuery, String[][] strProcedureParams, int dbIndex, String dbName, String uniqueId) throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException {
		// Always remote; the procedure parameters ride on the request and the row data of the
		// result is end-trimmed.
		DataServiceParameter req = new DataServiceParameter("Procedure", strQuery, uniqueId, dbIndex, dbName);
		req.setProcedureParams(strProcedureParams);
		DataServiceParameter objResultX = executePost(req);

		JBinDataTable objTable = objResultX.getResultDataTable();
		if (objTable != null) {
			StringLib.trimEndTwoDimArray(objTable.rowData);
		}
		return objTable;
	}

	public static JCursorDBTable executeCusor(String strQuery, CursorHandler objCurHnd, String strCurName, int nAction, int nPageSize, int nDBIndex, String strDBName, String uniqueId, boolean isLocalDBService) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter req = new DataServiceParameter("Cursor", strQuery, uniqueId, nDBIndex, strDBName);
		// The handler must already hold cursor info under this name; it is changed in place with
		// the action.
		CursorInfo objCurInfo = objCurHnd.getCursorInfo(strCurName);
		objCurInfo.setCursorAction(nAction);
		// action 0 opens the cursor
		if(nAction == 0) {
			objCurInfo.setPageSize(nPageSize);
			objCurInfo.setDBIndex(nDBIndex);
		}
		req.setCursor(objCurInfo);

		DataServiceParameter objResultX = null;

		if(isLocalDBService) objResultX = s_objLocalDBService.execute(req);
		else objResultX = executePost(req);

		JCursorDBTable objTable = objResultX.getResultCursorTable();
		// The cursor info from the reply replaces the handler's entry, so the next call for this
		// name continues from the state the server or local service returned.
		objCurHnd.setCursorInfo(strCurName, objResultX.getCursorInfo());
		if (objTable != null && objTable.TABLE != null) {
			StringLib.trimEndTwoDimArray(objTable.TABLE.rowData);
		}
		return objTable;
	}

}
