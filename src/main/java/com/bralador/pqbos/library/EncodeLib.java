/*
 * Decodes Base64 bytes with the platform decoder's default flags.
 */
package com.bralador.pqbos.library;

import android.util.Base64;

/**
 * Base64 decoding of data a service returns.
 */
public class EncodeLib
{
	public byte[] decodeBase64(byte[] arData)
	{
		return Base64.decode(arData, Base64.DEFAULT);
	}
}
