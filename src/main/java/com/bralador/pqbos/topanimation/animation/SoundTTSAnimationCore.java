/*
 * Speaks an atom's voice text through a TTS manager as one animation step. toPlay cleans the text
 * and may switch engine and locale from global variables -9001 and -9002. It then derives pitch
 * from the attribute's speech value and sets the country info. Finally it speaks the text once, or
 * the number of times given by -1002, passing itself as the callback core. The manager comes from
 * setTTSManager. When -9001 is present it is instead taken from the map given to setTTSManager2,
 * so the matching setter must be called before toPlay.
 */
package com.bralador.pqbos.topanimation.animation;

import android.util.Log;

import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.StringLib;

import java.util.HashMap;
import java.util.Locale;

// TTS Sound 재생 Class
public class SoundTTSAnimationCore extends AnimationBaseCore {
	private MBizTTSManager m_objMBizTTSManager;

    private boolean m_bIsDestroy = false;
    private SoundTTSAnimationAttrib m_animationAttrib;


    /**
     * Maps an engine key to its manager and is consulted only when global -9001 is present. The
     * manager picked from it replaces m_objMBizTTSManager for later plays and for stopSpeech.
     */
    private HashMap<String, MBizTTSManager> m_TTsManagerMap;
	public SoundTTSAnimationCore() {
        m_animationAttrib = new SoundTTSAnimationAttrib();
        setAnimationAttrib(m_animationAttrib);
	}

	public SoundTTSAnimationCore(SoundTTSAnimationAttrib soundTTSAnimationAttrib) {
        m_animationAttrib = soundTTSAnimationAttrib;
        setAnimationAttrib(soundTTSAnimationAttrib);
	}

	@Override
	public void setTTSManager(MBizTTSManager objTTSManager) {this.m_objMBizTTSManager = objTTSManager;	}

    @Override
    public void setTTSManager2(HashMap<String, MBizTTSManager> objTTSManager) {
        this.m_TTsManagerMap = objTTSManager;
    }

	@Override
	public void ToRunMode() {	// 저작중이 아닌 실제재생모드
		super.ToRunMode();
	}

	@Override
	public void toPlay() {
		Atom targetAtom = m_animationAttrib.getTargetAtom();
		if(targetAtom == null) {
			return;
		}

		String strText = targetAtom.getTextForVoice();
		// If the text is blank after newlines become spaces and it is trimmed, toPlay returns
		// without starting speech.
		strText = strText.replaceAll("\n", " ");	// 줄바꿈은 공백으로 바꾼다.
		if(StringLib.isEmpty(strText.trim()))
			return;

		// TTS 엔진 변경 ("엔진*로케일")
		if( true == m_animationAttrib.getGlobarVarDic().containsKey(-9001))
		{
			String tmp=m_animationAttrib.GetGlobarValue(-9001);
			// The value must contain '*'. For " E * en ", engine "E" selects the manager and "en"
			// becomes its locale. A key missing from the map leaves the field null.
			String[] split = tmp.split("\\*");
			String engine=split[0].trim();
			String locale=split[1].trim();
			m_objMBizTTSManager=m_TTsManagerMap.get(engine);
			Locale loc = new Locale(locale);
			m_objMBizTTSManager.setLocale(loc);

		}

		// 외국어 로케일 ("로케일 *...")
		if( true == m_animationAttrib.getGlobarVarDic().containsKey(-9002))
		{
			String tmp=m_animationAttrib.GetGlobarValue(-9002);
			// The value must contain " *", and the text before it is the locale, so "en *x" gives
			// "en". This runs after -9001, so it sets the locale on whichever manager that step
			// chose.
			int i=tmp.indexOf(" *");
			tmp=tmp.substring(0,i);
			Locale loc = new Locale(tmp);
			m_objMBizTTSManager.setLocale(loc);
		}
        int nSpeed = m_animationAttrib.getAnimationSpeed();



		// TTS 속도
		if( true == m_animationAttrib.getGlobarVarDic().containsKey(-1000))
		{
			String tmp=m_animationAttrib.GetGlobarValue(-1000);
			switch (tmp)
			{
				case "매우느림":
					nSpeed=0;
					break;
				case "느림":
					nSpeed=1;
					break;
				case "보통":
					nSpeed=2;
					break;
				case "빠름":
					nSpeed=3;
					break;
				case "매우빠름":
					nSpeed=4;
					break;
				default:
					nSpeed=6;
					break;
			}
		}

        int speech = m_animationAttrib.getSpeech();

		float pitch=1.0f;
		// Only -10, -5, 0, 5 and 10 are mapped; any other speech value keeps the pitch at 1.0f.
		switch (speech)
		{
			case -10:
				pitch=0.3f;
				break;
			case -5:
				pitch=0.7f;
				break;
			case 0:
				pitch=1.0f;
				break;
			case 5:
				pitch=1.4f;
				break;
			case 10:
				pitch=2.0f;
				break;
		}

		// Pitch and country info go to whichever manager the -9001 step left in the field.
		m_objMBizTTSManager.setPitch(pitch);

        m_objMBizTTSManager.setLocaale(m_animationAttrib.getTTSCountryInfo());

		// 반복 횟수가 지정되면 그만큼 반복 재생한다.
		if( true == m_animationAttrib.getGlobarVarDic().containsKey(-1002))
		{
			// The count must parse as an int. A value of 3 calls startSpeech2 three times; 0 or a
			// negative value calls it none.
			int cnt=Integer.parseInt(m_animationAttrib.GetGlobarValue(-1002));
			for(int i=0;i<cnt;i++)
			{
				m_objMBizTTSManager.startSpeech2(strText, this);
			}
		}
		else
		{
			Log.e("/////////////////strText",strText+"");
			// With no repeat count, startSpeech is called once through the same manager.
			m_objMBizTTSManager.startSpeech(strText, (AnimationBaseCore)this);
		}
	}



	/**
	 * Stops the manager currently in the field, which may be the one picked by -9001.
	 */
	public void stopSpeech() {
		m_objMBizTTSManager.stopSpeech();
	}
	
	public boolean isDestroy() {
		return this.m_bIsDestroy;
	}
	public void setIsDestroy(boolean m_bIsDestroy) {
		this.m_bIsDestroy = m_bIsDestroy;
	}
}
