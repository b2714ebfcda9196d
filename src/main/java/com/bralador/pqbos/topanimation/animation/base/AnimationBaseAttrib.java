/*
 * Holds the settings every animation kind shares: the target atom, what triggers it, timing and
 * repeat, and its sound and speech companion. serialize here reads nothing, so the common fields
 * are set through the setters; subclasses call super.serialize and then read their own fields.
 * Defaults come from InitDefaultSetting, which runs only when a subclass calls the method named
 * AnimationBaseAttrib. A bare instance therefore starts with every number at 0.
 */
package com.bralador.pqbos.topanimation.animation.base;

import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings shared by every animation: what plays on which atom, when it starts and how often, and
 * its sound/TTS companion. TopAnimationManager reads these common fields from the archive; the
 * subclasses read their own fields in serialize.
 */
public class AnimationBaseAttrib implements ISerializeX {

	/**
	 * 0 appear, 1 emphasis, 2 exit; RectangleAnimationCore passes it to its clip and
	 * AnimationHelper uses it for the name prefix.
	 */
	protected int m_nAnimationMajorType;
	/**
	 * Picks the animation kind; AnimationHelper.getSubName names it.
	 */
	protected int m_nAnimationSubType;
	protected int m_nAnimationIndex;
	/**
	 * Starts as an empty array, not null.
	 */
	protected String[] m_arAnimationString = new String[0];
	/**
	 * When this is null, the cores return from toPlay without playing.
	 */
	protected Atom m_objTargetAtom;
	protected int m_nTriggerType;
	protected int m_nTriggerDetailType;
	protected Atom m_objTriggerAtom;
	protected int m_nTriggerAnimationIndex;
	/**
	 * Milliseconds, passed straight to the animation duration; 1000 after InitDefaultSetting. For
	 * the text wave it is the time of each character.
	 */
	protected int m_nAnimationSpeed;
	/**
	 * Whole seconds; the cores multiply by 1000 for the start offset.
	 */
	protected int m_nBeginTime;
	/**
	 * Number of plays, 1 after InitDefaultSetting; -1 plays without end in the metronome core and
	 * after updateEbookEmphasis.
	 */
	protected int m_nPlayCount;
	protected boolean m_bReverse;
	protected boolean m_bExecuteOnce;
	protected int m_nSoundIndex;
	protected int m_nViewSizeHeight;
	protected int m_nViewSizeWidth;
	protected int m_nMovePage;
	protected boolean m_bSoundEndWithAnimation;
	protected int m_nSoundPlayCount;
	protected int m_nMovePageDelayTime;
	/**
	 * When set, the metronome core sets the view GONE after its last run.
	 */
	protected boolean m_bEndHide;
	protected int m_nAvatarIndex;
	protected String m_strAvatarName;
	protected int m_nPitch;
	protected String m_strTTSEngineName;
	protected String m_strTTSEngineKey;
	protected String m_strTTSVoiceName;
	protected String m_strTTSCountryInfo;
	protected int m_nTTSBeginTime;
	protected int m_nTTSPlayCount;
	protected int m_nTTSVolume;
	protected String m_strTTSText;
	protected boolean m_bTTSEndWithAnimation;
	protected int m_nTTSSpeed;
	protected int m_nSoundSpeed;
	protected int m_nSoundBeginTime;
	protected int m_nSoundVolume;
	protected SoundResource m_objSoundResource;
	protected boolean m_bStopAnimation;

	public int getAnimationMajorType() { return m_nAnimationMajorType; }
	public void setAnimationMajorType(int value) { m_nAnimationMajorType = value; }
	public int getAnimationSubType() { return m_nAnimationSubType; }
	public void setAnimationSubType(int value) { m_nAnimationSubType = value; }
	public int getAnimationIndex() { return m_nAnimationIndex; }
	public void setAnimationIndex(int value) { m_nAnimationIndex = value; }
	/**
	 * Returns the array itself, so changes made by a caller show here.
	 */
	public String[] getAnimationString() { return m_arAnimationString; }
	public void setAnimationString(String[] value) { m_arAnimationString = value; }
	public Atom getTargetAtom() { return m_objTargetAtom; }
	public void setTargetAtom(Atom value) { m_objTargetAtom = value; }
	public int getTriggerType() { return m_nTriggerType; }
	public void setTriggerType(int value) { m_nTriggerType = value; }
	public int getTriggerDetailType() { return m_nTriggerDetailType; }
	public void setTriggerDetailType(int value) { m_nTriggerDetailType = value; }
	public Atom getTriggerAtom() { return m_objTriggerAtom; }
	public void setTriggerAtom(Atom value) { m_objTriggerAtom = value; }
	public int getTriggerAnimationIndex() { return m_nTriggerAnimationIndex; }
	public void setTriggerAnimationIndex(int value) { m_nTriggerAnimationIndex = value; }
	public int getAnimationSpeed() { return m_nAnimationSpeed; }
	public void setAnimationSpeed(int value) { m_nAnimationSpeed = value; }
	public int getBeginTime() { return m_nBeginTime; }
	public void setBeginTime(int value) { m_nBeginTime = value; }
	public int getPlayCount() { return m_nPlayCount; }
	public void setPlayCount(int value) { m_nPlayCount = value; }
	public boolean getReverse() { return m_bReverse; }
	public void setReverse(boolean value) { m_bReverse = value; }
	public boolean isExecuteOnce() { return m_bExecuteOnce; }
	public void setExecuteOnce(boolean value) { m_bExecuteOnce = value; }
	public int getSoundIndex() { return m_nSoundIndex; }
	public void setSoundIndex(int value) { m_nSoundIndex = value; }
	public int getViewSizeHeight() { return m_nViewSizeHeight; }
	public void setViewSizeHeight(int value) { m_nViewSizeHeight = value; }
	public int getViewSizeWidth() { return m_nViewSizeWidth; }
	public void setViewSizeWidth(int value) { m_nViewSizeWidth = value; }
	public int getMovePage() { return m_nMovePage; }
	public void setMovePage(int value) { m_nMovePage = value; }
	public boolean isSoundEndWithAnimation() { return m_bSoundEndWithAnimation; }
	public void setSoundEndWithAnimation(boolean value) { m_bSoundEndWithAnimation = value; }
	public int getSoundPlayCount() { return m_nSoundPlayCount; }
	public void setSoundPlayCount(int value) { m_nSoundPlayCount = value; }
	public int getMovePageDelayTime() { return m_nMovePageDelayTime; }
	public void setMovePageDelayTime(int value) { m_nMovePageDelayTime = value; }
	public boolean isEndHide() { return m_bEndHide; }
	public void setEndHide(boolean value) { m_bEndHide = value; }
	public int getAvatarIndex() { return m_nAvatarIndex; }
	public void setAvatarIndex(int value) { m_nAvatarIndex = value; }
	public String getAvatarName() { return m_strAvatarName; }
	public void setAvatarName(String value) { m_strAvatarName = value; }
	public int getPitch() { return m_nPitch; }
	public void setPitch(int value) { m_nPitch = value; }
	public String getTTSEngineName() { return m_strTTSEngineName; }
	public void setTTSEngineName(String value) { m_strTTSEngineName = value; }
	public String getTTSEngineKey() { return m_strTTSEngineKey; }
	public void setTTSEngineKey(String value) { m_strTTSEngineKey = value; }
	public String getTTSVoiceName() { return m_strTTSVoiceName; }
	public void setTTSVoiceName(String value) { m_strTTSVoiceName = value; }
	public String getTTSCountryInfo() { return m_strTTSCountryInfo; }
	public void setTTSCountryInfo(String value) { m_strTTSCountryInfo = value; }
	public int getTTSBeginTime() { return m_nTTSBeginTime; }
	public void setTTSBeginTime(int value) { m_nTTSBeginTime = value; }
	public int getTTSPlayCount() { return m_nTTSPlayCount; }
	public void setTTSPlayCount(int value) { m_nTTSPlayCount = value; }
	public int getTTSVolume() { return m_nTTSVolume; }
	public void setTTSVolume(int value) { m_nTTSVolume = value; }
	public String getTTSText() { return m_strTTSText; }
	public void setTTSText(String value) { m_strTTSText = value; }
	public boolean isTTSEndWithAnimation() { return m_bTTSEndWithAnimation; }
	public void setTTSEndWithAnimation(boolean value) { m_bTTSEndWithAnimation = value; }
	public int getTTSSpeed() { return m_nTTSSpeed; }
	public void setTTSSpeed(int value) { m_nTTSSpeed = value; }
	public int getSoundSpeed() { return m_nSoundSpeed; }
	public void setSoundSpeed(int value) { m_nSoundSpeed = value; }
	public int getSoundBeginTime() { return m_nSoundBeginTime; }
	public void setSoundBeginTime(int value) { m_nSoundBeginTime = value; }
	public int getSoundVolume() { return m_nSoundVolume; }
	public void setSoundVolume(int value) { m_nSoundVolume = value; }
	public SoundResource getSoundResource() { return m_objSoundResource; }
	public void setSoundResource(SoundResource value) { m_objSoundResource = value; }
	public boolean isStopAnimation() { return m_bStopAnimation; }
	public void setStopAnimation(boolean value) { m_bStopAnimation = value; }

	/** Script variables of the animation, by key (e.g. -1000 TTS speed, -9001 "engine*locale"). */
	protected HashMap<Integer, String> m_hmGlobarVarDic = new HashMap<Integer, String>();
	/** Indexes of the animations that start when this one ends. */
	protected ArrayList<Integer> m_alWithEndAnimations = new ArrayList<Integer>();

	/** Called by the subclass constructors. */
	public void AnimationBaseAttrib() {
		// A plain method that shares the class name, so Java never runs it by itself; subclasses
		// must call it once after construction.
		InitDefaultSetting();
	}

	protected void InitDefaultSetting() {
		// Only speed, play count and the two collections are reset. Every other field keeps its
		// value, so calling this later clears neither the target atom nor the trigger.
		m_nAnimationSpeed = 1000;
		m_nPlayCount = 1;
		m_hmGlobarVarDic.clear();
		m_alWithEndAnimations.clear();
	}

	/**
	 * The live map: callers fill it in place, and InitDefaultSetting clears it.
	 */
	public HashMap<Integer, String> getGlobarVarDic() { return m_hmGlobarVarDic; }

	/**
	 * Null when the key is absent; the int is boxed to Integer, so it matches the stored keys.
	 */
	public String GetGlobarValue(int nKey) { return m_hmGlobarVarDic.get(nKey); }

	/**
	 * The live list, filled by callers and emptied by InitDefaultSetting.
	 */
	public ArrayList<Integer> getlstWithEndAnimations() { return m_alWithEndAnimations; }

	/** Takes timing from an ebook emphasis: delay (s) as begin time, speed, repeat (0 = endless). */
	public void updateEbookEmphasis(EBookEmphasisInfo info) {
		// The cast drops the fraction, so a delay of 2.7 s starts after 2 s.
		m_nBeginTime = (int) info.m_fEmphasisDelay;
		m_nAnimationSpeed = info.m_nEmphasisSpeed;
		// Repeat 0 becomes -1, the endless play count; 3 stays 3.
		m_nPlayCount = info.m_nEmphasisRepeat == 0 ? -1 : info.m_nEmphasisRepeat;
	}

	/** The common fields are read by TopAnimationManager; nothing more here. */
	public void serialize(CArchiveX ar) throws PQSerializeException {
	}
}
