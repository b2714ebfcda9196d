/*
 * Captures 16-bit mono PCM from the microphone on a worker thread straight into a file. It
 * reserves 44 bytes at the start, which stop fills with the WAV header once the data length is
 * known. Calls must run setOutputFile, prepare, start, stop, then release. release also stops a
 * recording that is still running.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as an uncompressed 16-bit mono WAV file. Quality 0 records at 44.1 kHz,
 * 1 at 22.05 kHz, 2 at 11.025 kHz and 3 or more at 8 kHz.
 */
public class ExtAudioRecorder {

	private static final int[] SAMPLE_RATES = { 44100, 22050, 11025, 8000 };

	private int m_nSampleRate;
	private String m_strPath;
	private AudioRecord m_objRecord;
	private RandomAccessFile m_file;
	private int m_nDataSize;
	private Thread m_thread;
	private volatile boolean m_bRecording = false;

	/** bCompressed is not supported; recordings are always uncompressed WAV. */
	public static ExtAudioRecorder getInstanse(boolean bCompressed, int nQuality) {
		// Quality is clamped to the table: -1 gives 44100 Hz and 7 gives 8000 Hz.
		return new ExtAudioRecorder(SAMPLE_RATES[Math.max(0, Math.min(SAMPLE_RATES.length - 1, nQuality))]);
	}

	private ExtAudioRecorder(int nSampleRate) {
		m_nSampleRate = nSampleRate;
	}

	public void setOutputFile(String strPath) {
		m_strPath = strPath;
	}

	/** Opens the file and the microphone. */
	public void prepare() throws IOException {
		int nBuffer = AudioRecord.getMinBufferSize(m_nSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		try {
			m_objRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, m_nSampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(nBuffer, 4096));
		} catch (SecurityException e) {
			throw new IOException(e);
		}
		// An uninitialized recorder would fail in startRecording, so it is rejected here.
		if (m_objRecord.getState() != AudioRecord.STATE_INITIALIZED)
			throw new IllegalStateException("microphone not available");
		m_file = new RandomAccessFile(m_strPath, "rw");
		// Truncating removes any older, longer file before the placeholder header is written.
		m_file.setLength(0);
		m_file.write(new byte[44]);	// header, written at stop
		m_nDataSize = 0;
	}

	public void start() {
		m_objRecord.startRecording();
		m_bRecording = true;
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[4096];
				try {
					while (m_bRecording) {
						int n = m_objRecord.read(buf, 0, buf.length);
						if (n > 0) {
							m_file.write(buf, 0, n);
							// Only this thread writes the count. stop reads it after join, which
							// makes the final value visible.
							m_nDataSize += n;
						}
					}
				} catch (IOException e) {
					m_bRecording = false;
				}
			}
		});
		m_thread.start();
	}

	/** Stops recording and completes the WAV header. */
	public void stop() {
		// The worker is joined before the header is written, so no later data lands after the
		// header and the size is final.
		m_bRecording = false;
		try {
			if (m_thread != null)
				m_thread.join();
			if (m_objRecord != null)
				m_objRecord.stop();
			if (m_file != null) {
				m_file.seek(0);
				m_file.write(wavHeader());
				m_file.close();
				m_file = null;
			}
		} catch (IOException | InterruptedException | IllegalStateException e) {
			// the file stays as far as it was written
		}
	}

	public void release() {
		if (m_bRecording)
			stop();
		if (m_objRecord != null) {
			m_objRecord.release();
			m_objRecord = null;
		}
		try {
			if (m_file != null)
				m_file.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private byte[] wavHeader() {
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
		// plus the data.
		b.put("RIFF".getBytes()).putInt(36 + m_nDataSize).put("WAVE".getBytes());
		// Format 1 (PCM) with 1 channel. Byte rate and block align use 2 bytes per sample, so
		// 44100 Hz gives 88200 bytes per second.
		b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(m_nSampleRate)
				.putInt(m_nSampleRate * 2).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes()).putInt(m_nDataSize);
		return b.array();
	}
}
