/*
 * Provides the percent-encoding helpers shared by the OAuth config and consumer classes.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import com.bralador.pqcore.library.StringLib;

import java.net.URLEncoder;
import java.util.ArrayList;

public class OAuthBase {

	/**
	 * Characters copied as is by urlEncode. Every other character is percent-encoded, so a space
	 * becomes %20, not +.
	 */
	protected static String unreservedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.~";


	public static String urlEncode(String strIn) {
		if( StringLib.isEmpty(strIn) == true) return "";

		StringBuilder strOut = new StringBuilder();
		try {
			char[] arrIn = strIn.toCharArray();

			for(char aChar : arrIn)
			{
				if(unreservedChars.indexOf(aChar) != -1){
					strOut.append(aChar);
				} else{
					// Non-ASCII characters go through URLEncoder as UTF-8 bytes, so é becomes
					// %C3%A9. Other ASCII characters are hex-formatted directly, so '/' (0x2F)
					// becomes %2F.
					if(aChar >= 0x80)
					{
						strOut.append(URLEncoder.encode(String.valueOf(aChar), "UTF-8").toUpperCase());
					} else
						strOut.append("%" + String.format("%02X", (int) aChar));
				}
			}
		} catch(Exception e) {
			// On an encoding failure, whatever was built so far is returned.
			Log.e("Twitter", e.getMessage());
		}

		return strOut.toString();
	}

	/**
	 * Joins name=value pairs with & in list order and encodes only the values, so [(a, "x y"), (b,
	 * "1")] gives a=x%20y&b=1. An empty list gives an empty string, and an empty value gives "a=".
	 */
	public String _normalizeRequestParameters(ArrayList<QueryParameter> arrayParamenters) {
		StringBuilder strRequestParameters = new StringBuilder();
		for(int i=0; i<arrayParamenters.size(); ++i) {
			QueryParameter param = arrayParamenters.get(i);
			strRequestParameters.append(String.format("%s=%s", param.getName(), urlEncode(param.getValue())));
			
			if( i < arrayParamenters.size() - 1) {
				strRequestParameters.append("&");
			}
		}
		return strRequestParameters.toString();
	}
}
