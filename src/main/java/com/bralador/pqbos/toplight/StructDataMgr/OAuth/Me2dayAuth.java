/*
 * Runs me2day's token exchange against its XML API. getRequestAuthTokenURL fetches the auth-URL
 * endpoint for the app key, and handleString stores the url, token and user_id elements of the
 * reply. getAuthTokenURL and getFullAuthURL both need that stored token. getRequestFullAuthToken
 * then uses the same app key and token and goes through the same parser. Every step reads and
 * writes the same five fields, so the calls must run in that order on one instance.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Me2dayAuth {
	
	private String m_strAppKey = "";

	private String m_strAuthToken = "";
	private String m_strFullAuthToken = "";
	private String m_strUserID = "";
	private String m_strAuthURL = "";


	public String getAppKey() { 
		return m_strAppKey;
	}
	public void setAppKey(String strAppKey) {
		m_strAppKey = strAppKey;
	}

	public String getAuthToken() { 
		return m_strAuthToken;
	}
	public void setAuthToken(String strAuthToken) {
		m_strAuthToken = strAuthToken;
	}

	public String getFullAuthToken() { 
		return m_strFullAuthToken;
	}
	public void setFullAuthToken(String strFullAuthToken) {
		m_strFullAuthToken = strFullAuthToken;
	}

	public String getUserID() { 
		return m_strUserID;
	}
	public void setUserID(String strUserID) {
		m_strUserID = strUserID;
	}

	public String getAuthURL() { 
		return m_strAuthURL;
	}
	public void setAuthURL(String strAuthURL) {
		m_strAuthURL = strAuthURL;
	}

	/**
	 * Needs only the app key, because the token used by the other two builders is not known until
	 * this URL's reply has been parsed.
	 */
	public String getAuthorizationURL() {
		return "https://me2day.net/api/get_auth_url.xml?akey=" + getAppKey();
	}

	public String getAuthTokenURL() {
		return "https://me2day.net/api/start_auth?token=" + getAuthToken();
	}

	/**
	 * Uses whatever token is stored. If getRequestAuthTokenURL has not filled it, the token
	 * parameter is left empty.
	 */
	public String getFullAuthURL() {
		return "https://me2day.net/api/get_full_auth_token.xml?akey=" + getAppKey() + "&token=" + getAuthToken();
	}

	/**
	 * Joins the reply lines with no separator, which only drops the line breaks between tags
	 * before the XML parse.
	 */
	public String getRequestAuthTokenURL() {
		String strURL = getAuthorizationURL();
		try {
	    	HttpClient httpClient = new DefaultHttpClient();
	    	HttpGet httpGet = new HttpGet(strURL);
	    	HttpResponse httpResponse = httpClient.execute(httpGet);
	    	InputStream inputStream = httpResponse.getEntity().getContent();
	    	InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
	    	BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			StringBuilder strBuilder = new StringBuilder();
			while (true) {
				String strLine = bufferedReader.readLine();
				if (strLine == null) {
					break;
				}
				strBuilder.append(strLine);
			}

			handleString(strBuilder.toString());
	    } catch(Exception e){
	    	Log.e("Me2day", e.getMessage());
	    }

		// Returns the field rather than a local value. After a failed request the caller gets the
		// value from an earlier call, or an empty string on a fresh instance.
		return m_strAuthURL;
	}
	
	public String getRequestFullAuthToken() {
		String strURL = getFullAuthURL();
		try {
	    	HttpClient httpClient = new DefaultHttpClient();
	    	HttpGet httpGet = new HttpGet(strURL);
	    	HttpResponse httpResponse = httpClient.execute(httpGet);
	    	InputStream inputStream = httpResponse.getEntity().getContent();
	    	InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
	    	BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			StringBuilder strBuilder = new StringBuilder();
			while (true) {
				String strLine = bufferedReader.readLine();
				if (strLine == null) {
					break;
				}
				strBuilder.append(strLine);
			}

			handleString(strBuilder.toString());
	    } catch(Exception e){
	    	Log.e("Me2day", e.getMessage());
	    }

		// Follows the same flow as getRequestAuthTokenURL with a different endpoint. The result is
		// set only if the reply contained a full_auth_token element.
		return m_strFullAuthToken;
	}

	/**
	 * Copies the known children of a root element named auth_token into the fields. Children with
	 * other names, including whitespace text nodes named #text, are skipped. Fields absent from
	 * the reply keep their old values, and parser and I/O errors are printed and swallowed.
	 */
	private void handleString(String strText) {
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(strText.getBytes("UTF-8"));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Reject DTDs so the response cannot pull in external entities
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// Used when the parser lacks that feature: entity references are left unexpanded
				// instead.
				factory.setExpandEntityReferences(false);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			Document document = builder.parse(byteArrayInputStream);
			if (document != null) {
				// A Document's children are its root element plus any top-level comments or
				// processing instructions, so this loop in effect checks the root's name.
				NodeList listNodeRoot = document.getChildNodes();
				if (listNodeRoot != null) {
					for (int iIndexRoot=0; iIndexRoot<listNodeRoot.getLength(); iIndexRoot++) {
						Node nodeNodeRoot = listNodeRoot.item(iIndexRoot);
						
						String strNodeRoot = nodeNodeRoot.getNodeName();
						if (strNodeRoot.equals("auth_token")) {
							NodeList listAuthToken = nodeNodeRoot.getChildNodes();
							for (int iIndexAuthToken=0; iIndexAuthToken<listAuthToken.getLength(); iIndexAuthToken++) {
								Node nodeAuthToken = listAuthToken.item(iIndexAuthToken);
								
								String strAuthToken = nodeAuthToken.getNodeName();
								if (strAuthToken.equals("url")) {
									// Each value is the element's first child. An empty element
									// makes getFirstChild() return null, and the resulting
									// NullPointerException is not among the caught types, so it
									// reaches the caller's catch block.
									m_strAuthURL = nodeAuthToken.getFirstChild().getNodeValue();
								} else if (strAuthToken.equals("token")) {
									m_strAuthToken = nodeAuthToken.getFirstChild().getNodeValue();
								} else if (strAuthToken.equals("user_id")) {
									m_strUserID = nodeAuthToken.getFirstChild().getNodeValue();
								} else if (strAuthToken.equals("full_auth_token")) {
									m_strFullAuthToken = nodeAuthToken.getFirstChild().getNodeValue();
								}
						    }
						}
				    }
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return;
	}
}
