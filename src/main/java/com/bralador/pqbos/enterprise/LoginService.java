/*
 * Logs a user in through a two-step exchange with Login.do, using the HTTP client and server URL
 * given to the constructor rather than the inherited server address. First a key is fetched. The
 * password is then transformed with that key, Base64-encoded and sent with the user, department
 * and license code as query parameters. The exact reply "Y" means success; any other non-empty
 * reply is stored in UserInfo.
 */
package com.bralador.pqbos.enterprise;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginService extends BaseService
{
	protected DefaultHttpClient m_objHttpClient;
	
	private String m_strProjectCode = "";
	private String m_strServerUrl = "";
	
	public LoginService(DefaultHttpClient objHttpClient, String strProjectCode, String strServerUrl)
	{
		this.m_objHttpClient = objHttpClient;
		this.m_strProjectCode = strProjectCode;
		this.m_strServerUrl = strServerUrl;
	}
	
	/**
	 * BasicResponseHandler returns the body as a string and throws for a status of 300 or above.
	 * Any failure, including that one, is rewrapped as PQRemoteException with a localized message.
	 */
	private String executeGetKey() throws PQRemoteException
	{
		HttpPost objHttpPost = getHttpPost("Login.do?ServiceName=getKey", "text/html");
		
		try
		{
			return m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
		}
		catch(Exception e)
		{
			throw PQRemoteException.create(this, e.getMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_1));
		}
	}
	
	public boolean executeLogin(String strUserID, String strPassword,
			String strResetPassword, String strDepCode, String strSecond) throws PQRemoteException
	{
		String strRes = "";
		String strEncryptPassword = "";
		// The key is fetched outside the try block, so its PQRemoteException propagates as it is
		// and no login request is sent. The reply text is converted to an int by TypeX.toInt.
		strEncryptPassword = SecurityLib.xorEncrypt(strPassword, TypeX.toInt(executeGetKey()));
		
		try
		{
			String strParams="";
			// Each "+" in the Base64 output is replaced by "-", so "a+b" is sent as "a-b" instead
			// of being read as a space in the query. The other values are not URL-encoded.
			// strSecond is appended right after the license code value, so any extra parameters in
			// it need their own leading "&".
			strParams="?ServiceName=login&pn=android&clk=android&userId="+strUserID+"&password=" + 
					  new String(Base64.encodeBase64(strEncryptPassword.getBytes()),"utf-8").replaceAll("[+]","-") + "&depCode=" + strDepCode + "&loginType=1&projectLicenseCode="+this.m_strProjectCode + strSecond;
			String strUrl = "Login.do"+strParams;
			HttpPost objHttpPost = getHttpPost(strUrl, "text/html");
			strRes = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
		}
		catch(Exception e)
		{
			throw PQRemoteException.create(this, e.getMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_2));
		}
		
		// Success requires exactly "Y"; any other reply, including "y" or "Y " with a space,
		// counts as failure.
		if(strRes != null && strRes.equals("Y"))
		{
			return true;
		}
		else
		{
			// An empty reply leaves the previously stored login result unchanged.
			if( !StringLib.isEmpty( strRes ) )
			{
				UserInfo.setLoginResult( strRes );
			}
			
			return false;
		}
	}

	protected HttpPost getHttpPost(String strUrl, String strContentType)
	{
		// The path is appended to the server URL with no separator added, so the URL must already
		// end with one.
		HttpPost objHttpPost = new HttpPost(m_strServerUrl + strUrl);
		
		objHttpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");        
        objHttpPost.setHeader("Content-Type", strContentType);
        
		return objHttpPost;
	}
}
