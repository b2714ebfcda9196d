/*
 * Holds the mutable state of one OAuth token session: the endpoint URLs, the consumer credentials,
 * the current token pair and details returned by the server. It has no logic of its own.
 * OAuthConsumer reads the token, secret and URLs from it and writes parsed server replies back
 * into it, so one instance carries state from the request-token step through to later signed
 * calls. Extending OAuthBase gives it urlEncode.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

public class OAuthConfig extends OAuthBase {
	
	/**
	 * No field has an initializer, so anything unset stays null. For example,
	 * _openAuthorizationPage with no token set would build ...?oauth_token=null.
	 */
	private String m_strSiteUrl;
	
    private String m_strConsumerKey;
    private String m_strConsumerSecret;

    /**
     * Holds the request token pair at first. getAccessToken and getAccessToken_xAuth replace these
     * values whenever the matching keys appear in their reply.
     */
    private String m_strOauthToken;
    private String m_strOauthTokenSecret;
    /**
     * Kept as the raw reply text. Nothing here parses it as a number.
     */
    private String m_strOauthTokenTtl;

    /**
     * Endpoint for getRequestToken. The next two fields are read by _openAuthorizationPage and by
     * the getAccessToken methods.
     */
    private String m_strRequestTokenUrl;
    private String m_strUserAuthorizationUrl;
    private String m_strAccessTokenUrl;

    /**
     * Stored as given. Nothing in this class checks these values.
     */
    private String m_strOauthVersion;
    private String m_strOauthSignatureMethod;
    
    /**
     * Filled from the user_id and screen_name keys when a token reply includes them.
     */
    private String m_strUserID;
    private String m_strScreenName;

    /**
     * Held as plain strings. This class neither generates nor checks them.
     */
    private String m_strOauthNonce;
    private String m_strOauthTimestamp;



    
    public String getSiteUrl() {
    	return m_strSiteUrl;
    }
    public void setSiteUrl(String strData) {
    	m_strSiteUrl = strData;
    }
    
    public String getConsumerKey() {
    	return m_strConsumerKey;
    }
    public void setConsumerKey(String strData) {
    	m_strConsumerKey = strData;
    }
    
    public String getConsumerSecret() {
    	return m_strConsumerSecret;
    }
    public void setConsumerSecret(String strData) {
    	m_strConsumerSecret = strData;
    }
    
    public String getOauthToken() {
    	return m_strOauthToken;
    }
    public void setOauthToken(String strData) {
    	m_strOauthToken = strData;
    }
    
    public String getOauthTokenSecret() {
    	return m_strOauthTokenSecret;
    }
    public void setOauthTokenSecret(String strData) {
    	m_strOauthTokenSecret = strData;
    }
    
    public String getAccessTokenUrl() {
    	return m_strAccessTokenUrl;
    }
    public void setAccessTokenUrl(String strData) {
    	m_strAccessTokenUrl = strData;
    }
    
    public String getOauthTokenTtl() {
    	return m_strOauthTokenTtl;
    }
    public void setOauthTokenTtl(String strData) {
    	m_strOauthTokenTtl = strData;
    }
    
    public String getRequestTokenUrl() {
    	return m_strRequestTokenUrl;
    }
    public void setRequestTokenUrl(String strData) {
    	m_strRequestTokenUrl = strData;
    }
    
    public String getUserAuthorizationUrl() {
    	return m_strUserAuthorizationUrl;
    }
    public void setUserAuthorizationUrl(String strData) {
    	m_strUserAuthorizationUrl = strData;
    }
    
    public String getOauthVersion() {
    	return m_strOauthVersion;
    }
    public void setOauthVersion(String strData) {
    	m_strOauthVersion = strData;
    }
    
    public String getOauthSignatureMethod() {
    	return m_strOauthSignatureMethod;
    }
    public void setOauthSignatureMethod(String strData) {
    	m_strOauthSignatureMethod = strData;
    }
    
    public String getUserID() {
    	return m_strUserID;
    }
    public void setUserID(String strData) {
    	m_strUserID = strData;
    }
    
    public String getScreenName() {
    	return m_strScreenName;
    }
    public void setScreenName(String strData) {
    	m_strScreenName = strData;
    }
    
    public String getOauthNonce() {
    	return m_strOauthNonce;
    }
    public void setOauthNonce(String strData) {
    	m_strOauthNonce = strData;
    }
    
    public String getOauthTimestamp() {
    	return m_strOauthTimestamp;
    }
    public void setOauthTimestamp(String strData) {
    	m_strOauthTimestamp = strData;
    }
}
