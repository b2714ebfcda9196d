/*
 * Holds a figure element's attributes read from an archive: the shape type and its model,
 * rotation, vertical alignment, RTF text path and, in newer archives, paragraph and voice
 * settings. serialize reads the type first and has MakeFigureModel build the matching model, which
 * then reads its own data from the same archive, so the read order must match the stored order.
 * getLanguageCode maps the voice type to a TTS locale, and several text getters return fixed
 * values.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topebookatom.components.EBookDictionaryInfo;
import com.bralador.pqbos.topebookatom.components.EBookMaskingInfo;
import com.bralador.pqbos.topebookatom.components.EBookParagraphInfo;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqbos.topebookatom.components.Figure.ArrowHorzFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.ArrowVertFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.CrossFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.EllipseFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.FigureModelBase;
import com.bralador.pqbos.topebookatom.components.Figure.FreeFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.PentagonFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.RightTriangleFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.RoundSquareFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.SquareFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.StarFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.TriangleFigureModel;
import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.Arrays;

public class EBookFigureAttrib extends EBookAtomExAttCore {

    /**
     * Empty until serialize loads an RTF path.
     */
    private String strRTFpath = "";
    /**
     * Read from the archive as an int and returned as an int by getRotateAngle.
     */
    private double m_dRotateAngle;
    private int m_nVerticalAlign;
    private FigureModelBase m_figureModelBase;
    private int m_FigureType;
    private EBookParagraphInfo m_ParagraphInfo;
    private EBookVoiceInfo m_VoiceInfo;
    private EBookMaskingInfo m_MaskingInfo;
    private EBookDictionaryInfo m_DictionaryInfo;
    protected CObArray m_oaBoundsStatus;
    private double m_dRotateCenterX;
    private double m_dRotateCenterY;

    /**
     * Creates every component info so its getter returns an object before loading; the figure
     * model stays null until serialize.
     */
    public EBookFigureAttrib() {
        m_nVoiceStyle = 0;
        m_ParagraphInfo = new EBookParagraphInfo();
        m_VoiceInfo = new EBookVoiceInfo();
        m_MaskingInfo = new EBookMaskingInfo();
        m_DictionaryInfo = new EBookDictionaryInfo();
        m_oaBoundsStatus = new CObArray();
    }

    public String getRTFpath() {
        return strRTFpath;
    }
    public FigureModelBase getFigureModelBase() {
        return m_figureModelBase;
    }
    public int FigureType() {
        return m_FigureType;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        int nVersion = 0;

        // Both versions are read, but only the __CEBookAttrib value is kept for the checks below.
        nVersion = ar.getVersion("__CAttrib");
        nVersion = ar.getVersion("__CEBookAttrib");

        // Only loading reads data here; storing writes nothing beyond the base class.
        if (ar.isStored() == false)
        {
            m_FigureType = ar.toInt();
            m_figureModelBase = MakeFigureModel(m_FigureType);

            m_dRotateAngle = ar.toInt();
            m_nVerticalAlign = ar.toInt();

            strRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, getProperVar());

            //Version 103
            if (103 <= nVersion) {
                // From version 103 a XAML text block follows the RTF block and must be read in
                // order, even though its result is not kept.
                FormattedTextSerializeHelper.SerializeLoadXaml(ar, getProperVar());
            }

            // The model reads its own data at this point; this needs a type that MakeFigureModel
            // knows, because any other type leaves the model null.
            m_figureModelBase.serialize(ar);

            //Version 110
            if (109 < nVersion) {
                // From version 110, paragraph info and then voice info follow, in that order.
                m_ParagraphInfo.serialize(ar);
                m_VoiceInfo.serialize(ar);
            }

        }
    }

    public int getRotateAngle() {return TypeX.toInt(m_dRotateAngle);}

    /**
     * Types 0 and 1 both give a square, 9 to 12 give balloons, 13, 14 and 17 horizontal arrows,
     * 15, 16 and 18 vertical arrows, and 19 and 20 free figures. Models built with nType receive
     * the exact variant, and any other type returns null.
     */
    public FigureModelBase MakeFigureModel(int nType)
    {
        FigureModelBase figureModel = null;

        switch (nType) {
            case 0 :
            case 1 :
                figureModel = new SquareFigureModel();
                break;
            case 2 :
                figureModel = new RoundSquareFigureModel();
                break;
            case 3 :
                figureModel = new EllipseFigureModel();
                break;
            case 4 :
                figureModel = new TriangleFigureModel();
                break;
            case 5 :
                figureModel = new RightTriangleFigureModel();
                break;
            case 6 :
                figureModel = new PentagonFigureModel();
                break;
            case 7 :
                figureModel = new StarFigureModel();
                break;
            case 8 :
                figureModel = new CrossFigureModel();
                break;
            case 9 :
            case 10 :
            case 11 :
            case 12 :
                figureModel = new SpeechBalloonFigureModel(nType);
                break;
            case 13 :
            case 14 :
            case 17 :
                figureModel = new ArrowHorzFigureModel(nType);
                break;
            case 15 :
            case 16 :
            case 18 :
                figureModel = new ArrowVertFigureModel(nType);
                break;
            case 19 :
                figureModel = new FreeFigureModel(nType);
                break;
            case 20 :
                figureModel = new FreeFigureModel(nType);
                break;
        }

        return figureModel;
    }

    public EBookVoiceInfo getVoiceInfo() {return m_VoiceInfo;}

    private final ArrayList<String> m_strLanguageCode = new ArrayList<>(Arrays.asList(
            "ko-KR",
            "en-US"));

    /**
     * The voice type is halved by integer division, so 0 and 1 give "ko-KR" and 2 and 3 give
     * "en-US". The voice type must be 0 to 3, or the list lookup throws.
     */
    public String getLanguageCode()
    {
        int nVoiceType = m_VoiceInfo.getVoiceType() / 2;
        return m_strLanguageCode.get(nVoiceType);
    }

    private int m_nVoiceStyle;

    /**
     * This getter and the alignment getters below return a fixed 0, and getTitle returns null,
     * whatever was loaded.
     */
    @Override
    public int getFontKey() {
        return 0;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
