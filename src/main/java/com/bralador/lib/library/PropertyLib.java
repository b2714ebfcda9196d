/*
 * Wraps one Properties table. Either constructor loads it once, getString reads values, update and
 * updateEnc change them only in memory, and store writes the whole table to a file. Nothing
 * reaches the file until store is called.
 */
package com.bralador.lib.library;

import com.bralador.lib.exception.PropertyLibException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Reads and writes a properties file. The file is loaded as ISO-8859-1, so values written as
 * UTF-8 bytes (by hand, or by updateEnc) are turned back into text by getString.
 */
public class PropertyLib
{
	private final Properties m_objProperties = new Properties();

	public PropertyLib(File file) throws PropertyLibException
	{
		try {
			InputStream in = new FileInputStream(file);
			try {
				m_objProperties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new PropertyLibException(e);
		}
	}

	/**
	 * The caller keeps ownership of the stream; it is read here but not closed.
	 */
	public PropertyLib(InputStream in) throws PropertyLibException
	{
		try {
			m_objProperties.load(in);
		} catch (IOException e) {
			throw new PropertyLibException(e);
		}
	}

	/** The value as UTF-8 text, or "" when the key is missing. */
	public String getString(String strKey)
	{
		String strValue = m_objProperties.getProperty(strKey, "");
		try {
			// Example: a file holding the UTF-8 bytes C3 A9 loads as the two chars Ã and ©. Their
			// ISO-8859-1 bytes are C3 A9 again, which decode as é.
			return new String(strValue.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return strValue;
		}
	}

	public void update(String strKey, String strValue)
	{
		m_objProperties.setProperty(strKey, strValue == null ? "" : strValue);
	}

	/** Stores the UTF-8 bytes of the value as characters of the given encoding. */
	public void updateEnc(String strKey, String strValue, String strEncoding)
	{
		try {
			// With strEncoding "ISO-8859-1" each UTF-8 byte becomes one char, which
			// Properties.store writes as an escape and getString later decodes back. An
			// unsupported encoding stores the value unchanged.
			update(strKey, strValue == null ? "" : new String(strValue.getBytes("UTF-8"), strEncoding));
		} catch (UnsupportedEncodingException e) {
			update(strKey, strValue);
		}
	}

	public void store(File file) throws IOException
	{
		OutputStream out = new FileOutputStream(file);
		try {
			m_objProperties.store(out, null);
		} finally {
			out.close();
		}
	}
}
