package com.bralador.pqbos.library;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, PKCS5 padding) of UTF-8 text to Base64 and back; the 16 bytes of the key serve
 * as key and IV.
 */
public class AES128Cipher
{
	// the project's own key is not part of the sources
	private static final String DEFAULT_KEY = "AES128_KEY_PLACEHOLDER";

	public static String AES_Encrypt(String strText) throws Exception
	{
		return AES_Encode(strText, DEFAULT_KEY);
	}

	public static String AES_Decrypt(String strText) throws Exception
	{
		return AES_Decode(strText, DEFAULT_KEY);
	}

	public static String AES_Encode(String strText, String strKey) throws Exception
	{
		byte[] arResult = getCipher(Cipher.ENCRYPT_MODE, strKey).doFinal(strText.getBytes("UTF-8"));
		return Base64.encodeToString(arResult, Base64.NO_WRAP);
	}

	public static String AES_Decode(String strText, String strKey) throws Exception
	{
		byte[] arResult = getCipher(Cipher.DECRYPT_MODE, strKey).doFinal(Base64.decode(strText, Base64.DEFAULT));
		return new String(arResult, "UTF-8");
	}

	private static Cipher getCipher(int nMode, String strKey) throws Exception
	{
		byte[] arKey = Arrays.copyOf(strKey.getBytes("UTF-8"), 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(nMode, new SecretKeySpec(arKey, "AES"), new IvParameterSpec(arKey));
		return cipher;
	}
}
