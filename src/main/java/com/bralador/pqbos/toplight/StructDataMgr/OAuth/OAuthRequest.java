/*
 * Builds, signs and sends one OAuth 1.0 request. It gathers the oauth_ protocol parameters and
 * sorts them together with the request parameters into a signature base string. It signs that
 * string with the consumer and token secrets, then puts the protocol parameters plus the signature
 * into the Authorization header. The request itself carries either the plain parameters or, when a
 * struct data service is given, the service's body. Any failure is logged and yields null.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One OAuth 1.0 request of a consumer, signed with HMAC-SHA1 and sent with an Authorization
 * header. Returns the response body, or null when the request fails.
 */
public class OAuthRequest extends OAuthBase {
	private OAuthConsumer m_objConsumer;

	public OAuthRequest(OAuthConsumer consumer) {
		m_objConsumer = consumer;
	}

	public String request(String strURL, String strHttpMethod, String strToken, String strTokenSecret,
			ArrayList<QueryParameter> arrayParameters) {
		// Passes no service, so every parameter is signed and sent as query or form data.
		return request(strURL, strHttpMethod, strToken, strTokenSecret, arrayParameters, null, null);
	}

	/**
	 * With a service, the body is the service's send data for the struct object and only the
	 * OAuth parameters are signed; otherwise the parameters go in the query (GET) or form body.
	 */
	public String request(String strURL, String strHttpMethod, String strToken, String strTokenSecret,
			ArrayList<QueryParameter> arrayParameters, StructDataService structDataService, StructDataObject structDataObject) {
		OAuthConfig config = m_objConsumer.getOAuthConfig();
		ArrayList<QueryParameter> arrayOAuth = new ArrayList<QueryParameter>();
		arrayOAuth.add(new QueryParameter("oauth_consumer_key", config.getConsumerKey()));
		// A random UUID without its dashes, so each request gets a fresh 32-hex-digit nonce.
		arrayOAuth.add(new QueryParameter("oauth_nonce", UUID.randomUUID().toString().replace("-", "")));
		arrayOAuth.add(new QueryParameter("oauth_signature_method", config.getOauthSignatureMethod()));
		// Seconds since the epoch, the unit OAuth timestamps use.
		arrayOAuth.add(new QueryParameter("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		arrayOAuth.add(new QueryParameter("oauth_version", config.getOauthVersion()));
		// Without a token this is the first, request-token step, which carries the callback URL;
		// later steps carry the token instead.
		if (StringLib.isEmpty(strToken))
			arrayOAuth.add(new QueryParameter("oauth_callback", config.getSiteUrl()));
		else
			arrayOAuth.add(new QueryParameter("oauth_token", strToken));

		// A copy, so that adding the request parameters and sorting leave arrayOAuth in header
		// order.
		ArrayList<QueryParameter> arraySigned = new ArrayList<QueryParameter>(arrayOAuth);
		if (structDataService == null && arrayParameters != null)
			arraySigned.addAll(arrayParameters);
		// Sorted by name, and by encoded value when names are equal, as the signature base string
		// needs. For example, a=2, a=1, b=0 becomes a=1, a=2, b=0.
		Collections.sort(arraySigned, new Comparator<QueryParameter>() {
			public int compare(QueryParameter a, QueryParameter b) {
				int n = a.getName().compareTo(b.getName());
				return n != 0 ? n : urlEncode(a.getValue()).compareTo(urlEncode(b.getValue()));
			}
		});

		try {
			String strBase = strHttpMethod + "&" + urlEncode(strURL) + "&" + urlEncode(_normalizeRequestParameters(arraySigned));
			// The HMAC-SHA1 key is the encoded consumer secret and the encoded token secret joined
			// by "&".
			String strKey = urlEncode(config.getConsumerSecret()) + "&" + urlEncode(strTokenSecret);
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(strKey.getBytes("UTF-8"), "HmacSHA1"));
			// The signature is added only after signing, so it never enters the base string but
			// does go into the header.
			arrayOAuth.add(new QueryParameter("oauth_signature", new String(Base64.encodeBase64(mac.doFinal(strBase.getBytes("UTF-8"))), "UTF-8")));

			StringBuilder sbHeader = new StringBuilder("OAuth ");
			for (int i = 0; i < arrayOAuth.size(); i++) {
				QueryParameter param = arrayOAuth.get(i);
				// Each value is percent-encoded and quoted, and the pairs are separated by ", ".
				sbHeader.append(i > 0 ? ", " : "").append(param.getName()).append("=\"").append(urlEncode(param.getValue())).append("\"");
			}

			// The request parameters are sent in the caller's order; the sorting above applies
			// only to the signature.
			String strParams = arrayParameters == null ? "" : _normalizeRequestParameters(arrayParameters);
			HttpRequestBase httpRequest;
			if ("POST".equals(strHttpMethod)) {
				HttpPost httpPost = new HttpPost(strURL);
				if (structDataService != null) {
					// The service body is sent as it is and was not part of the signed parameters.
					httpPost.setEntity(new StringEntity(structDataService.getSendParameterObject(structDataObject, "UTF-8"), "UTF-8"));
				} else {
					StringEntity entity = new StringEntity(strParams, "UTF-8");
					entity.setContentType("application/x-www-form-urlencoded");
					httpPost.setEntity(entity);
				}
				httpRequest = httpPost;
			} else {
				// For GET, and for any method other than POST, the parameters go after "?", which
				// is left out when there are none.
				httpRequest = new HttpGet(StringLib.isEmpty(strParams) ? strURL : strURL + "?" + strParams);
			}
			httpRequest.setHeader("Authorization", sbHeader.toString());

			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.e("OAuth", String.valueOf(e.getMessage()));
		}
		return null;
	}
}
