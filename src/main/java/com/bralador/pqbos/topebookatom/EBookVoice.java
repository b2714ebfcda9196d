/*
 * Connects an EBookVoiceofAtom view to sound animations. playWaveStream remembers the animation
 * core and starts playback. The end of the voice, whether natural through AnimationEnd or forced
 * through StopWaveStream, ends that core. The stored core is cleared before it is ended, so a core
 * is ended at most once per play through these paths. Playback is also stopped when the activity's
 * state changes and when the atom is destroyed.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookVoiceofAtom;

/**
 * Voice atom: plays its recorded voice for a sound animation and tells the animation when the
 * voice has ended.
 */
public class EBookVoice extends EBookTouch implements EBookVoiceofAtom.OnAtomExcuteListenr {

	private EBookVoiceofAtom	m_wndVoice;
	/**
	 * Set while a voice plays for an animation, and null otherwise.
	 */
	private SoundAnimationCore	m_objSoundCore;
	private boolean				m_bExcuteResult = false;

	@Override
	protected View createControl(Context objContext) {
		// The view gets this atom and its attributes, and reports execution back through
		// onAtomExcute.
		m_wndVoice = new EBookVoiceofAtom(objContext, this);
		m_wndVoice.setLandStyle(getAttrib());
		m_wndVoice.setOnAtomExcuteListener(this);
		return m_wndVoice;
	}

	/** Text spoken by TTS when the voice is "memory" audio. */
	public String getTTSVoice() {
		return ((EBookVoiceAttrib) getAttrib()).getTTSVoice();
	}

	/** Plays the voice for objCore, which is ended when the voice ends. */
	public void playWaveStream(int nMovePage, SoundAnimationCore objCore) {
		m_objSoundCore = objCore;
		if (m_wndVoice != null)
			m_wndVoice.AudioPlay();
	}

	/** Stops the voice and reports the end to objCore. */
	public void StopWaveStream(int nMovePage, SoundAnimationCore objCore) {
		// Clears the stored core first, so a later natural end of the voice cannot end it a second
		// time.
		m_objSoundCore = null;
		if (m_wndVoice != null && m_wndVoice.getPlayer() != null)
			m_wndVoice.AudioStop();
		if (objCore != null)
			objCore.AnimationEnd();
	}

	/** Called by the view when the voice has played to its end. */
	public void AnimationEnd() {
		// Takes the core and clears the field before ending it, so a repeated call does nothing.
		SoundAnimationCore objCore = m_objSoundCore;
		m_objSoundCore = null;
		if (objCore != null)
			objCore.AnimationEnd();
	}

	@Override
	public void onAtomExcute() {
		m_bExcuteResult = true;
	}

	/** Called when the activity goes to or comes back from the background: a playing voice stops. */
	public void onResumeProc() {
		// Stops only a voice that is actually playing.
		if (m_wndVoice != null && m_wndVoice.getPlayer() != null && m_wndVoice.getPlayer().isPlaying())
			m_wndVoice.AudioStop();
	}

	@Override
	public void onDestroyProc() {
		// The view is torn down before the base class destroys the atom.
		if (m_wndVoice != null)
			m_wndVoice.onDestroyProc();
		super.onDestroyProc();
	}
}
