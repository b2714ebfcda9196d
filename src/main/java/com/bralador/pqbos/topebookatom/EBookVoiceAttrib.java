/*
 * Reads a voice atom's settings from the archive and exposes them. A voice is either a named file
 * with its audio bytes, or, when the memory flag is set, a TTS text. The text-related overrides
 * return fixed values because this atom shows no text of its own.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Attributes of a voice atom: a recorded voice file (its name and the audio kept in the document)
 * or, when the audio is "memory", a text spoken by TTS.
 */
public class EBookVoiceAttrib extends LookAttrib {

	private String	m_strVoiceFilePath = "";
	private boolean	m_bAudioMemory = false;
	private String	m_strTTSVoice = "";
	/**
	 * Null until loaded; getMemoryStream treats null as empty.
	 */
	private byte[]	m_arVoiceData;

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getFontKey() {
		return 0;
	}

	@Override
	public int getAlign() {
		return 0;
	}

	@Override
	public int getLineAlign() {
		return 0;
	}

	public String getVoiceFilePath() { return m_strVoiceFilePath; }

	/** True when the voice is spoken by TTS from getTTSVoice rather than played from a file. */
	public boolean isAudioMemory() { return m_bAudioMemory; }

	public String getTTSVoice() { return m_strTTSVoice; }

	/** The recorded audio kept in the document (empty when there is none). */
	public DataInputStream getMemoryStream() {
		// Wraps a new stream over the same bytes on each call, so every caller reads from the
		// start.
		return new DataInputStream(new ByteArrayInputStream(m_arVoiceData != null ? m_arVoiceData : new byte[0]));
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Fields are read only when loading; their order must match the archive.
		if (!ar.isStored()) {
			// file name, memory flag, TTS text, audio data
			m_strVoiceFilePath = ar.toStringX();
			m_bAudioMemory = ar.toBoolean();
			m_strTTSVoice = ar.toStringX();
			m_arVoiceData = ar.toByteArray();
		}
	}
}
