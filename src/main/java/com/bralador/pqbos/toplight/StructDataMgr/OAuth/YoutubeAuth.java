/*
 * Drives the OAuth 2.0 code flow for YouTube. getAuthorizationURL builds the consent page address
 * for the client ID. Once the user has the code, getRequestAccessToken posts it with the client
 * secret and keeps the token that comes back. The client ID and secret must be set first; both
 * default to "".
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * OAuth 2.0 client of the YouTube API for an installed application: the user copies the
 * authorization code shown by the consent page, which is then exchanged for an access token.
 */
public class YoutubeAuth extends OAuthBase {
	/**
	 * The standard out-of-band redirect URI. It makes the consent page show the code for the user
	 * to copy instead of redirecting anywhere.
	 */
	private static final String REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";

	private String m_strClientID = "";
	private String m_strClientSecret = "";
	private String m_strAccessToken = "";

	public void setClientID(String strClientID)			{ m_strClientID = strClientID; }
	public void setClientSecret(String strClientSecret)	{ m_strClientSecret = strClientSecret; }

	public String getAuthorizationURL() {
		// Every value is URL-encoded, and the scope asks for access to the user's YouTube account.
		return "https://accounts.google.com/o/oauth2/auth?client_id=" + urlEncode(m_strClientID)
			+ "&redirect_uri=" + urlEncode(REDIRECT_URI)
			+ "&scope=" + urlEncode("https://www.googleapis.com/auth/youtube")
			+ "&response_type=code";
	}

	/** Exchanges the authorization code; returns the access token, empty on failure. */
	public String getRequestAccessToken(String strCode) {
		try {
			HttpPost httpPost = new HttpPost("https://accounts.google.com/o/oauth2/token");
			StringEntity entity = new StringEntity("code=" + urlEncode(strCode)
				+ "&client_id=" + urlEncode(m_strClientID)
				+ "&client_secret=" + urlEncode(m_strClientSecret)
				+ "&redirect_uri=" + urlEncode(REDIRECT_URI)
				+ "&grant_type=authorization_code", "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			httpPost.setEntity(entity);
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			JSONObject json = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
			// A response without access_token, such as an error reply, stores "".
			m_strAccessToken = json.optString("access_token", "");
		} catch (Exception e) {
			// After an exception the field is left unchanged, so the token held before the call is
			// what gets returned.
			Log.e("Youtube", String.valueOf(e.getMessage()));
		}
		return m_strAccessToken;
	}
}
