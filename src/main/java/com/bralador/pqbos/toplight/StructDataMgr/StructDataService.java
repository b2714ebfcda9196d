/*
 * Serves as the base for services that turn a StructDataObject description into a request and
 * write the reply back into the document. A value written as '#name' is resolved by
 * getRequestParameterValue, which tries a document atom, then a script variable, then a global
 * entry. Received values go the other way through setValueOfVariable. The class builds query
 * strings, cookie strings, headers, the request URL and '&'-joined text bodies, and creates the
 * HTTP client. executeService, bindingResponseService and getSendParameterObject return null or ""
 * here, and methods reading m_resR need a non-null document at construction.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.EncodeLib;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.HttpSSLClient;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.StructureGrid;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.HeaderItem;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.MapEntry;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class StructDataService
{
	/**
	 * Cache for getFindReceiveStructDataNode, keyed only by atom key and kept for the service's
	 * lifetime, including keys that resolved to null.
	 */
	protected HashMap<String, IStructDataNode> m_mapKey = new HashMap<String, IStructDataNode>();
	protected LightJDoc m_objDoc;
	protected HashMap<String, ReportBrowse> m_mapBrowse = new HashMap<String, ReportBrowse>();
	/**
	 * Resources of the document's activity context; stays null when the constructor gets a null
	 * document.
	 */
	protected Resources m_resR = null;
	
	protected static String ms_strCookie = "";
	
	public StructDataService(LightJDoc doc)
	{
		super();
		m_objDoc = doc;
		if(null !=doc){
			m_resR = m_objDoc.getActivityCtx().getResources();
		}
		m_mapKey.clear();

	}
	
	public LightJDoc getDocument()
	{
		return m_objDoc;
	}

	
	public Object executeService(StructDataObject structDataObject){
		
		return null ; 
	}
	
	/**
	 * Builds "key=value&key=value" from the request data list, skipping entries with an empty
	 * value; keys and values are trimmed. Only '#'-prefixed values are resolved and, when an
	 * encoding is set, URL-encoded, while literal values go in unchanged. For a="#name" with name
	 * holding "x y" under UTF-8, and b="1", the result is "a=x+y&b=1".
	 */
	public String getRequestParameters(StructDataObject structDataObject)
	{
		String strParameters = "";

		String strEncoding = structDataObject.getExtEnv(m_resR).getEncoding();

		for (RequestData RequsetData : structDataObject.getRequestDataList())
		{
			String strKey = RequsetData.getName();
			String strValue = RequsetData.getValue();
			
			if(StringLib.isEmpty(strValue)) continue ;
			
			strValue = strValue.trim() ; 
			
			// Parameter 정보를 셋팅한다.
			if (strValue.charAt(0) == '#')
			{
				String strAtomKey = strValue.substring(1);

				// A '#' key equal to the msg_structdataservice_1 resource string stands for the
				// whole send structure, serialized by getSendParameterObject.
				if (strAtomKey.equals(m_resR.getString(R.string.msg_structdataservice_1)))
				{
					strValue = getSendParameterObject(structDataObject,
							strEncoding);
				}
				else
				{
					strValue = getRequestParameterValue(strAtomKey, strValue);
				}

				if (strEncoding.length() > 0)
				{
					try
					{
						// An unsupported encoding leaves the resolved value unencoded.
						strValue = URLEncoder.encode(strValue, strEncoding);
					}
					catch (UnsupportedEncodingException eEx)
					{
					}
				}
			}

			String strTemp = MessageFormat.format("{0}={1}", strKey.trim(),strValue.trim());

			if (strParameters.length() == 0)
			{
				strParameters += strTemp;
			}
			else
			{
				strParameters += ("&" + strTemp);
			}
		}

		return strParameters;
	}

	
	
	/**
	 * Produces "key=value; " for every cookie entry with a non-empty value, each entry followed by
	 * the separator, e.g. "sid=1; lang=en; ". '#' values are resolved but not encoded.
	 */
	public String getRequestCookie(StructDataObject structDataObject) {
		String strCookie = "";
		
		//1. No cookie list: return empty 
		if(null == structDataObject.getSendCookieList()) {
			return "" ;  
		}
		
		//2. Cookie String Make
		for(MapEntry sendData : structDataObject.getSendCookieList()) {
			
			String strKey = sendData.getKey();
			String strValue = sendData.getValue() ; 
			
			if(StringLib.isEmpty(strValue)) continue ;
			
			// Parameter 정보를 셋팅한다.
			if (strValue.charAt(0) == '#') {
				String strAtomKey = strValue.substring(1);
				strValue = getRequestParameterValue(strAtomKey, strValue);
			}
		
			String strTemp = MessageFormat.format("{0}={1}", strKey.trim(),strValue.trim());
			strCookie += (strTemp + "; ");
		}
		
		return strCookie ;
	}
	
	
	/**
	 * Splits a response on the fixed marker string. The part before the first marker is returned
	 * as the payload and the part after it is parsed as received cookies, while input without the
	 * marker is returned unchanged.
	 */
	protected String trimReceiveCookie(StructDataObject structDataObject, String strParam) {
		//1. Cookie Parsing 
		String strCookie = "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----";
		//2. Cookie Check와 Cookie Bindig 
		if(strParam.contains(strCookie)) {
			String[] arrParamCookie = strParam.split(strCookie) ;
			
			if(0 < arrParamCookie.length) {
				//3. Cookie Trim Data  
				strParam = arrParamCookie[0] ; 
				
				//4.Cookie Binding 
				if(1 < arrParamCookie.length) {
					bindingReceiveCookie(structDataObject, arrParamCookie[1]) ; 
				}
			}
		}
		return strParam;
	}
	
	
	
	/**
	 * Parses "k=v;k=v" and binds each pair whose key matches a receive-cookie entry with a '#'
	 * value, always at row 0. Items that do not split into exactly two parts on '=', such as
	 * "a=b=c" or "flag", are skipped. Keys are compared untrimmed, so a space after ';' stays part
	 * of the key.
	 */
	protected void bindingReceiveCookie(StructDataObject structDataObject, String strCookie) {
		
		if(StringLib.isEmpty(strCookie)) return ; 
		
		String[] arrCookie = strCookie.split(";") ;
		
		for(String strKey : arrCookie) {
			
			String[] arrKey = strKey.split("=") ;
			
			if(2 == arrKey.length) {
			
				String strTempKey = arrKey[0] ; 
				String strTempValue = arrKey[1] ; 
				
				if(null != structDataObject.getReceiveCookieList())
				{
					for(MapEntry recvData : structDataObject.getReceiveCookieList())
					{
						
						String strRecvKey = recvData.getKey(); 
						if(strTempKey.equals(strRecvKey)) {
							String strRecvValue = recvData.getValue();
						
							//3.Veriant Parameter Binding 
							if(!StringLib.isEmpty(strRecvValue)) {
								if(strRecvValue.charAt(0) == '#') {
									setValueOfVariable(strRecvValue.substring(1), new CVariantX(strTempValue), 0) ; 
								}
							}
						}
					}
				}
			}
		}
	}
	
	public Object bindingResponseService(StructDataObject structDataObject, String strServiceData) {
		
		return null ; 
	}
	
	/**
	 * Lookup order is a document atom named strAtomKey, then a script variable, then a global
	 * entry, else "".
	 */
	protected String getRequestParameterValue(String strAtomKey, String strKey)
	{
		String strValue = "";
		Atom atom = m_objDoc.getAtomByVarName(strAtomKey);
		if (atom != null)
		{
			strValue = TypeX.toString(atom.getValue());
		}
		else
		{
			// Script Parameter
			strValue = m_objDoc.getScriptVarValue(strAtomKey);
			if (strValue == null)
			{
				// Global Parameter
				if(CScriptApp.containsGlobalInfo(strAtomKey)) {
					strValue = CScriptApp.lookupGlobalInfo(strAtomKey) ; 
				}
				// No Name 지정된 경우 
				else {
					strValue = "";
				}
			}
		}

		return strValue;
	}

	/**
	 * Writes a received value back into the document. A name with '.' or '@' addresses a column:
	 * "grid@COL" becomes atom grid, column COL, written at row nRow into a Scrollable (first grown
	 * to at least nRow+1 rows), a ReportBrowse or a StructureGrid. Other atom types ignore it.
	 */
	protected void setValueOfVariable(String strVariable, CVariantX cvarValue, int nRow)
	{
		String strValue = cvarValue.toStringX();

		Atom atom = null;
		strVariable = strVariable.replace("@", ".");
		int nPos = strVariable.indexOf(".");

		if (-1 < nPos)
		{
			String strKey = strVariable.substring(nPos + 1);
			String strAtomKey = strVariable.substring(0, nPos);
			atom = m_objDoc.getAtomByVarName(strAtomKey);
			if (atom != null)
			{
				if (atom.isClassOf(Scrollable.class))
				{
					Scrollable scroll = (Scrollable) atom;
					scroll.checkAndMakeRowViewSize(nRow+1);
					scroll.setValue(nRow, strKey, strValue);
				}
				else if (atom.isClassOf(ReportBrowse.class))
				{
					ReportBrowse report = (ReportBrowse) atom;
					report.setAtGrowCellData(nRow, strKey, strValue);
				}
				else if (atom.isClassOf(StructureGrid.class))
				{
					StructureGrid structgrid = (StructureGrid) atom;
					structgrid.setAtGrowCellData(nRow, strKey, strValue);
				}
			}
		}
		else
		{
			// 1. 단순 Atom Name
			atom = m_objDoc.getAtomByVarName(strVariable);
			if (atom != null)
			{
				// Scrolling Array Value
				Scrollable scrollAtom = atom.getScrollAtom();
				if (scrollAtom != null)
				{
					scrollAtom.checkAndMakeRowViewSize(nRow+1);
					scrollAtom.setValue(nRow, strVariable, strValue);
				}
				// Combo 경우 
				else if (atom.isClassOf(Combo.class)) {
					Combo comboAtom = (Combo)atom ; 
					comboAtom.addMemoryHelpItem(nRow, strValue) ;
				}
				else if (atom.isClassOf(BindPopup.class))
				{
					BindPopup popup = (BindPopup) atom;
					popup.addMemoryHelpItem(nRow, strValue) ;
						
				}
				else if (atom.isClassOf(Scan.class) && 
						(!strValue.startsWith("http") && !strValue.startsWith("HTTP"))){
							setValueOfImage(atom, strValue);
				}
				else
				{
					atom.setValue(strValue);
				}
			}
		}
		// Script variables are updated only when no atom matched and the variable already exists,
		// a null from getScriptVarValue counting as absent.
		if (atom == null)
		{
			// Script Parameter
			String strTempValue = m_objDoc.getScriptVarValue(strVariable);
			if (strTempValue != null)
			{
				m_objDoc.setScriptVarValue(strVariable, strValue);
			}
		}
	}
	
	/**
	 * Decodes the Base64 text into bytes for the Scan atom; any exception is printed and not
	 * rethrown.
	 */
	protected void setValueOfImage(Atom atom, String strResponse){
		try {		
			EncodeLib encode = new EncodeLib();
			byte[] decodeByte =	encode.decodeBase64(strResponse.getBytes());
			Scan atomimage = (Scan) atom;
			atomimage.setValue(decodeByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds how many rows an array node sends. The first child whose variable starts with '#'
	 * decides through the name-based overload; if no child has one, children are searched
	 * recursively and the first result other than -1 wins. Returns -1 when no count is found, so
	 * the send loop writes no rows.
	 */
	protected int getRequestArrayCount(IStructDataNode RequsetData){
		//1. SendData
		CObArray valueList = RequsetData.getValueList();
		int nRetCount = -1 ;
		
		
		//2. ValueList
		
		if(null != valueList) {

			//3. Value List Check( #으로 Count )
			for(int i = 0 ; i  < valueList.size() ; i++) {
				
				IStructDataNode obj = (IStructDataNode) valueList.get(i) ; // #정보 
				String strValueX = obj.getVariable(); 
				
				//4. Get Count
				if (!StringLib.isEmpty(strValueX) && strValueX.charAt(0) == '#') {
					strValueX = strValueX.substring(1); 
					nRetCount = getRequestArrayCount(strValueX) ;
					break ; 
				}
			}
			
			
			if(-1 == nRetCount) {
				for(int i = 0 ; i  < valueList.size() ; i++) {
					IStructDataNode obj = (IStructDataNode) valueList.get(i) ; 
					
					nRetCount = getRequestArrayCount(obj) ;
					
					if(-1 != nRetCount) {
						break ;
					}
				}
			}
		}
		
		return nRetCount ; 
	}
	/**
	 * Counts rows for a '#' name. "browse.COL" gives the ReportBrowse row size, and a plain name
	 * gives the rows actually filled in its scroll atom (getCountSureInputRow(false)); anything
	 * else yields 0.
	 */
	private int getRequestArrayCount(String strVariable) {
		
		// #가 테이블 명이므로 테이블 정보를 1줄 인지 70줄인지 확인한다. 
		// 조회만 되므로 수정되는 부분은 없다. 
		int nOutIndex = 0 ;
		
		String strKey = "" ;
		String strAtomKey = "" ;
		int nPos = strVariable.indexOf(".");
		
		if (-1 < nPos)
		{
			strKey = strVariable.substring(nPos + 1);
			strAtomKey = strVariable.substring(0, nPos);
			Atom atom = m_objDoc.getAtomByVarName(strAtomKey);
			// Scrollable atoms are not counted through a column reference
			if (atom != null && !atom.isClassOf(Scrollable.class) && atom.isClassOf(ReportBrowse.class))
			{
				ReportBrowse report = (ReportBrowse) atom;
				nOutIndex = report.getBrowseofAtom().getRowSize() ;
			}
		}
		else
		{
			// 1. 단순 Atom Name
			strKey = strVariable;
			Atom atom = m_objDoc.getAtomByVarName(strKey);
			if (atom != null)
			{
				// Scrolling Array Value
				Scrollable scrollAtom = atom.getScrollAtom();
				if (scrollAtom != null)
					//10줄 선언했는데 입력은 2줄. 실제 입력한 2줄만 전송되도록한다.
					nOutIndex = scrollAtom.getCountSureInputRow(false);
			}
		}
		
		return nOutIndex ;
	}
	/**
	 * Reads one row: "browse.COL" reads cell COL of row nRow from a ReportBrowse, and a plain name
	 * reads row nRow of its scroll atom under that same name.
	 */
	protected String getRequestParameterValue(String strAtomKey, String strKey, int nRow){
		
		// falls back to the given key when no value is found
		String strValue = strKey;
		int nPos = strAtomKey.indexOf(".");
		if (-1 < nPos)
		{
			strKey = strAtomKey.substring(nPos + 1);
			strAtomKey = strAtomKey.substring(0, nPos);
			Atom atom = m_objDoc.getAtomByVarName(strAtomKey);
			if (atom != null && !atom.isClassOf(Scrollable.class) && atom.isClassOf(ReportBrowse.class))
			{
				ReportBrowse report = (ReportBrowse) atom;
				strValue = report.getValue(nRow, strKey);
			}
		}
		else
		{
			// 1. 단순 Atom Name
			strKey = strAtomKey;
			Atom atom = m_objDoc.getAtomByVarName(strKey);
			if (atom != null)
			{
				// Scrolling Array Value
				Scrollable scrollAtom = atom.getScrollAtom();
				if (scrollAtom != null)
					strValue = scrollAtom.getValue(nRow, strKey);
			}
		}
		
		return strValue ; 
	}
	
	public String getSendParameterObject(StructDataObject structDataObject,
			String strEncoding){
		return "";
	}
		
	/**
	 * Joins the text form of each send node with '&', with none after the last.
	 */
	protected String getSendParameterText(StructDataObject structDataObject, String strEncoding)
	{
		StringBuilder sbTransSendData = new StringBuilder();
		// Send Loop
		ArrayList<IStructDataNode> arrSendData = structDataObject.getSendStructDataList() ; 
		for (IStructDataNode SendStructData : arrSendData )
		{
			writeTextDocument(SendStructData, sbTransSendData, strEncoding);
			if(arrSendData.indexOf(SendStructData) < arrSendData.size()-1)
				sbTransSendData.append("&");

		}
		return sbTransSendData.toString();
	}

	/**
	 * Writes "key=value", resolving '#' values first. Here any non-empty value, literal or
	 * resolved, is URL-encoded when an encoding is set. A null variable is written as "key=null"
	 * by String.format.
	 */
	protected void writeTextDocument(IStructDataNode SendStructData, StringBuilder sbTransSendData, String strEncoding)
	{
		String strKey = SendStructData.getKey();
		String strValue = SendStructData.getVariable(); 

		if ((strValue != null) && (strValue.length() > 0))
		{
			// Atom Name으로 해당된 Atom Value 가져오기
			if (strValue.charAt(0) == '#')
			{
				String strAtomKey = strValue.substring(1);
				strValue = getRequestParameterValue(strAtomKey, strValue);
			}

			if (strEncoding.length() > 0)
			{
				try
				{
					strValue = URLEncoder.encode(strValue, strEncoding);
				}
				catch (UnsupportedEncodingException eEx)
				{
					
				}
			}

		}
		
		sbTransSendData.append(String.format("%s=%s", strKey, strValue));
	}

	
	/**
	 * Results are cached by key alone, so a later call with a different structDataObject gets the
	 * node found for the first one.
	 */
	public IStructDataNode getFindReceiveStructDataNode(String strAtomKey, StructDataObject structDataObject)
	{
		IStructDataNode FindNode = null;


		if (m_mapKey.containsKey(strAtomKey))
		{
			FindNode = m_mapKey.get(strAtomKey);
		}
		else
		{
			FindNode = structDataObject.findReceiveStructDataNode(strAtomKey);


			m_mapKey.put(strAtomKey, FindNode);
		}

		return FindNode;

	}
	
	/**
	 * A service function starting with '#' is replaced by the value it names before the object
	 * builds the URL from it.
	 */
	protected String getRequestURL(StructDataObject structDataObject)
	{
		String strURL = "";

		String strServiceFunction = structDataObject.getServiceFunction();
		// URL Path 지정
		if (!StringLib.isEmpty(strServiceFunction) && strServiceFunction.charAt(0) == '#')
		{
			String strKey = strServiceFunction.substring(1);
			strServiceFunction = getRequestParameterValue(strKey,strServiceFunction);
		}

		strURL = structDataObject.getRequestURL(strServiceFunction);

		return strURL;
	}
	
	
	
	/**
	 * Returns one {name, value} pair per environment header, resolving '#' values; other values,
	 * including null or empty ones, pass through as is.
	 */
	protected ArrayList<String[]> getRequestHeaders(StructDataObject structDataObject) {
		
		String strName ="" ;
		String strValue ="" ;
		
		ArrayList<String[]> arrHeaders = new ArrayList<String[]> () ;  
		if(null != structDataObject.getExtEnv(m_resR).getHeaders()) {
			
			// Header Loop 
			for(HeaderItem Headers : structDataObject.getExtEnv(m_resR).getHeaders() ) 
			{
				
				strName = Headers.getName() ; 
				strValue = Headers.getValue() ; 
				
				
				// Atom Name으로 해당된 Atom Value 가져오기
				if(!StringLib.isEmpty(strValue)) {
					if (strValue.charAt(0) == '#') {
						strValue = strValue.substring(1);
						strValue = getRequestParameterValue(strValue, strValue);
					}
				}
				
				arrHeaders.add(new String[]{strName, strValue}) ; 		
			}
			
		}
		
		return arrHeaders ;
	}
	
	/**
	 * An explicit port is also given to the client as that scheme's port, and stays in the URL:
	 * the client's route fills a host without a port with 80 or 443, not with the scheme's port.
	 * A scheme-less URL throws NullPointerException at getScheme.
	 */
	protected DefaultHttpClient createHttpClient(String strURL)
	{
		int nHTTPPort = 80 ;
		int nHTTPSPort = 443 ; 
	      URI uri =null;
	      try{
				uri = new URI(strURL);
				int nPort = uri.getPort();
				if(uri.getScheme().equalsIgnoreCase("http") && nPort != -1) {
					nHTTPPort = nPort ; 
				} else if(uri.getScheme().equalsIgnoreCase("https") && nPort != -1) {
					nHTTPSPort = nPort ; 
				}
	      }catch(URISyntaxException eUrlEx) {
	    	  eUrlEx.printStackTrace();
	      }
		
		// The document's timeout is used for both connecting and reading.
		BasicHttpParams params = new BasicHttpParams(); 
		HttpConnectionParams.setConnectionTimeout(params, m_objDoc.getEnvironmentInfo().getTimeOut());
		HttpConnectionParams.setSoTimeout(params, m_objDoc.getEnvironmentInfo().getTimeOut());
		
		// This first client only supplies a scheme registry built with the chosen ports; the
		// returned client wraps a thread-safe connection manager over that registry.
		HttpSSLClient HSC = new HttpSSLClient(nHTTPPort, nHTTPSPort) ;
		ClientConnectionManager manager = HSC.createClientConnectionManager();
		ThreadSafeClientConnManager TSCC = new ThreadSafeClientConnManager(params, manager.getSchemeRegistry());
		return new HttpSSLClient(TSCC, params, strURL);
	}	

}
