/*
 * Static text helpers: a reversible keyed XOR between UTF-8 text and byte-per-char strings, a
 * char-level XOR, SHA-256 digests, and hex conversion. encrypt and decrypt must be paired with the
 * same key. Hex output is lowercase, two digits per byte.
 */
package com.bralador.lib.library;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text obfuscation with a key (XOR of the UTF-8 bytes), hex conversion and SHA-256 hashing.
 */
public class SecurityLib
{
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	/** XORs the UTF-8 bytes of the text with the key; each result byte becomes one char. */
	public static String encrypt(String strSource, String strKey)
	{
		if (strSource == null)
			return null;
		// ISO-8859-1 maps bytes 0 to 255 one-to-one onto chars, so decrypt can recover the exact
		// bytes. With key "k", "A" (0x41) becomes 0x41 ^ 0x6B = 0x2A, the char "*".
		return new String(xor(strSource.getBytes(UTF8), strKey), LATIN1);
	}

	/** Reverses encrypt with the same key. */
	public static String decrypt(String strSource, String strKey)
	{
		if (strSource == null)
			return null;
		return new String(xor(strSource.getBytes(LATIN1), strKey), UTF8);
	}

	/** XORs every char of the text with the key value. */
	public static String xorEncrypt(String strSource, int nKey)
	{
		char[] chars = strSource.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ nKey);
		return new String(chars);
	}

	/** SHA-256 hash of the UTF-8 bytes of the text. */
	public static byte[] Encrypt(String strSource)
	{
		try {
			return MessageDigest.getInstance("SHA-256").digest(strSource.getBytes(UTF8));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, and the digest is always 32 bytes.
			throw new IllegalStateException(e);
		}
	}

	public static String byteArrayToHex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** Hex digits of the UTF-8 bytes of the text. */
	public static String convertStringToHex(String strSource)
	{
		return strSource == null ? null : byteArrayToHex(strSource.getBytes(UTF8));
	}

	public static String convertHexToString(String strHex)
	{
		if (strHex == null)
			return null;
		// Two digits make one byte. Halving the length leaves out an odd trailing digit, and a
		// non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[strHex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(strHex.substring(i * 2, i * 2 + 2), 16);
		return new String(bytes, UTF8);
	}

	private static byte[] xor(byte[] data, String strKey)
	{
		byte[] key = strKey.getBytes(UTF8);
		if (key.length == 0)
			return data;
		for (int i = 0; i < data.length; i++)
			data[i] ^= key[i % key.length];
		return data;
	}
}
