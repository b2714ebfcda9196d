/*
 * Hosts one rich-text view for an e-book figure atom and draws the figure shape, balloon tail and
 * animated text over it. setLandStyle must run first: it stores the attribute object and a scale,
 * then builds the inner FigureView and attaches click and long-click handlers. Until then
 * m_RtfView is null, so the visibility, text and invalidate methods fail. On each draw, FigureView
 * reads and resets the atom's animation scale values and keeps running scale state in the atom
 * between frames. The scroll, value and report methods of the touch and shape interfaces do
 * nothing, or return 0 or null.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.lightGdi.Rectangle;

public class EBookFigureOfAtom extends FrameLayout implements TouchControl, ShapeControl {
    public EBookFigure     m_FigureAtom;
    private EBookFigureAttrib     m_objAttrib;
    private Context m_objContext;
    private RichTextAtomView m_RtfView;
    public EBookFigureOfAtom(Context context, EBookFigure FigureAtom) {
        super(context);
        m_objContext = context;
        m_FigureAtom = FigureAtom;
    }

    /**
     * The fPdfScale argument is ignored and recomputed from the global scale. For example, with
     * s_fScale 2.0 a non-FHD screen gives 2*72/72 = 2.0, while an FHD screen gives 2*72/278 ≈
     * 0.52.
     */
    public void setLandStyle(Attrib objAttrib, String szText, float fPdfScale){
        m_objAttrib = (EBookFigureAttrib)objAttrib;
        float fTextScale = 1.0f;
        if(GraphicLib.isGalFHD())
            fPdfScale = GraphicLib.s_fScale * 72 * (1.0f / 278f) * fTextScale;
        else
            fPdfScale = GraphicLib.s_fScale * 72 * (1.0f / 72f) * fTextScale;
        createImageView(m_objContext, szText, fPdfScale);
    }

    public void createImageView(Context context, String szText, float fPdfScale){
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // FigureView's constructor reads m_objAttrib.FigureType(), so the attribute object must
        // already be set, as setLandStyle does.
        m_RtfView = new FigureView(m_objContext, m_objAttrib.getRTFpath(), szText, fPdfScale, m_FigureAtom.getRTFRect());
        setEventListener(m_RtfView);
        addView(m_RtfView, params);
    }

    public void setEventListener(View objView){
        // A tap plays animation 100 and runs the script action, then the after-action only when
        // the action did not return -1. Text-to-speech plays last, whatever the result.
        objView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               Log.i("FigureLog","ClickListener ");
               m_FigureAtom.PlayAnimation(100);
               int nResult = m_FigureAtom.getDocument().executeScriptAction(m_FigureAtom.getScriptIndex(), 53, null, true);
                if(nResult != -1) {
                    m_FigureAtom.getDocument().executeScriptAfterAction(m_FigureAtom.getScriptIndex(), 53, null);
               }
               m_FigureAtom.playAudioTTS();
            }
        });

        // A long press does the same with animation 101 and action code 50, but plays no speech.
        objView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                m_FigureAtom.PlayAnimation(101);
                int nResult = m_FigureAtom.getDocument().executeScriptAction(m_FigureAtom.getScriptIndex(), 50, null, true);
                if(nResult != -1) {
                    m_FigureAtom.getDocument().executeScriptAfterAction(m_FigureAtom.getScriptIndex(), 50, null);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * This is an inner class, so it reads the outer m_FigureAtom and m_objAttrib while drawing and
     * depends on both being set.
     */
    private class FigureView extends RichTextAtomView {
            public FigureView(Context context, String szRtfPath, String szText, float fPdfScale, Rectangle rect) {
                super(context, szRtfPath, szText, fPdfScale, rect, m_objAttrib.FigureType());
            }

            @Override
            public void onDraw(Canvas Gs) {
                super.onDraw(Gs, m_FigureAtom);
                Log.i("FigureLog","FigureView onDraw run");
                Paint pen = new Paint();

                pen.setAntiAlias(true);
                pen.setDither(true);

                // A figure inside a scroll atom gets only the base drawing from super; the shape,
                // tail and text steps below are skipped.
                if (m_FigureAtom.getScrollAtom() != null) {
                    return;
                }

                Rectangle rect = m_FigureAtom.getRect();
                Rect paddingRect = m_FigureAtom.getPaddingRect();
                Rect out = new Rect();
                Rect rrr = new Rect(); // padding용

                // Padding is converted to pixels, with left and top multiplied by s_fScale and
                // right and bottom by s_fScaleY.
                rrr.set((int) (paddingRect.left * GraphicLib.s_fScale), (int) (paddingRect.top * GraphicLib.s_fScale), (int) (paddingRect.right * GraphicLib.s_fScaleY), (int) (paddingRect.bottom * GraphicLib.s_fScaleY));

                int right = 0;
                int bottom = 0;
                int left = 2;
                int top = 2;

                // By default the box is the atom's right and bottom edges in pixels, inset by 2.
                right = (int) (rect.getRight() * GraphicLib.s_fScale) - 2;
                bottom = (int) (rect.getBottom() * GraphicLib.s_fScaleY) - 2;

                // Types 4, 19 and 20 keep the absolute right and bottom edges and also take an
                // absolute left and top. Type 5 uses the unscaled width and height from a 2-pixel
                // origin. Every other type uses a 0-based box of scaled size. For example, width
                // 100 with s_fScale 1.5 gives left 2 and right 148.
                switch(m_objAttrib.FigureType()) {
                    case 4:
                    case 19:
                    case 20:
                        left = (int) (rect.getX() * GraphicLib.s_fScale) - 2;
                        top = (int) (rect.getY() * GraphicLib.s_fScaleY) - 2;
                        break;
                    case 5:
                        left = 2;
                        top = 2;

                        right = rect.getWidth() - 2;
                        bottom = rect.getHeight() - 2;
                        break;
                    default:
                        right = (int) (rect.getWidth() * GraphicLib.s_fScale) - 2;
                        bottom = (int) (rect.getHeight() * GraphicLib.s_fScaleY) - 2;
                        break;
                }


                // The box is shrunk by the scaled padding on each side. With left 2, right 148 and
                // padding 4 on each side, it becomes 6 to 144.
                out.set(left + rrr.left, top + rrr.top, right - rrr.right, bottom - rrr.bottom);

                m_objAttrib.getFigureModelBase().drawItem(pen, Gs, out, m_objAttrib);
                if(m_objAttrib.getFigureModelBase() instanceof SpeechBalloonFigureModel){
                    SpeechBalloonFigureModel FigureModel = (SpeechBalloonFigureModel)m_objAttrib.getFigureModelBase();
                    // The balloon height is the padded box's inner height. For example, top 2 and
                    // bottom 98 with padding 4 on each side give 94 - 6 = 88.
                    setSpeechBallonHeight(bottom - rrr.bottom - (top + rrr.top));
                    // For tail X type 0, the position is twice the text rectangle's x. For type 1,
                    // it is the atom's width minus the text width. Any other type leaves the
                    // previous value.
                    switch(FigureModel.getTailXType()){
                        case 0:
                            setTempX((int) (m_FigureAtom.getRTFRect().getX() * 2 * GraphicLib.s_fScale));
                            break;
                        case 1:
                            setTempX((int)((m_FigureAtom.getRect().getWidth() - m_FigureAtom.getRTFRect().getWidth())  * GraphicLib.s_fScale));
                            break;
                    }
                    // For tail Y type 0, the tail sits at half the atom's height, with half the
                    // text y added for figure type 12. Type 1 uses the text y directly.
                    switch(FigureModel.getTailYType()){
                        case 0:
                            if(FigureModel.getFigureType() == 12){
                                setTempY((int) ((m_FigureAtom.getRect().getHeight() / 2 + m_FigureAtom.getRTFRect().getY() / 2) * GraphicLib.s_fScaleY));
                            }else{
                                setTempY((int) ((m_FigureAtom.getRect().getHeight() / 2) * GraphicLib.s_fScaleY));
                            }
                            break;
                        case 1:
                            setTempY((int) ((m_FigureAtom.getRTFRect().getY()) * GraphicLib.s_fScaleY));
                            break;
                    }
                }
                if (m_FigureAtom.doAnimation()) {
                    SmartBookAnimation animation = m_FigureAtom.getAnimation();
                    if (animation instanceof TextTypingAnimation) {
                        // m_RtfView is this same view, so the typing animation reveals text up to
                        // the full length of the atom's value.
                        int additionLength = m_FigureAtom.getValue().length();
                        m_RtfView.setShowTextLength(additionLength);
                    } else if (animation instanceof TextWaveAnimation) {
                        TextWaveAnimation textWaveAnimation = (TextWaveAnimation) animation;
                        // While a wave animation is playing, or until it is done, the animation
                        // draws the text itself and the plain text drawing below is skipped.
                        if(animation.isPlayingAnimation() == true){
                            return;
                        }
                        if (textWaveAnimation != null && !textWaveAnimation.isDone()) {
                            textWaveAnimation.playAnimation(Gs, getlineTexts(), getRect(), m_objAttrib, m_FigureAtom);
                            return;
                        }
                    }
                }
                // The scales are read and then reset to 1, so a frame draws at its animation scale
                // only once unless the atom is given new values.
                float aniScaleX = m_FigureAtom.getAniScaleX();
                float aniScaleY = m_FigureAtom.getAniScaleY();
                float ex_scaleX = m_FigureAtom.getM_exScaleX();
                float ex_scaleY = m_FigureAtom.getM_exScaleY();

                m_FigureAtom.initAniScaleX(1.0f);
                m_FigureAtom.initAniScaleY(1.0f);
                m_FigureAtom.setM_aniIndex(0);
               // The canvas is always scaled by the accumulated value saved on an earlier frame.
               // The current scale is then stored as the new accumulated value, so it takes effect
               // on the next draw. Scales of 1 that differ from the last ones draw in the default
               // mode and record them. Unchanged scales of 1 draw in mode "0". For example,
               // aniScaleX 1.2 with aniScaleY 1.0 falls to mode "1" and stores 1.2 and 1.0.
               if(aniScaleX == 1.0 && aniScaleY == 1.0 && (aniScaleX != ex_scaleX || aniScaleY != ex_scaleY)) {
                    Gs.scale(m_FigureAtom.getM_AccumulateScaleX(), m_FigureAtom.getM_AccumulateScaleY());
                    drawRTF(Gs, m_FigureAtom);
                    m_FigureAtom.setM_exScaleX(aniScaleX);
                    m_FigureAtom.setM_exScaleY(aniScaleY);
                } else if(aniScaleX == 1.0 && aniScaleY == 1.0){
                    Gs.scale(m_FigureAtom.getM_AccumulateScaleX(), m_FigureAtom.getM_AccumulateScaleY());
                    drawRTF(Gs, m_FigureAtom, "0");
                }else if(aniScaleX != 1.0 && aniScaleY != 1.0){
                    if(aniScaleX != 1.0 && aniScaleX != 1.0){
                        Gs.scale(m_FigureAtom.getM_AccumulateScaleX(), m_FigureAtom.getM_AccumulateScaleY());
                        drawRTF(Gs, m_FigureAtom, "2");
                        m_FigureAtom.setM_AccumulateScaleX(aniScaleX);
                        m_FigureAtom.setM_AccumulateScaleY(aniScaleY);
                        m_FigureAtom.setM_exAnimation("2");
                        m_FigureAtom.setM_exScaleX(aniScaleX);
                        m_FigureAtom.setM_exScaleY(aniScaleY);
                    }else {
                        drawRTF(Gs);
                    }
                }else {
                    Gs.scale(m_FigureAtom.getM_AccumulateScaleX(), m_FigureAtom.getM_AccumulateScaleY());
                    drawRTF(Gs, m_FigureAtom, "1");
                    m_FigureAtom.setM_AccumulateScaleX(aniScaleX);
                    m_FigureAtom.setM_AccumulateScaleY(aniScaleY);
                    m_FigureAtom.setM_exAnimation("1");
                    m_FigureAtom.setM_exScaleX(aniScaleX);
                    m_FigureAtom.setM_exScaleY(aniScaleY);
                }

            }
        }

    /**
     * Only the inner text view is shown or hidden; this frame keeps its own visibility.
     */
    public void setVisibility(int visvility){
        m_RtfView.setVisibility(visvility);
        m_RtfView.invalidate();
    }

    public View getRTFView(){
        return m_RtfView;
    }

    public String getText() {
        return m_RtfView.getText().toString();
    }

    /**
     * Only the inner text view is redrawn.
     */
    @Override
    public void invalidate() {
        m_RtfView.invalidate();
    }

    public String getFigureText(){
        return m_RtfView.getText().toString();
    }

    public void showRTF(){
        m_RtfView.showRTF();
    }

    /**
     * This control never scrolls, so both scroll positions are always 0.
     */
    @Override
    public int getScrollRowPos() {
        return 0;
    }

    @Override
    public int getScrollColPos() {
        return 0;
    }

    @Override
    public void resetBackgroundResource(Rect rt) {

    }

    /**
     * The text is read through getText or getFigureText; this interface value is always null.
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public void setScrollPosition(int row, int col) {

    }

    @Override
    public void onDrawReport(Paint pen, Canvas Gs, Rect out) {

    }

    @Override
    public void hideSoftInputWindow() {}

}
