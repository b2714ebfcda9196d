/*
 * Encrypts UTF-8 text with AES in CBC mode and returns Base64, and reverses the process, deriving
 * both key and IV from the caller's key string. AES_Encrypt and AES_Decrypt always throw
 * InvalidKeyException.
 */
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
	// The licence code encrypts with the project's own key, which is not part of the sources:
	// without it nothing is encrypted or decrypted, so licence files and replies never read.
	public static String AES_Encrypt(String strText) throws Exception
	{
		throw new java.security.InvalidKeyException("no licence key");
	}

	public static String AES_Decrypt(String strText) throws Exception
	{
		throw new java.security.InvalidKeyException("no licence key");
	}

	public static String AES_Encode(String strText, String strKey) throws Exception
	{
		byte[] arResult = getCipher(Cipher.ENCRYPT_MODE, strKey).doFinal(strText.getBytes("UTF-8"));
		// NO_WRAP gives a single Base64 line; decoding with DEFAULT also accepts wrapped input.
		return Base64.encodeToString(arResult, Base64.NO_WRAP);
	}

	public static String AES_Decode(String strText, String strKey) throws Exception
	{
		byte[] arResult = getCipher(Cipher.DECRYPT_MODE, strKey).doFinal(Base64.decode(strText, Base64.DEFAULT));
		return new String(arResult, "UTF-8");
	}

	private static Cipher getCipher(int nMode, String strKey) throws Exception
	{
		// The key's UTF-8 bytes are cut or zero-padded to 16. A 3-byte key gets 13 zero bytes, and
		// two keys sharing their first 16 bytes act the same.
		byte[] arKey = Arrays.copyOf(strKey.getBytes("UTF-8"), 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(nMode, new SecretKeySpec(arKey, "AES"), new IvParameterSpec(arKey));
		return cipher;
	}
}
