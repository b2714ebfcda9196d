/*
 * Wraps a Reader so the parser can read ahead and give back up to two characters; a third unread
 * before reading again throws IOException.
 */
package com.bralador.lib.rtfparserkit.parser;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/** Characters of an RTF document, with two characters of push-back. */
public class RtfStreamSource
{
	private final PushbackReader m_objReader;

	public RtfStreamSource(Reader reader)
	{
		m_objReader = new PushbackReader(reader, 2);
	}

	/** The next character, or -1 at the end. */
	public int read() throws IOException
	{
		return m_objReader.read();
	}

	public void unread(int ch) throws IOException
	{
		// Skipping -1 lets callers give back an end-of-stream result without pushing a char into
		// the buffer.
		if (ch != -1)
			m_objReader.unread(ch);
	}
}
