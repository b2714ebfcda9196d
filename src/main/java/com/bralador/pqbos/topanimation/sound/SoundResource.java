/*
 * Plays a sound from a stored file path through an Android MediaPlayer. When no player exists,
 * toPlaySound builds and prepares one; once one exists, it starts playback. toPlayStop stops it
 * and prepares it again so the next start can reuse it. The isMediaPrepare flag is shared between
 * these methods and the player callbacks: completion and stop clear it, and onPrepared starts
 * playback only while it is set.
 */
package com.bralador.pqbos.topanimation.sound;

import android.media.MediaPlayer;

import java.io.InputStream;

public class SoundResource implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	private String					m_SoundPath;	// to play storage sound
	/**
	 * Set by toPlaySound right after the player is built. Cleared by stop, by completion and by
	 * any failed setup.
	 */
	private boolean					isMediaPrepare;
	private	InputStream				m_SoundStream;
	private MediaPlayer				m_objPlayer;

	private int						m_SoundIndex = -1;		///<Sound(SOUND_HEAP) Array index
	private boolean					m_isCustomResource;

	/**
	 * Builds a new player on m_SoundPath and prepares it synchronously. Any exception from
	 * setDataSource or prepare is swallowed and only clears isMediaPrepare, and m_objPlayer is
	 * left non-null.
	 */
	public void initMediaPlayer() {
		m_objPlayer = new MediaPlayer();
		try {
			m_objPlayer.setDataSource(m_SoundPath);

			m_objPlayer.prepare();

			// Listeners are attached only after prepare succeeds, so a player whose setup threw
			// has none.
			m_objPlayer.setOnCompletionListener(this);
            m_objPlayer.setOnPreparedListener(this);
		} catch (Exception e) {
			isMediaPrepare = false;
		}
	}

	public void initMediaPlayerStream(InputStream InputStream){
		m_objPlayer = new MediaPlayer();
		try {
			// the stream argument is not used; the sound path is the data source
			m_objPlayer.setDataSource(m_SoundPath);

			m_objPlayer.prepare();

			m_objPlayer.setOnCompletionListener(this);
            m_objPlayer.setOnPreparedListener(this);
		} catch (Exception e) {
			isMediaPrepare = false;
		}
	}

	public SoundResource() {
		
	}
	
	/**
	 * When a player already exists, this only starts it. Otherwise this call builds and prepares a
	 * player and marks it prepared, without calling start itself.
	 */
	public void toPlaySound() {
        if(m_objPlayer != null) {
            m_objPlayer.start();
        }else {
            initMediaPlayer();
            isMediaPrepare = true;
        }
	}
	
	/**
	 * A stopped MediaPlayer cannot start until it is prepared again, so prepare runs right after
	 * stop. Without a player this does nothing.
	 */
	public void toPlayStop() {
        if(m_objPlayer != null) {
            m_objPlayer.stop();
            isMediaPrepare = false;
            try {
                m_objPlayer.prepare();
            } catch (Exception e) {
                isMediaPrepare = false;
            }
        }
	}
	
	/**
	 * Player callback: playback begins here only while isMediaPrepare is still set.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		isMediaPrepare = false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(isMediaPrepare){
			m_objPlayer.start();
		}
	}	
	
	public boolean isCustomResource() {
		return m_isCustomResource;
	}
	public void setisCustomResource(boolean isCustomResource) {
		m_isCustomResource = isCustomResource;
	}

	public int getSoundIndex() {
		return m_SoundIndex;
	}

	public void setSoundIndex(int value) {
		m_SoundIndex = value;
	}

	public String getSoundPath() {
		return m_SoundPath;
	}

	public void setSoundPath(String value) {
		m_SoundPath = value;
	}

	public InputStream getSoundStream(){
		return m_SoundStream;
	}

	public void setSoundStream(InputStream value){
		m_SoundStream = value;
	}
}
