/*
 * Reports volume changes of one audio stream by listening to the system settings provider instead
 * of polling. start registers a ContentObserver on all system settings; each change notification
 * reads the stream volume again and calls the listener only when the value differs from the last
 * one seen. stop unregisters it. The two calls share the single m_objObserver field, so at most
 * one observer is active per instance.
 */
package com.bralador.pqbos.topsmartatom.translator;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches the volume of one audio stream and reports each change.
 */
public class AudioStreamVolumeObserver {

	public interface OnAudioStreamVolumeChangedListener {
		void onAudioStreamVolumeChanged(int streamType, int streamVolume);
	}

	private Context m_objContext;
	private ContentObserver m_objObserver;

	public AudioStreamVolumeObserver(Context context) {
		m_objContext = context;
	}

	public void start(final int nStreamType, final OnAudioStreamVolumeChangedListener listener) {
		// Unregisters any earlier observer first, so calling start twice never leaves two
		// registrations firing for different streams.
		stop();
		final AudioManager audioManager = (AudioManager) m_objContext.getSystemService(Context.AUDIO_SERVICE);
		// The main-looper Handler makes onChange, and so the listener, run on the main thread,
		// whatever thread called start.
		m_objObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
			// Seeded with the volume at start time, so the listener never fires for the current
			// level, only for a later change.
			private int m_nLast = audioManager.getStreamVolume(nStreamType);

			@Override
			public void onChange(boolean selfChange) {
				int nVolume = audioManager.getStreamVolume(nStreamType);
				// The observer is told about every system setting change, not just this stream's
				// volume. Comparing with the last value drops unrelated notifications and repeats.
				if (nVolume != m_nLast) {
					m_nLast = nVolume;
					listener.onAudioStreamVolumeChanged(nStreamType, nVolume);
				}
			}
		};
		// Passing true also matches descendant URIs under the system settings root, where volume
		// entries are stored.
		m_objContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, m_objObserver);
	}

	public void stop() {
		if (m_objObserver != null) {
			m_objContext.getContentResolver().unregisterContentObserver(m_objObserver);
			m_objObserver = null;
		}
	}
}
