/*
 * Holds the properties of a text atom loaded from an archive: flags, guide text, vertical
 * alignment, rich-text paths, and the paragraph, voice, masking and dictionary info. serialize
 * only reads, on load, and gates each group by archive version. The voice type packs language and
 * style together: language is the entry at type/2 and style is type%2, so type 3 gives "en-US"
 * with style 1. The alignment, font key and title overrides return fixed values.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topebookatom.components.EBookDictionaryInfo;
import com.bralador.pqbos.topebookatom.components.EBookMaskingInfo;
import com.bralador.pqbos.topebookatom.components.EBookParagraphInfo;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Text Atom 의 properties 설정용 클래스.
 *
 */
public class EBookTextAttrib extends EBookAtomExAttCore {

    private boolean m_bIsEditted = false;
    private boolean m_bAutoHeight = false;
    private String   m_strGuideText = "";
    private int		    m_nVerticalAlign;
    private String strRTFpath = "";
    private String strRTFXMLpath = "";
    private int     m_nVoiceStyle = 0;

    /**
     * Only two codes, so getLanguageCode works for voice types 0 to 3; type 4 or higher gives an
     * index past the list.
     */
    private final ArrayList<String> m_strLanguageCode = new ArrayList<>(Arrays.asList("ko-KR", "en-US"));

    //ebook 에서 사용하는 VoiceInfo
    private EBookParagraphInfo m_ParagraphInfo = new EBookParagraphInfo();
    private EBookVoiceInfo m_VoiceInfo = new EBookVoiceInfo();
    private EBookMaskingInfo m_MaskingInfo = new EBookMaskingInfo();
    private EBookDictionaryInfo m_DictionaryInfo = new EBookDictionaryInfo();

    protected CObArray m_oaBoundsStatus = new CObArray();

    public EBookTextAttrib() {
        super();
    }

    public String getRTFpath() {
        return strRTFpath;
    }

    public String getRTFXMLpath() {
        return strRTFXMLpath;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        int CStitAttribVer = ar.getVersion("__CAttrib");
        int EBookTextVer	= ar.getVersion("__CEBookAttrib");

        // Fields are read in archive order, so the order of these reads must not change; nothing
        // is written when storing.
        if( !ar.isStored() )
        {
            this.m_bIsEditted = ar.toBoolean();
            this.m_strGuideText = ar.toStringX();
            this.m_bAutoHeight = ar.toBoolean();

            // Vertical alignment and the RTF path need "__CAttrib" version 137. The XAML path also
            // needs the e-book version 103, inside that same branch.
            if( 137 <= CStitAttribVer) {
                this.m_nVerticalAlign = ar.toUInt();

                strRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, getProperVar());
                if( 103 <= EBookTextVer)
                    strRTFXMLpath = FormattedTextSerializeHelper.SerializeLoadXaml(ar, getProperVar());
            }

            // From e-book version 104 the four info blocks follow in this fixed order.
            if( 104 <= EBookTextVer)
            {//104버전 부터 m_VoiceInfo 추가
                m_ParagraphInfo.serialize(ar);
                m_VoiceInfo.serialize(ar);
                m_MaskingInfo.serialize(ar);
                m_DictionaryInfo.serialize(ar);
            }
            // Strictly greater, so the bounds list is read from version 109 on.
            if( 108 < EBookTextVer)
            {//108 이후 버전부터 m_oaBoundsStatus 추가
                m_oaBoundsStatus.serialize(ar);
            }
        }
    }

    public EBookVoiceInfo getEBookVoiceInfo() {
        return m_VoiceInfo;
    }

    public EBookMaskingInfo getEBookMaskingInfo() {
        return m_MaskingInfo;
    }

    public int getVoiceStyle() {
        // Derived from the voice type, not from m_nVoiceStyle, which setVoiceStyle writes.
        return m_VoiceInfo.getVoiceType() % 2;
    }

    public void setVoiceStyle(int nLanguage) {
        this.m_nVoiceStyle = nLanguage;
    }

    public String getLanguageCode() {
        return m_strLanguageCode.get(m_VoiceInfo.getVoiceType() / 2);
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getAlign(){
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
