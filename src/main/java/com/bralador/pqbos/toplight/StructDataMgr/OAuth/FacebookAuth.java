/*
 * Builds the two Facebook OAuth URLs and trades an authorization code for an access token over
 * HTTP. The caller sets the app ID and secret first. After the user logs in at
 * getAuthorizationURL, the code from the redirect is stored with setAccessCode, and
 * getAccessTokenURL combines all three values. getRequestAccessToken fetches that URL and returns
 * the token without storing it.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FacebookAuth {
	
	/**
	 * All four values start as empty strings rather than null, so the URL builders always
	 * concatenate cleanly even before anything is set.
	 */
	private String m_strAppID = "";
	private String m_strSecretCode = "";

	private String m_strAccessCode = "";
	private String m_strAccessToken = "";

	public FacebookAuth() {
		
	}

	public String getAppID()
	{
		return m_strAppID;
	}

	public void setAppID(String strAppID)
	{
		m_strAppID = strAppID;
	}

	public String getSecretCode()
	{
		return m_strSecretCode;
	}

	public void setSecretCode(String strSecretCode)
	{
		m_strSecretCode = strSecretCode;
	}

	public String getAccessCode()
	{
		return m_strAccessCode;
	}

	public void setAccessCode(String strAccessCode)
	{
		m_strAccessCode = strAccessCode;
	}

	public String getAccessToken()
	{
		return m_strAccessToken;
	}

	public void setAccessToken(String strAccessToken)
	{
		m_strAccessToken = strAccessToken;
	}


	/**
	 * Uses the same fixed login-success redirect URI as getAccessTokenURL. The scope list is
	 * appended as given, without encoding.
	 */
	public String getAuthorizationURL()
	{
		String strAuthURL = "https://graph.facebook.com/oauth/authorize?" +
			"client_id="     + getAppID() +
			"&redirect_uri=" + "http://www.facebook.com/connect/login_success.html" +
			"&scope=" +
				"user_about_me,friends_about_me," +
				"user_birthday,friends_birthday," +
				"user_education_history,friends_education_history," +
				"user_groups,friends_groups," +
				"user_hometown,friends_hometown," +
				"user_interests,friends_interests," +
				"user_likes,friends_likes," +
				"read_friendlists,manage_friendlists," +
				"read_stream,ads_management,read_requests,read_stream," +
				"email," +
				"user_location," +
				"publish_actions," +
				"publish_stream";
		return strAuthURL;
	}

	public String getAccessTokenURL()
	{
		String strAccessTokenURL = "https://graph.facebook.com/oauth/access_token?" +
			"client_id="     + getAppID() +
			"&redirect_uri=" + "http://www.facebook.com/connect/login_success.html" +
			"&client_secret=" + getSecretCode() +
			"&code=" + getAccessCode();
		return strAccessTokenURL;
	}

	/**
	 * Takes the first parameter of any reply line that starts with access_token=, so
	 * "access_token=abc&expires=5000" yields "abc". An empty value leaves split with one element,
	 * and the arrLine[1] lookup then throws. That exception, like any network error, is logged,
	 * and an empty string is returned.
	 */
	public String getRequestAccessToken(String strUrl)
	{
		String strAccessToken = "";

		try {
			HttpClient httpClient = new DefaultHttpClient();
	    	HttpGet httpGet = new HttpGet(strUrl);
	    	HttpResponse httpResponse = httpClient.execute(httpGet);
	    	InputStream inputStream = httpResponse.getEntity().getContent();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			while (true) {
				String strLine = bufferedReader.readLine();
				if (strLine == null) {
					break;
				}
				String[] arrLine;
				if (strLine.indexOf("access_token=") == 0) {
					arrLine = strLine.split("&");
					arrLine = arrLine[0].split("=");
					strAccessToken = arrLine[1];
				}
			}
		} catch(Exception e){
			Log.e("Facebook", e.getMessage());
		}
		return strAccessToken;
	}
}
