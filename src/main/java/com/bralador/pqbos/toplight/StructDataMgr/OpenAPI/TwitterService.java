/*
 * Links structured data requests to an OAuth 1.0 consumer. getOAuthClient builds the consumer with
 * HMAC-SHA1 and the request, access and authorize endpoints, stores it in a static field, and
 * shows an authorization dialog when a request token comes back. executeService builds the URL and
 * query parameters from the StructDataObject and sends them through that shared consumer as POST
 * or GET. It passes a non-empty response to bindingResponseService, which picks a JSON, XML or
 * text parser by receive type. getOAuthClient has to run before executeService, because the
 * consumer starts out null.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.JsonService;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.OAuthConfig;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.OAuthConsumer;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.QueryParameter;
import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;
import com.bralador.pqbos.toplight.StructDataMgr.TextService;
import com.bralador.pqbos.toplight.StructDataMgr.XmlService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class TwitterService extends StructDataService
{
	/**
	 * Static, so all instances share the one consumer, and each getOAuthClient call replaces it.
	 */
	protected static OAuthConsumer		m_oauthConsumer			= null;

	public TwitterService(LightJDoc objDoc)
	{
		super(objDoc);
	}

	public OAuthConsumer getOAuthConsumer()
	{
		return m_oauthConsumer;
	}

	/**
	 * OAuth를 인증함
	 * 
	 * @param consumerKey consumer key
	 * @param consumerSecretKey consumer secret
	 * @return 빈 문자열
	 */
	public String getOAuthClient(String consumerKey, String consumerSecretKey)
	{
		OAuthConfig oauthConfig = new OAuthConfig();
		oauthConfig.setSiteUrl("oob");
		oauthConfig.setOauthVersion("1.0");
		oauthConfig.setOauthSignatureMethod("HMAC-SHA1");
		oauthConfig.setConsumerKey(consumerKey);
		oauthConfig.setConsumerSecret(consumerSecretKey);
		oauthConfig.setRequestTokenUrl("https://api.twitter.com/oauth/request_token");
		oauthConfig.setAccessTokenUrl("https://api.twitter.com/oauth/access_token");
		oauthConfig.setUserAuthorizationUrl("https://api.twitter.com/oauth/authorize");
		m_oauthConsumer = new OAuthConsumer(oauthConfig);

		// The dialog opens only when a non-empty request token comes back; otherwise no dialog
		// appears and the empty string is still returned.
		if (StringLib.isEmpty(m_oauthConsumer.getRequestToken()) == false)
		{
			AuthTwitterDialog _authDialog = new AuthTwitterDialog(this);
			_authDialog.showDialog();
		}

		return "";
	}

	/**
	 * Turns each request item into a name/value pair, keeping list order. A value starting with
	 * '#' is a reference: the text after '#' goes to getRequestParameterValue, with the whole
	 * original value as the second argument, so "#userId" looks up "userId". The empty check keeps
	 * charAt(0) from failing on an empty value, and such values are added unchanged.
	 */
	public ArrayList<QueryParameter> getQueryParameters(StructDataObject structData)
	{
		ArrayList<QueryParameter> queryParameters = new ArrayList<QueryParameter>();

		for (RequestData requestData : structData.getRequestDataList())
		{
			String key = requestData.getName();
			String value = requestData.getValue();
			if (StringLib.isEmpty(value) == false)
			{
				if (value.charAt(0) == '#')
				{
					value = getRequestParameterValue(value.substring(1), value);
				}
			}

			QueryParameter queryParameter = new QueryParameter(key, value);
			queryParameters.add(queryParameter);
		}

		return queryParameters;
	}

	/**
	 * 트위터 서비스 연동
	 */
	@Override
	public Object executeService(StructDataObject structData)
	{
		String strResponse = "";
		String strServiceUrl = getRequestURL(structData);
		ArrayList<QueryParameter> queryParameters = getQueryParameters(structData);

		// Send type 5 is always POST and also passes this service and the structure to the
		// consumer. Other send types use POST for request type 0 and GET for any other request
		// type, and pass neither extra argument.
		if (structData.getExtEnv(m_resR).getSendStructType() == 5)
		{
			strResponse = m_oauthConsumer.request(strServiceUrl, "POST", queryParameters, this, structData);
		}
		else
		{
			if (structData.getExtEnv(m_resR).getRequestType() == 0)
			{
				strResponse = m_oauthConsumer.request(strServiceUrl, "POST", queryParameters, null, null);
			}
			else
			{
				strResponse = m_oauthConsumer.request(strServiceUrl, "GET", queryParameters, null, null);
			}
		}

		// An empty response skips binding, and the raw string is returned either way.
		if (StringLib.isEmpty(strResponse) == false)
		{
			bindingResponseService(structData, strResponse);
		}

		return strResponse;
	}

	/**
	 * 메세지 데이터 바인딩
	 * 
	 * @param structData 구조 데이터 객체
	 * @param strMessageData 메시지 데이터
	 * @return 결과 값
	 */
	@Override
	public Object bindingResponseService(StructDataObject structData, String strMessageData)
	{
		StructDataService structDataService = null;
		// Receive type 0 uses JsonService, 1 uses XmlService and 2 uses TextService. Any other
		// value leaves no parser, so null is returned and nothing is bound.
		switch (structData.getRecvStructType())
		{
			case 0:
				structDataService = new JsonService(m_objDoc);
				break;
			case 1:
				structDataService = new XmlService(m_objDoc);
				break;
			case 2:
				structDataService = new TextService(m_objDoc);
				break;
		}

		if (structDataService != null)
			return structDataService.bindingResponseService(structData, strMessageData);

		return null;
	}
}
