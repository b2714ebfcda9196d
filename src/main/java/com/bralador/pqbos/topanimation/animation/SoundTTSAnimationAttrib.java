/*
 * Holds the TTS settings for one speech animation on top of the common animation attributes: voice
 * index, speech value, pitch, engine name and key, voice name and country info. It also restores
 * these settings from an archive. serialize first lets the base class handle the common fields. It
 * then reads this class's fields only when loading, and the archive's "_Animation" version decides
 * which of the newer fields exist. SoundTTSAnimationCore reads getSpeech and getTTSCountryInfo
 * from this object when it plays.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

// SoundTTS  애니매이션 기본 설정값 Class
public class SoundTTSAnimationAttrib extends AnimationBaseAttrib {

    private String m_strTTSVoiceName;       // TTS에서 사용하는 음성이름
    private String m_strTTSEngineName;      //TTS Engine 이름				- 표시용
    private String m_strTTSEngineKey;       //TTS Engine Key				- 내부식별용
    private String m_strTTSCountryInfo;

    /**
     * Stored speech value; SoundTTSAnimationCore turns it into the pitch multiplier it sends to
     * the TTS manager, so 5 becomes 1.4f.
     */
    private int m_nSpeech;      // TTS 속도
    private int m_nPitch;       // TTS Voice Pitch
    private int m_TTSVoiceIndex;

    public SoundTTSAnimationAttrib() {
        super.AnimationBaseAttrib();
    }

    public int getSpeech() {
        return m_nSpeech;
    }

    public void setSpeech(int nSpeech) {
        this.m_nSpeech = nSpeech;
    }



    public int getTTSVoiceIndex() {
        return m_TTSVoiceIndex;
    }

    public void setTTSVoiceIndex(int nTTSVoiceIndex) {
        m_TTSVoiceIndex = nTTSVoiceIndex;
    }

    @Override
    public int getPitch() {
        return m_nPitch;
    }
    @Override
    public void setPitch(int nPitch) {
        this.m_nPitch = nPitch;
    }
    @Override
    public String getTTSEngineName() {
        return m_strTTSEngineName;
    }

    @Override
    public void setTTSEngineName(String strName) {
        this.m_strTTSEngineName = strName;
    }

    @Override
    public String getTTSEngineKey() {
            return m_strTTSEngineKey;
    }

    @Override
    public void setTTSEngineKey(String strKey) {
            this.m_strTTSEngineKey = strKey;
    }

    @Override
    public String getTTSVoiceName() {
            return m_strTTSVoiceName;
    }

    @Override
    public void setTTSVoiceName(String strName) {
            this.m_strTTSVoiceName = strName;
    }

    @Override
    public String getTTSCountryInfo() {
        return m_strTTSCountryInfo;
    }
    @Override
    public void setTTSCountryInfo(String strCountryInfo) {
        this.m_strTTSCountryInfo = strCountryInfo;
    }
    @Override
    protected void InitDefaultSetting() {
        super.InitDefaultSetting();
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);	//	모든 애니매이션의 기본적인 공통 속성(모든 부모 애니매이션의 기본정보)

        // This version decides which optional fields follow the speech value in the stream.
        int nVersion = ar.getVersion("_Animation");

        // When storing, nothing beyond the base fields is written; this class's values are only
        // restored on load.
        if (true != ar.isStored()) { // Load
            // Reads must follow the stored order exactly: speech, then voice index from version
            // 103, then the four strings from version 105. For version 104, speech and voice index
            // are read, and the four strings keep their current values (null on a new instance).
            m_nSpeech = ar.toInt();
            // 재생 TTS 음성변경 - 103 이상
            if ( 103 <= nVersion) {
                m_TTSVoiceIndex = ar.toInt();
            }
            // 애니메이션 TTS Engine 동적 전환 지원 - 105 이상

            if ( 105 <= nVersion)
            {
                // These four strings are read in a fixed order: engine name, engine key, voice
                // name, country info.
                m_strTTSEngineName = ar.toStringX();
                m_strTTSEngineKey = ar.toStringX();
                m_strTTSVoiceName = ar.toStringX();
                m_strTTSCountryInfo = ar.toStringX();
            }
        }
    }
}
