/*
 * Starts YouTube authorization: getOAuthClient stores a new YoutubeAuth with the client ID and
 * secret in a static field, then shows an AuthYoutubeDialog given this service. getYoutubeAuth
 * returns that shared object, which is null before the first call.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.YoutubeAuth;
import com.bralador.pqbos.toplight.StructDataMgr.XmlService;

public class YoutubeService extends XmlService
{
	private static YoutubeAuth	m_youtubeAuth	= null;

	public YoutubeService(LightJDoc objDoc)
	{
		super(objDoc);
	}


	public YoutubeAuth getYoutubeAuth()
	{
		return m_youtubeAuth;
	}

	/**
	 * OAuth를 인증함
	 * 
	 * @return 빈 문자열
	 */
	public String getOAuthClient(String clientID, String clientSecret)
	{
		m_youtubeAuth = new YoutubeAuth();
		m_youtubeAuth.setClientID(clientID);
		m_youtubeAuth.setClientSecret(clientSecret);

		AuthYoutubeDialog authDialog = new AuthYoutubeDialog(this);
		authDialog.showDialog();

		return "";
	}
}
