/*
 * Loads an ebook atom's voice from an archive and hands out its parts. The wave data kept in the
 * document is given out as a new in-memory stream on each call, so every reader starts at the
 * first byte. Storing writes nothing.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Voice of an ebook atom: a recorded voice (media type 0, a file path or wave data kept in the
 * document) or TTS of a text (media type 1). The voice type packs language (type / 2) and voice
 * style (type % 2).
 */
public class EBookVoiceInfo implements ISerializeX {

	private int		m_nVoiceType = 0;
	private int		m_nVoiceMediaType = 0;
	private String	m_strVoiceText = "";
	private String	m_strVoiceMediaFilePath = "";
	/**
	 * Null until a load, and possibly empty after one; the stream getter treats both cases as no
	 * wave data.
	 */
	private byte[]	m_arWaveData;

	public int getVoiceType() { return m_nVoiceType; }
	public int getVoiceMediaType() { return m_nVoiceMediaType; }
	public String getVoiceText() { return m_strVoiceText; }
	public String getVoiceMediaFilePath() { return m_strVoiceMediaFilePath; }

	/** The wave data kept in the document, or null when there is none. */
	public DataInputStream getWaveMemoryStream() {
		if (m_arWaveData == null || m_arWaveData.length == 0)
			return null;
		// Wraps the same array each time, so several streams can be open at once without sharing a
		// read position.
		return new DataInputStream(new ByteArrayInputStream(m_arWaveData));
	}

	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// voice type, media type, TTS text, media file path, wave data
			m_nVoiceType = ar.toInt();
			m_nVoiceMediaType = ar.toInt();
			m_strVoiceText = ar.toStringX();
			m_strVoiceMediaFilePath = ar.toStringX();
			m_arWaveData = ar.toByteArray();
		}
	}
}
