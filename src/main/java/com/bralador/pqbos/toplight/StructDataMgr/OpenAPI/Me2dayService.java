/*
 * Starts Me2day authorization: getOAuthClient stores a new Me2dayAuth holding the application key,
 * then shows an AuthMe2dayDialog given this service.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.Me2dayAuth;
import com.bralador.pqbos.toplight.StructDataMgr.XmlService;

public class Me2dayService extends XmlService
{
	/**
	 * Static, so every instance sees the object from the latest getOAuthClient call; it is null
	 * before the first call.
	 */
	private static Me2dayAuth	m_me2dayAuth = null;

	public Me2dayService(LightJDoc objDoc)
	{
		super(objDoc);
	}

	public Me2dayAuth getMe2dayAuth()
	{
		return m_me2dayAuth;
	}
	
	/**
	 * OAuth를 인증함
	 * 
	 * @param strAppKey OpenAPI에 접속하기 위한 application key
	 * @return 빈 문자열
	 */
	public String getOAuthClient(String strAppKey)
	{
		m_me2dayAuth = new Me2dayAuth();
		m_me2dayAuth.setAppKey(strAppKey);

		AuthMe2dayDialog authDialog = new AuthMe2dayDialog(this);
		authDialog.showDialog();

		return "";
	}
}
