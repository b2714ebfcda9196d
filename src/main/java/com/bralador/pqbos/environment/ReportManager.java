/*
 * Sends error reports for thrown exceptions to a fixed HTTP endpoint. init collects device build
 * fields, the OS release and the telephony subscriber ID and line number into static fields, then
 * builds one shared HttpPost and client; a non-null client is the sign that init finished.
 * reportException calls init lazily through MessageDialog's stored context when needed. makeParam
 * then packs a timestamp, the model path, the device fields and a stack trace into an
 * ErrorReportParam, and reportServer posts it as a serialized object body. All state is static, so
 * setModelInfo must run before a report for its path to be included.
 */
package com.bralador.pqbos.environment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.ErrorReportParam;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ReportManager {
	
	private static String m_strUrl = "http://203.0.113.4:8080/ReportServlet/ReportServlet.do";
	private static DefaultHttpClient s_objHttpClient;
	private static HttpPost s_objHttpPost;
	
	private static String m_strDeviceType;
	private static String m_strVersion;
	private static String m_strPhoneNumber;
	private static String m_strDeviceIMSI;
	private static String m_strModelPath;
	
	private static String m_strPackageName;
	
	/**
	 * Set on every init call, even when reporting is disabled; reportException checks it first, so
	 * nothing is sent until init has run with true.
	 */
	private static boolean s_bEnableReport;
	
	public static void init(Context objContext, boolean bEnableReport){
		
		s_bEnableReport = bEnableReport;
		
		if(!s_bEnableReport){
			return;
		}
		
		ConnectivityManager objConnManager = (ConnectivityManager) objContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo objNetInfo = objConnManager.getActiveNetworkInfo();
    	
    	// Without an active network, init returns before creating the client, so
    	// isInitReportManager stays false and a later reportException retries init.
    	if(objNetInfo == null){
			return;
		}
    	
    	// Prevents rebuilding the device data and the client on repeated init calls once the
    	// client exists.
    	if(!ReportManager.isInitReportManager()){
    		
    	    // Six Build fields joined by commas, in the order brand, manufacturer, device, model,
    	    // product, id.
    	    m_strDeviceType = android.os.Build.BRAND + "," +
    	            android.os.Build.MANUFACTURER + "," + 
    	            android.os.Build.DEVICE + "," + 
    	            android.os.Build.MODEL + "," + 
    	            android.os.Build.PRODUCT + "," + 
    	            android.os.Build.ID;
    	            
    	    m_strVersion = Build.VERSION.RELEASE;
    		
    	    // With no telephony service, init stops here: the device fields are set but no client
    	    // is created, so the manager still counts as uninitialized.
    	    if(((TelephonyManager)objContext.getSystemService(Context.TELEPHONY_SERVICE)) == null){
    			return;
    		}
    	    
    		TelephonyManager objTelManager = ((TelephonyManager)objContext.getSystemService(Context.TELEPHONY_SERVICE));
    		
    		m_strDeviceIMSI = objTelManager.getSubscriberId();
    		m_strPhoneNumber = objTelManager.getLine1Number();
    		
    	    // The same HttpPost is reused for every report; reportServer only replaces its entity.
    	    s_objHttpPost = new HttpPost(m_strUrl);
    		
    		s_objHttpPost.setHeader("User-Agent", 
                    "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
    		
    		// Matches the serialized Java object body that reportServer attaches.
    		s_objHttpPost.setHeader("Content-Type", "application/octet-stream");
    		
    		HttpParams httpParameters = new BasicHttpParams();
    		
    		// Both the connect and the read timeout are 10000 ms, that is 10 seconds.
    		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
    		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
    		
    		// Created last, so a non-null client proves every earlier step of init completed.
    		s_objHttpClient = new DefaultHttpClient(httpParameters);
    		
    	}
	}
	
	public static boolean isInitReportManager(){
		return (s_objHttpClient != null);
	}
	
	/**
	 * The model path is copied into each ErrorReportParam only when a report is built, so it must
	 * be set before reportException for it to appear.
	 */
	public static void setModelInfo(String strModelPath, String strPackageName){
		m_strPackageName = strPackageName;
		m_strModelPath = strModelPath;
	}
	
	public static void reportException(String strDocId, String strModuleCode, String strErrorMsg, Throwable e){
		
		if(!s_bEnableReport){
			return;
		}
		
		if(!ReportManager.isInitReportManager()){
			
			// Without a stored context, init cannot run, so the report is dropped.
			if(MessageDialog.s_objModelContext == null){
				return;
			}
			
			init(MessageDialog.s_objModelContext, true);
			
			// init may return early (no network, no telephony service)
			if(!ReportManager.isInitReportManager()){
				return;
			}
		}
		
		ErrorReportParam objErrReport = makeParam(strDocId, strErrorMsg, e);
		reportServer(objErrReport);
		
	}
	
	private static ErrorReportParam makeParam(String strDocId, String strErrorMsg, Throwable throwable){
		
		Date m_DateTime = new Date(System.currentTimeMillis());
		// Writes the date, then the AM/PM marker, then hour 0-11 and unpadded minutes; for example
		// 14:05 is written as 2:5 after the marker.
		SimpleDateFormat m_dateFormatter = new SimpleDateFormat ("yyyy-MM-dd a K:m");
		
		String strDateTime = m_dateFormatter.format(m_DateTime);
		
		ErrorReportParam objParam = new ErrorReportParam(strDateTime, m_strModelPath, m_strDeviceType, m_strVersion, m_strDeviceIMSI, m_strPhoneNumber);
		
		// Starts with the throwable's message, then adds one CRLF-ended line per stack frame in
		// class.method (file:line) form; throwable must not be null.
		String strStackTrance = throwable.getMessage() + "\r\n";
		
		StackTraceElement[] objTraceElem = throwable.getStackTrace();		
		for(int i=0;i<objTraceElem.length;i++){
			StackTraceElement objElem = objTraceElem[i];
			strStackTrance += objElem.getClassName() + "." + objElem.getMethodName() + " (" + objElem.getFileName() + ":"+ objElem.getLineNumber() + ")" + "\r\n";
		}
		
		objParam.setErrorInfo(strDocId, strStackTrance, strErrorMsg);
		
		return objParam;
	}
	
	private static String reportServer(ErrorReportParam objErrReport){
		
		String strResult = "";
		
		try {
			
			// false means the object is serialized when the request body is written rather than
			// buffered up front.
			SerializableEntity objSerializeEntity = new SerializableEntity(objErrReport, false);
			
			s_objHttpPost.setEntity(objSerializeEntity);
			
			// Uses the shared client and POST built by init; reportException only reaches this
			// point after isInitReportManager is true.
			HttpResponse response = s_objHttpClient.execute(s_objHttpPost);
			
			if(response != null){
				// The response body becomes the return value; when an IOException occurs, the
				// value stays the empty string.
				strResult = EntityUtils.toString(response.getEntity());
			}
			
		}catch(IOException e){
			
		}
		
		StringLib.isEmpty(strResult);
		
		return strResult;
	}
	
}
