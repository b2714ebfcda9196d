/*
 * Scans an RTF stream one character at a time and turns it into calls on an RtfController:
 * groupStart and groupEnd for braces, command for each control word or symbol, and text for the
 * characters between them. Plain characters and decoded escapes gather in a text buffer. Bytes
 * from \'hh escapes gather in a separate byte buffer, which is decoded in the controller's current
 * code page just before the next character or flush, so a multi-byte character split over several
 * escapes decodes as one. Every brace and command flushes pending text first, so text always
 * reaches the controller before the event that ends it.
 */
package com.bralador.lib.rtfparserkit.parser.standard;

import com.bralador.lib.rtfparserkit.parser.RtfStreamSource;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads an RTF document into groups, control words (with their numeric parameter) and text,
 * decoding \'hh bytes in the document code page and \\uN characters, and passes them to the
 * controller.
 */
public class RtfParser
{
	private RtfHeaderInfo m_objHeaderInfo = null;
	/**
	 * Text waiting for controller.text; flush empties it.
	 */
	private final StringBuilder m_sbText = new StringBuilder();
	private final ByteArrayOutputStream m_bytes = new ByteArrayOutputStream();

	public RtfParseMap parse(RtfStreamSource source, RtfController controller) throws IOException
	{
		int ch;
		// Raw CR and LF are only layout and are dropped; a paragraph break needs a backslash
		// before them.
		while ((ch = source.read()) != -1) {
			if (ch == '{' || ch == '}') {
				flush(controller);
				if (ch == '{')
					controller.groupStart();
				else
					controller.groupEnd();
			} else if (ch == '\\') {
				readControl(source, controller);
			} else if (ch != '\r' && ch != '\n') {
				addChar((char) ch, controller);
			}
		}
		// The final flush sends any text left after the last brace. Header info is read only after
		// the whole stream, so getRtfHeaderInfo gives null until parse returns.
		flush(controller);
		m_objHeaderInfo = controller.getHeaderInfo();
		return controller.getParseMap();
	}

	public RtfHeaderInfo getRtfHeaderInfo()
	{
		return m_objHeaderInfo;
	}

	private void readControl(RtfStreamSource source, RtfController controller) throws IOException
	{
		int ch = source.read();
		if (ch == '\'') {
			// The byte is buffered rather than decoded, so consecutive \'hh escapes form one byte
			// sequence for decodeBytes.
			m_bytes.write(readHex(source));
			return;
		}
		if (!Character.isLetter(ch)) {
			switch (ch) {
				case '\\': case '{': case '}': addChar((char) ch, controller); break;
				case '~': addChar(' ', controller); break;
				case '_': addChar('-', controller); break;
				case '\r': case '\n': flush(controller); controller.command("par", 0, false); break;
				case '*': flush(controller); controller.command("*", 0, false); break;
				default: break; // \- optional hyphen and other symbols are dropped
			}
			return;
		}
		StringBuilder word = new StringBuilder();
		// For a word such as \fs24, the letters give "fs" and the digits give 24. An optional
		// minus makes the value negative; a minus with no digits leaves 0 and no parameter.
		while (ch != -1 && Character.isLetter(ch)) {
			word.append((char) ch);
			ch = source.read();
		}
		boolean bHasParam = false;
		boolean bNegative = false;
		int nParam = 0;
		if (ch == '-') {
			bNegative = true;
			ch = source.read();
		}
		while (ch != -1 && Character.isDigit(ch)) {
			bHasParam = true;
			nParam = nParam * 10 + (ch - '0');
			ch = source.read();
		}
		if (bNegative)
			nParam = -nParam;
		// A single space after the word is its delimiter and is consumed. Any other character is
		// pushed back and read as content.
		if (ch != ' ')
			source.unread(ch);

		if (word.toString().equals("u") && bHasParam) {
			addChar((char) (nParam < 0 ? nParam + 65536 : nParam), controller);
			skipFallback(source, controller.getUnicodeSkip());
			return;
		}
		flush(controller);
		controller.command(word.toString(), nParam, bHasParam);
	}

	/** Skips the fallback characters written after \\uN; a \'hh counts as one. */
	private void skipFallback(RtfStreamSource source, int nCount) throws IOException
	{
		for (int i = 0; i < nCount; i++) {
			int ch = source.read();
			// An escape other than \'hh ends the fallback early. Both characters are pushed back,
			// the backslash last, so parse reads that control word normally.
			if (ch == '\\') {
				int next = source.read();
				if (next == '\'') {
					readHex(source);
				} else {
					source.unread(next);
					source.unread(ch);
					return;
				}
			} else if (ch == '{' || ch == '}' || ch == -1) {
				source.unread(ch);
				return;
			}
		}
	}

	private static int readHex(RtfStreamSource source) throws IOException
	{
		// A missing or non-hex digit gives -1, which is clamped to 0. For example, e and 9 give 14
		// * 16 + 9 = 233.
		int hi = Character.digit(source.read(), 16);
		int lo = Character.digit(source.read(), 16);
		return (Math.max(0, hi) << 4) | Math.max(0, lo);
	}

	private void addChar(char c, RtfController controller)
	{
		// Pending bytes are decoded first so they stay ahead of this character in the text.
		decodeBytes(controller);
		m_sbText.append(c);
	}

	private void decodeBytes(RtfController controller)
	{
		if (m_bytes.size() == 0)
			return;
		Charset charset;
		try {
			// The charset name comes from the controller's code page at this moment; for example,
			// 1252 gives windows-1252. An unknown or unsupported name falls back to ISO-8859-1,
			// which maps every byte to one character.
			charset = Charset.forName("windows-" + controller.getCodePage());
		} catch (RuntimeException e) {
			charset = Charset.forName("ISO-8859-1");
		}
		m_sbText.append(new String(m_bytes.toByteArray(), charset));
		m_bytes.reset();
	}

	private void flush(RtfController controller)
	{
		decodeBytes(controller);
		if (m_sbText.length() > 0) {
			controller.text(m_sbText.toString());
			m_sbText.setLength(0);
		}
	}
}
