/*
 * Turns a field map into one request body. The typed entry points differ only in their key enum
 * and share getParameter, which passes each constant's name and its value to setParameter. Pairs
 * follow HashMap iteration order, which is unspecified, so the order of the pairs is not fixed.
 */
package com.bralador.pqandroid.license.platformlicense.helper;

import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseField;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.enumfield.UpgradeField;
import com.bralador.pqbos.library.AES128Cipher;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the POST body of a licence server request: "name=value" pairs joined by '&', each value
 * encrypted like the service name and URL-encoded.
 */
public class StringParameter {

	public static String getPlatformParameter(HashMap<PlatformField, String> fields) {
		return getParameter(fields);
	}

	public static String getApplicationParameter(HashMap<ApplicationField, String> fields) {
		return getParameter(fields);
	}

	public static String getLicenseParameter(HashMap<LicenseField, String> fields) {
		return getParameter(fields);
	}

	public static String getUpgradeParameter(HashMap<UpgradeField, String> fields) {
		return getParameter(fields);
	}

	private static String getParameter(HashMap<? extends Enum<?>, String> fields) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<? extends Enum<?>, String> entry : fields.entrySet()) {
			setParameter(entry.getKey().toString(), entry.getValue(), sb);
		}
		return sb.toString();
	}

	public static void setParameter(String strName, String strValue, StringBuffer sb) {
		// A null or empty value, or one whose encryption or encoding throws, is still sent as
		// name= with an empty value.
		String strParam = "";
		try {
			if (strValue != null && strValue.length() > 0) {
				strParam = URLEncoder.encode(AES128Cipher.AES_Encrypt(strValue), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first pair gets no leading '&': adding B to a buffer holding A=v gives A=v&B=w,
		// where w is the encrypted, encoded value.
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(strName).append('=').append(strParam);
	}
}
