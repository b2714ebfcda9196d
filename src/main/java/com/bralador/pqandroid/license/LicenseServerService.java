/*
 * Sends a form-style argument string to a URL by HTTP POST and returns the reply body. Every
 * exception is swallowed, so an empty string means either an empty reply or a failed request, and
 * the reply parsers then find no Result.
 */
package com.bralador.pqandroid.license;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class LicenseServerService
{
	public static String sendServerPostRequest(String strAddress, String strArgument)
	{
		String strResult = "";
		
		try
		{
			URL url = new URL(strAddress);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.connect();
			
			OutputStreamWriter osw= new OutputStreamWriter(conn.getOutputStream());
			osw.write(strArgument);
			osw.flush();

			InputStreamReader isr = new InputStreamReader(conn.getInputStream());
			BufferedReader bf = new BufferedReader(isr);
			String reqbuffer = "";
			
			// readLine strips line breaks, so a reply spread over several lines is joined into one
			// string.
			while ((reqbuffer = bf.readLine()) != null )
			{
				strResult = strResult + reqbuffer;
			}
			
			osw.close();
			bf.close();
		}
		catch (Exception ex)
		{
		}

		return strResult;
	}
	
	
	
	public static String getResultMessage(String strResult)
	{
		String strMessage = "";
		
		
		return strMessage;
	}
}
