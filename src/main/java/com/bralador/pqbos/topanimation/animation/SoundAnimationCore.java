package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.topebookatom.EBookVoiceAttrib;

// Sound 재생 Class
public class SoundAnimationCore extends AnimationBaseCore {
	public SoundAnimationCore() {
		this.m_animationAttrib = new SoundAnimationAttrib();
		setAnimationAttrib(this.m_animationAttrib);	// 프레임웍의 코어로 해야할 작업 내용
	}

	public SoundAnimationCore(SoundAnimationAttrib attrib) {
		this.m_animationAttrib = attrib;
		setAnimationAttrib(attrib);
	}

	private MBizTTSManager m_objMBizTTSManager;
	private boolean m_bRelationStop = false;
	private boolean m_bIsDestroy = false;
	private SoundAnimationAttrib m_animationAttrib = null;

	@Override
	public void setTTSManager(MBizTTSManager objTTSManager) {
		this.m_objMBizTTSManager = objTTSManager;
	}

	@Override
	public void ToRunMode() {	// 저작중이 아닌 실제재생모드
		super.ToRunMode();
	}

	@Override
	public void toPlay() {
		// The target is assumed to be an EBookVoice; a null or other atom throws here.
		EBookVoice oEBookVoice = (EBookVoice)m_animationAttrib.getTargetAtom();
		EBookVoiceAttrib oAttrib = (EBookVoiceAttrib)oEBookVoice.getAttrib();
		//Code EBookVoice의 Animation을 수행정보를 재생합니다.
		if(false == oAttrib.isAudioMemory())
		{
			//Code(Wave File Handling) 음성파일(Wave File)
			oEBookVoice.playWaveStream(m_animationAttrib.getMovePage(),this);
		}
		else
		{
			//Code(Text) 음성파일이 메모리 재생이면, TTS 재생을 처리한다.
			m_objMBizTTSManager.startSpeech(oEBookVoice.getTTSVoice(), this);
		}
	}

	@Override
	public void AnimationEnd() {
		EBookVoice oEBookVoice = (EBookVoice)m_animationAttrib.getTargetAtom();
		EBookVoiceAttrib oAttrib = (EBookVoiceAttrib)oEBookVoice.getAttrib();

		// A relation stop on a wave file stops the stream and returns without calling
		// super.AnimationEnd, so the queue moves on only if the stop path reports back.
		if(true == m_bRelationStop)
		{
			//관련 정지가 설정되면
			if(false == oAttrib.isAudioMemory())
			{
				//Code(Wave File Handling) 음성파일(Wave File)
				//Code EBookVoice의 Animation을 정지정보를 재생합니다.
				m_bRelationStop = false;
				oEBookVoice.StopWaveStream(m_animationAttrib.getMovePage(), this);
			}
			else
			{
				//Code(Text) 음성파일이 메모리 재생이면, TTS 재생을 처리한다.
				super.AnimationEnd();
			}
		}
		else
		{
			//일반처리 END.
			if(false == oAttrib.isAudioMemory())
			{
				//Code(Wave File Handling) 음성파일(Wave File)
				super.AnimationEnd();
			}
			else
			{
				//Code(Text) 음성파일이 메모리 재생이면, TTS 재생을 처리한다.
				super.AnimationEnd();
			}
		}
	}

	public boolean isRelationStop() {
		return m_bRelationStop;
	}

	public void setRelationStop(boolean bRelationStop) {
		this.m_bRelationStop = bRelationStop;
	}

	public boolean isDestroy() {
		return this.m_bIsDestroy;
	}

	public void setIsDestroy(boolean m_bIsDestroy) {
		this.m_bIsDestroy = m_bIsDestroy;
	}
}
