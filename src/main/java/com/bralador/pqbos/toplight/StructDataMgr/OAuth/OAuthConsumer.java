/*
 * Drives an OAuth token flow on top of a shared OAuthConfig. getRequestToken obtains a request
 * token, and _openAuthorizationPage builds the page where the user approves it. getAccessToken
 * then trades the returned verifier for an access token. Each step hands the config's current
 * token and secret to OAuthRequest and parses a non-empty form-encoded reply back into the config,
 * so later calls see what earlier ones saved. request sends general calls with the stored pair.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class OAuthConsumer extends OAuthBase {
	
    /**
     * Null after the no-argument constructor. Every method below dereferences it, so
     * setOAuthConfig must be called first.
     */
    private OAuthConfig _oauthConfig;

    public OAuthConsumer() {
    	
    }
	public OAuthConsumer(OAuthConfig oauthConfig) {
		this._oauthConfig = oauthConfig;
	}
	
    public OAuthConfig getOAuthConfig() {
    	return _oauthConfig;
    }
    public void setOAuthConfig(OAuthConfig oauthConfig) {
    	_oauthConfig = oauthConfig;
    }

    /**
     * Splits the reply on & and then on =, storing recognized keys, so
     * oauth_token=abc&oauth_token_secret=def sets token abc and secret def. Unknown keys are
     * ignored, and a value containing = is cut at its first =. A recognized key with an empty
     * value, such as "oauth_token=", splits to one element and throws on keypar[1].
     */
    private void _saveTokenDataInConfiguration(String strBody) {
        if(strBody.length() == 0) return;
        String[] strPairs = strBody.split("&");
        for(String strPair : strPairs) {
            String[] keypar = strPair.split("=");

            if(keypar[0].equals("oauth_token") == true){
            	_oauthConfig.setOauthToken(keypar[1]);
            }

            if(keypar[0].equals("oauth_token_secret") == true){
            	_oauthConfig.setOauthTokenSecret(keypar[1]);
            }

            if(keypar[0].equals("oauth_token_access") == true){
            	_oauthConfig.setOauthTokenSecret(keypar[1]);
            }

            if(keypar[0].equals("xoauth_token_ttl") == true){
            	_oauthConfig.setOauthTokenTtl(keypar[1]);
            }

            if(keypar[0].equals("user_id") == true){
            	_oauthConfig.setUserID(keypar[1]);
            }

            if(keypar[0].equals("screen_name") == true){
            	_oauthConfig.setScreenName(keypar[1]);
            }
        }
    }

    /**
     * Appends the token unencoded, so base .../authorize and token abc give
     * .../authorize?oauth_token=abc.
     */
    public String _openAuthorizationPage() {
    	String strAuthUrl = _oauthConfig.getUserAuthorizationUrl();
    	String strToken = _oauthConfig.getOauthToken();
    	ArrayList<QueryParameter> arrayParameters = new ArrayList<QueryParameter>();
    	arrayParameters.add(new QueryParameter("oauth_token", strToken));

    	return strAuthUrl + "?oauth_token=" + strToken;
    }
    
    /**
     * Sends the stored token with an empty secret and no extra parameters. An empty reply returns
     * null and leaves the config untouched.
     */
    public String getRequestToken() {
    	String strToken = _oauthConfig.getOauthToken();
    	String strURL = _oauthConfig.getRequestTokenUrl();
    	
    	OAuthRequest oauthRequest = new OAuthRequest(this);
    	String strResponse = oauthRequest.request(strURL, "GET", strToken, "", null);
    	if( StringLib.isEmpty(strResponse) == true) return null;

    	_saveTokenDataInConfiguration(strResponse);
    	
        return strResponse;
    }

    /**
     * Sends the verifier from the authorization page together with the request token pair. The
     * reply's token and secret then replace that pair in the config.
     */
    public String getAccessToken(String strXOAuth) {
    	String strToken = _oauthConfig.getOauthToken();
        String strTokenSecret = _oauthConfig.getOauthTokenSecret();
        
        ArrayList<QueryParameter> arrayParameters = new ArrayList<QueryParameter>();
        arrayParameters.add(new QueryParameter("oauth_verifier", strXOAuth));

        OAuthRequest oauthRequest = new OAuthRequest(this);
        String strResponse = oauthRequest.request(_oauthConfig.getAccessTokenUrl(), "GET", strToken, strTokenSecret, arrayParameters);
        if( StringLib.isEmpty(strResponse) == true) return null;

        _saveTokenDataInConfiguration(strResponse);
        return strResponse;
    }

    /**
     * Gets an access token from the fixed x_auth username, password and client_auth mode instead
     * of a verifier, and stores the reply the same way.
     */
    public String getAccessToken_xAuth() {
    	String strToken = _oauthConfig.getOauthToken();
        String strTokenSecret = _oauthConfig.getOauthTokenSecret();
        
        ArrayList<QueryParameter> arrayParameters = new ArrayList<QueryParameter>();
        arrayParameters.add(new QueryParameter("x_auth_username", "oauth_test_exec"));
        arrayParameters.add(new QueryParameter("x_auth_password", "YOUR_XAUTH_PASSWORD"));
        arrayParameters.add(new QueryParameter("x_auth_mode", "client_auth"));

        OAuthRequest oauthRequest = new OAuthRequest(this);
        String strResponse = oauthRequest.request(_oauthConfig.getAccessTokenUrl(), "GET", strToken, strTokenSecret, arrayParameters);
        if( StringLib.isEmpty(strResponse) == true) return null;

        _saveTokenDataInConfiguration(strResponse);
        return strResponse;
    }

    /**
     * Sends a general call with the stored token pair and forwards the service and data objects to
     * OAuthRequest. Unlike the token methods, it does not save the reply into the config. An empty
     * reply is only logged and returned as is, not turned into null.
     */
    public String request(String strURL, String strHttpMethod, ArrayList<QueryParameter> arrayParameters, StructDataService structDataService, StructDataObject structDataObject) {
    	String strToken = _oauthConfig.getOauthToken();
        String strTokenSecret = _oauthConfig.getOauthTokenSecret();

        OAuthRequest oauthRequest = new OAuthRequest(this);
        String strResponse = oauthRequest.request(strURL, strHttpMethod, strToken, strTokenSecret, arrayParameters, structDataService, structDataObject);
        if(StringLib.isEmpty(strResponse) == true) {
            Log.d("OAuth", "The Request Response was empty");
        }
        return strResponse;
    }
}
