/*
 * Single static POST helper that opens one connection per call, writes the parameter string as the
 * body, reads the whole reply and disconnects in finally. The static bIsSSL flag is shared by
 * every caller.
 */
package com.bralador.lib.library;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpLib
{
	/** When set, requests go over https. */
	public static boolean bIsSSL = false;

	/**
	 * Posts form parameters ("a=1&b=2") as UTF-8 and returns the reply body, trimmed, or "" when
	 * the request fails.
	 */
	public static String executeHttpPost(String strURL, String strParameter)
	{
		HttpURLConnection conn = null;
		try {
			if (bIsSSL)
				strURL = strURL.replace("http://", "https://");
			conn = (HttpURLConnection) new URL(strURL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(strParameter.getBytes("UTF-8"));
			out.close();

			// An error status makes getInputStream throw IOException, so such replies also yield
			// "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				body.write(buf, 0, n);
			in.close();
			return new String(body.toByteArray(), "UTF-8").trim();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
