/*
 * Ties an OvalofAtom view to OvalAttrib settings for the oval atom. createControl builds the view
 * and attaches click handlers that copy the title into m_strValue before playing animation 100 or
 * 101. drawItem forwards repaints to the view, and startAnimation rebuilds its children for an
 * unfinished TextWaveAnimation. action, getProperty and setProperty turn short property ids into
 * the internal ids handled by the inherited get_ and set_ helpers. setTest reveals m_strValue one
 * character at a time, one step every 200 ms.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.OvalofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class Oval extends Look
{
    /**
     * Set only by the single-context createControl; setTest, addView, drawItem, startAnimation and
     * invalidate all use it, so that overload must have run first.
     */
    protected OvalofAtom /*CWindowAtom*/ m_objView;
    /**
     * Character count shown by setTest; it starts at 1 and is reset to 1 once the text is shown in full.
     */
    private int m_nStart = 1;

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    public void createWindowAtom(Context context, ViewGroup viewGroup) {
        super.createWindowAtom(context, viewGroup);
    }

    @Override
    protected View createControl(Context context) {
        // Stored in m_objView, unlike the view from the scrolled overload below.
        m_objView = new OvalofAtom(m_objDoc.getActivityCtx(), this);
        m_objView.setLandStyle(getAttrib());
        setEventListener(m_objView);
        return m_objView;
    }

    @Override
    protected View createControl(Context context, int scrollX, int scrollY) {
        // Returned but not stored in m_objView, so later calls on m_objView still reach the view
        // made by the other overload.
        OvalofAtom ovalView = new OvalofAtom(context, this);
        ovalView.setLandStyle(getAttrib());
        ovalView.setScrollPosition(scrollX, scrollY);
        setEventListener(ovalView);
        return ovalView;
    }

    /**
     * Both handlers refresh m_strValue from the current title first, so m_strValue holds the
     * latest title whenever PlayAnimation runs; a click plays 100 and a long click plays 101.
     */
    protected void setEventListener(OvalofAtom ov){
        ov.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                m_strValue = ((OvalAttrib) m_pAttrib).getTitle();
                PlayAnimation(100);
            }
        });
        ov.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                m_strValue = ((OvalAttrib)m_pAttrib).getTitle();
                PlayAnimation(101);
                // Returning true consumes the long click, so the click handler does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public void drawItem(Paint paint, Canvas canvas) {
        super.drawItem(paint, canvas);

        // Nothing is drawn when the attribute is hidden or the atom sits inside a scroll atom;
        // otherwise the model rect is scaled to screen by GraphicLib.
        if( !m_pAttrib.isHidden() && null == getScrollAtom() ) {
            Rect rtScreen = GraphicLib.getScaleRect(getRect());
            drawItem(paint, canvas, rtScreen);
        }
    }

    @Override
    public void drawItem(Paint paint, Canvas canvas, Rect rtDraw) {
        invalidate(); //Control의 paint(canvas)를 재 실행 한다.
        // Both the generic invalidate and the oval view's own redraw hook run on every paint.
        m_objView.ovalViewInvalidate();
    }

    @Override
    public int action(int nID, CVariantX[] pArg, CVariantX pRtn) {
        // Ids 25 and 306 both set atom property 306. Every other id is treated as a read and sent
        // to getProperty, so setProperty is never reached from here.
        switch (nID){
            case 25:
            case 306: {
                return set_AtomProperty(306, pArg, pRtn);
            }
        }
        return getProperty(nID, pArg, pRtn);
    }

    @Override
    public int getProperty(int nID, CVariantX[] pArg, CVariantX pRtn) {
        // 3 is returned for any id without a case, including 13 to 16 and 426 to 429, which only
        // setProperty handles.
        int nRet = 3;
        switch (nID){
            // Ids 0 to 12 and 18 to 24 are short aliases for internal ids, which are also accepted
            // directly further down; for example getProperty(5) and getProperty(338) both end in
            // get_RectProperty(338).
            case 0 : // 위치설정
                nRet = get_RectProperty(203, pArg, pRtn);
                break;
            case 1 : // 크기설정
                nRet = get_RectProperty(279, pArg, pRtn);
                break;
            case 2 :
                nRet = get_RectProperty(323, pArg, pRtn);
                break;
            case 3 : // 원래크기
                nRet = get_RectProperty(431, pArg, pRtn);
                break;
            case 4 : // 인접형태
                nRet = get_RectProperty(337, pArg, pRtn);
                break;
            case 5 : // 넓이
                nRet = get_RectProperty(338, pArg, pRtn);
                break;
            case 6 : // 크기
                nRet = get_RectProperty(316, pArg, pRtn);
                break;
            case 7 : // 배경색
                nRet = get_GdiProperty(286, pArg, pRtn);
                break;
            case 8 : // 선색
                nRet = get_GdiProperty(287, pArg, pRtn);
                break;
            case 9 : // 기본크기
                nRet = get_RectProperty(432, pArg, pRtn);
                break;
            case 10 :
                nRet = get_RectProperty(263, pArg, pRtn);
                break;
            case 11 :
                nRet = get_RectProperty(433, pArg, pRtn);
                break;
            case 12 :
                nRet = get_GdiProperty(288, pArg, pRtn);
                break;
            case 18 :
                nRet = get_RefProperty(302, pArg, pRtn);
                break;
            case 19 :
                nRet = get_RefProperty(303, pArg, pRtn);
                break;
            case 20 :
                nRet = get_RefProperty(304, pArg, pRtn);
                break;
            case 21 :
                nRet = get_RefProperty(305, pArg, pRtn);
                break;
            case 22 :
                nRet = get_AtomProperty(251, pArg, pRtn);
                break;
            case 23 :
                nRet = get_AtomProperty(300, pArg, pRtn);
                break;
            case 24 :
                nRet = get_AtomProperty(301, pArg, pRtn);
                break;
            case 286:
            case 287:
            case 288:
                nRet = get_GdiProperty(nID, pArg, pRtn);
                break;
            case 251:
            case 300:
            case 301:
                nRet = get_AtomProperty(nID, pArg, pRtn);
                break;
            case 302:
            case 303:
            case 304:
            case 305:
                nRet = get_RefProperty(nID, pArg, pRtn);
                break;
            case 203:
            case 263:
            case 279:
            case 316:
            case 323:
            case 337:
            case 338:
            case 431:
            case 432:
            case 433:
                nRet = get_RectProperty(nID, pArg, pRtn);
                break;
        }

        return nRet;
    }

    @Override
    public int setProperty(int nID, CVariantX[] pArg, CVariantX pRtn) {
        // Mirrors getProperty with the same default of 3, and adds line properties: aliases 13 to
        // 16 map onto 426 to 429.
        int nRet = 3;
        switch (nID){
            case 0 : // 위치설정
                nRet = set_RectProperty(203, pArg, pRtn);
                break;
            case 1 : // 크기설정
                nRet = set_RectProperty(279, pArg, pRtn);
                break;
            case 2 :
                nRet = set_RectProperty(323, pArg, pRtn);
                break;
            case 3 : // 원래크기 *
                nRet = set_RectProperty(431, pArg, pRtn);
                break;
            case 4 : // 인접형태
                nRet = set_RectProperty(337, pArg, pRtn);
                break;
            case 5 : // 넓이
                nRet = set_RectProperty(338, pArg, pRtn);
                break;
            case 6 : // 크기(csJ)
                nRet = set_RectProperty(316, pArg, pRtn);
                break;
            case 7 : // 배경색
                nRet = set_GdiProperty(286, pArg, pRtn);
                break;
            case 8 : // 선색
                nRet = set_GdiProperty(287, pArg, pRtn);
                break;
            case 9 : // 기본크기
                nRet = set_RectProperty(432, pArg, pRtn);
                break;
            case 10 :
                nRet = set_RectProperty(263, pArg, pRtn);
                break;
            case 11 :
                nRet = set_RectProperty(433, pArg, pRtn);
                break;
            case 12 :
                nRet = set_GdiProperty(288, pArg, pRtn);
                break;
            case 13 :
                nRet = set_LineProperty(426, pArg, pRtn);
                break;
            case 14 :
                nRet = set_LineProperty(427, pArg, pRtn);
                break;
            case 15 :
                nRet = set_LineProperty(428, pArg, pRtn);
                break;
            case 16 :
                nRet = set_LineProperty(429, pArg, pRtn);
                break;
            case 18 :
                // Property 302, whether by alias 18 or directly, is set through set_NULL_EX rather
                // than set_RefProperty, unlike 303 to 305.
                nRet = set_NULL_EX(302, pArg, pRtn);
                break;
            case 19 :
                nRet = set_RefProperty(303, pArg, pRtn);
                break;
            case 20 :
                nRet = set_RefProperty(304, pArg, pRtn);
                break;
            case 21 :
                nRet = set_RefProperty(305, pArg, pRtn);
                break;
            case 22 :
                nRet = set_AtomProperty(251, pArg, pRtn);
                break;
            case 23 :
                nRet = set_AtomProperty(300, pArg, pRtn);
                break;
            case 24 :
                nRet = set_AtomProperty(301, pArg, pRtn);
                break;
            case 286:
            case 287:
            case 288:
                nRet = set_GdiProperty(nID, pArg, pRtn);
                break;
            case 251:
            case 300:
            case 301:
                nRet = set_AtomProperty(nID, pArg, pRtn);
                break;
            case 302 :
                nRet = set_NULL_EX(302, pArg, pRtn);
                break;
            case 303:
            case 304:
            case 305:
                nRet = set_RefProperty(nID, pArg, pRtn);
                break;
            case 426:
            case 427:
            case 428:
            case 429:
                nRet = set_LineProperty(nID, pArg, pRtn);
                break;
            case 203:
            case 263:
            case 279:
            case 316:
            case 323:
            case 337:
            case 338:
            case 431:
            case 432:
            case 433:
                nRet = set_RectProperty(nID, pArg, pRtn);
                break;
        }

        return nRet;
    }

    @Override
    public String getTextForVoice() {
        // The same title string that the click handlers copy into m_strValue.
        return ((OvalAttrib)m_pAttrib).getTitle();
    }

    /**
     * 텍스트 뷰 글자 단위 이벤트 처리
     * @param nStart
     */
    public void setTest(int nStart){
        // The prefix length comes from m_nStart, not from the nStart argument. For "Hi", "H" is
        // shown first; 200 ms later m_nStart becomes 2 and "Hi" is shown; after another 200 ms it
        // becomes 3, exceeds the length 2, and is reset to 1 without a further update. An empty
        // value shows nothing.
        if( !StringLib.isEmpty(m_strValue)) {
            m_objView.setValue(m_strValue.substring(0, m_nStart));

            // A new Handler is made on each step, bound to the calling thread's Looper, so each
            // later step runs on that same thread, which must have a Looper.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    m_nStart++;
                    // m_strValue is read again on each step, so the bound follows its current
                    // length.
                    if (m_nStart <= m_strValue.length()) {
                        setTest(m_nStart);
                    } else {
                        m_nStart = 1;
                    }
                }
            }, 200); // 0.2초 딜레이를 준 후 다음 글자
        }
    }

    @Override
    public void addView(View v){
        // Children go into the oval view, where startAnimation may clear them with removeAllViews.
        m_objView.addView(v);
    }

    @Override
    public void startAnimation(Animation animation){
        super.startAnimation(animation);

        // Checked after the base call, so m_Animation is whatever super.startAnimation left. For
        // an unfinished TextWaveAnimation the children are replaced by a fresh image view and the
        // listeners are attached again before the view starts animating.
        if( m_Animation instanceof TextWaveAnimation && !m_Animation.isDone() ){
            m_objView.removeAllViews();
            m_objView.createImageView(m_objDoc.getActivityCtx());
            setEventListener(m_objView);
        }
        m_objView.startAnimation(animation);
    }

    public void invalidate(){
        // Only m_objView is invalidated, not a view returned by the scrolled createControl.
        m_objView.invalidate();
    }
}
