/*
 * A RoundSquare atom draws through a RoundSquareofAtom view stored in m_objView. It routes script
 * property and action ids to shared handlers in its base class. When loading, serialize reads the
 * arc width and height after the base data. createControl must run before drawing, addView,
 * startAnimation or invalidate, because all of these use m_objView. Click and long click both copy
 * the attribute title into m_strValue and then play an animation, each with its own code.
 * startAnimation rebuilds the view's content for a TextWaveAnimation that is still running.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.RoundSquareofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Size;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/*
 사각형 원자 클래스
 */
public class RoundSquare extends Look {


    // == data member == //
    private RoundSquareofAtom m_objView;
    /**
     * A 6 × 6 arc is used unless serialize loads other values.
     */
    private Size m_objArcSize = new Size(6, 6);


    // == Creation & Destruction == //

    /**
     * 생성자
     */
    public RoundSquare(){
    }


    // == Override == //

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // When loading, the arc width and height are read in that order, after the base class
        // data.
        super.serialize(ar);
        if(!ar.isStored()){
            m_objArcSize.setWidth(ar.toInt());
            m_objArcSize.setHeight(ar.toInt());
        }
        // This runs both when loading and when storing, so the attribute always points back to
        // this atom after serialization.
        m_pAttrib.setTargetAtom(this);
    }

    public Size getArcSize(){
        return m_objArcSize;
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup view) {
        super.createWindowAtom(context,view);
    }

    @Override
    protected View createControl(Context context) {
        // The activity context from the document is used in place of the passed context. The view
        // is kept in m_objView for the other members.
        m_objView = new RoundSquareofAtom(m_objDoc.getActivityCtx(),this);
        m_objView.setLandStyle(getAttrib());
        setEventListener(m_objView);
        return m_objView;
    }

    @Override
    protected View createControl(Context context, int nScale, int nBandScale) {
        // This overload builds a separate view from the passed context and does not store it, so
        // m_objView is left unchanged.
        RoundSquareofAtom pView = new RoundSquareofAtom(context, this);
        pView.setLandStyle(getAttrib());
        setEventListener(pView);
        return pView;
    }

    protected void setEventListener(RoundSquareofAtom pView) {
        pView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is copied into m_strValue before the animation plays, so anything
                // reading the value during the animation sees the title.
                m_strValue = ((RoundSquareAttrib) m_pAttrib).getTitle();

                // play animation.
                PlayAnimation(100);
            }
        });

        pView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // do first
                m_strValue = ((RoundSquareAttrib) m_pAttrib).getTitle();

                // play animation.
                PlayAnimation(101);

                // Returning true consumes the long press, so the click listener does not also run.
                return true;
            }
        });
    }

    @Override
    public void drawItem(Paint gdi, Canvas dc){
        // The base drawing always runs. The view is refreshed only when the atom is visible and
        // not placed in a scroll atom.
        super.drawItem(gdi, dc);

        // draw only when not hidden and not inside a scroll atom
        if (!m_pAttrib.isHidden() && getScrollAtom() == null) {
            drawItem(gdi, dc, GraphicLib.getScaleRect(getRect()));
        }
    }
    @Override
    public void drawItem(Paint gdi, Canvas dc, Rect rect) {
        // The rectangle is not used. Because invalidate() is overridden, this invalidates
        // m_objView, and controlInvalidate then refreshes the view's own content.
        this.invalidate();
        m_objView.controlInvalidate();
    }


    // == Member Function == //


    // == Get Property == //

    @Override
    public int getProperty(int nMemberId, CVariantX[] pArgs, CVariantX pRtn) {

        // Ids 0 to 12 are aliases that share handlers with the larger ids, for example 0 and 203
        // both go to get_RectProperty(203). Ids 18 to 24 share with 302 to 305 and 251, 300 and
        // 301. Ids 13 to 16 have no getter here.
        switch (nMemberId) {

            // rect property
            case 0:
                return get_RectProperty(203, pArgs, pRtn);
            case 1:
                return get_RectProperty(279, pArgs, pRtn);
            case 2:
                return get_RectProperty(323, pArgs, pRtn);
            case 3:
                return get_RectProperty(431, pArgs, pRtn);
            case 4:
                return get_RectProperty(337, pArgs, pRtn);
            case 5:
                return get_RectProperty(338, pArgs, pRtn);
            case 6:
                return get_RectProperty(316, pArgs, pRtn);
            case 7:
                return get_GdiProperty(286, pArgs, pRtn);
            case 8:
                return get_GdiProperty(287, pArgs, pRtn);
            case 9:
                return get_RectProperty(432,pArgs,pRtn);
            case 10:
                return get_RectProperty(263,pArgs,pRtn);
            case 11:
                return get_RectProperty(433,pArgs,pRtn);

            // gdi
            case 12:
                return get_GdiProperty(288, pArgs, pRtn);

            // ref property
            case 18:
            // The paired labels let an alias id and its full id fall through to one handler call.
            case 302:
                return get_RefProperty(302, pArgs, pRtn);
            case 19:
            case 303:
                return get_RefProperty(303, pArgs, pRtn);
            case 20:
            case 304:
                return get_RefProperty(304, pArgs, pRtn);
            case 21:
            case 305:
                return get_RefProperty(305, pArgs, pRtn);

            // atom property
            case 22:
            case 251:
                return get_AtomProperty(251, pArgs, pRtn);
            case 23:
            case 300:
                return get_AtomProperty(300, pArgs, pRtn);
            case 24:
            case 301:
                return get_AtomProperty(301, pArgs, pRtn);

            // gdi
            case 286:
                return get_GdiProperty(286, pArgs, pRtn);
            case 287:
                return get_GdiProperty(287, pArgs, pRtn);
            case 288:
                return get_GdiProperty(288, pArgs, pRtn);

            // rect property
            case 421:
                // Id 421 goes to the same rect handler as alias 3.
                return get_RectProperty(431, pArgs, pRtn);
            case 203:
                return get_RectProperty(203, pArgs, pRtn);
            case 263:
                return get_RectProperty(263,pArgs,pRtn);
            case 279:
                return get_RectProperty(279, pArgs, pRtn);
            case 316:
                return get_RectProperty(316, pArgs, pRtn);
            case 323:
                return get_RectProperty(323, pArgs, pRtn);
            case 337:
                return get_RectProperty(337, pArgs, pRtn);
            case 338:
                return get_RectProperty(338, pArgs, pRtn);
            case 432:
                return get_RectProperty(432,pArgs,pRtn);
            case 433:
                return get_RectProperty(433,pArgs,pRtn);
        }

        // Any id not matched above returns 3 without touching pRtn.
        return 3;
    }


    // == Set Property == //

    @Override
    public int setProperty(int nMemberId, CVariantX[] pArgs, CVariantX pRtn) {

        // The mapping mirrors getProperty. It also accepts ids 13 to 16 and 426 to 429, which go
        // to set_LineProperty, and ids 18 and 302, which go to set_NULL_EX in place of a ref
        // setter.
        switch (nMemberId) {
            // rect property
            case 0:
                return set_RectProperty(203, pArgs, pRtn);
            case 1:
                return set_RectProperty(279, pArgs, pRtn);
            case 2:
                return set_RectProperty(323, pArgs, pRtn);
            case 3:
                return set_RectProperty(431, pArgs, pRtn);
            case 4:
                return set_RectProperty(337, pArgs, pRtn);
            case 5:
                return set_RectProperty(338, pArgs, pRtn);
            case 6:
                return set_RectProperty(316, pArgs, pRtn);
            case 7:
                return set_GdiProperty(286, pArgs, pRtn);
            case 8:
                return set_GdiProperty(287, pArgs, pRtn);
            case 9:
                return set_RectProperty(432,pArgs,pRtn);
            case 10:
                return set_RectProperty(263,pArgs,pRtn);
            case 11:
                return set_RectProperty(433,pArgs,pRtn);

            // gdi
            case 12:
                return set_GdiProperty(288, pArgs, pRtn);

            // line
            case 13:
                return set_LineProperty(426,pArgs, pRtn);
            case 14:
                return set_LineProperty(427,pArgs, pRtn);
            case 15:
                return set_LineProperty(428,pArgs, pRtn);
            case 16:
                return set_LineProperty(429,pArgs, pRtn);
            case 286:
                return set_GdiProperty(286, pArgs, pRtn);
            case 287:
                return set_GdiProperty(287, pArgs, pRtn);
            case 288:
                return set_GdiProperty(288, pArgs, pRtn);
            case 421:
                return set_RectProperty(431, pArgs, pRtn);
            case 203:
                return set_RectProperty(203, pArgs, pRtn);
            case 263:
                return set_RectProperty(263,pArgs,pRtn);
            case 279:
                return set_RectProperty(279, pArgs, pRtn);
            case 316:
                return set_RectProperty(316, pArgs, pRtn);
            case 323:
                return set_RectProperty(323, pArgs, pRtn);
            case 337:
                return set_RectProperty(337, pArgs, pRtn);
            case 338:
                return set_RectProperty(338, pArgs, pRtn);
            case 432:
                return set_RectProperty(432,pArgs,pRtn);
            case 433:
                return set_RectProperty(433,pArgs,pRtn);
            case 426:
                return set_LineProperty(426,pArgs, pRtn);
            case 427:
                return set_LineProperty(427,pArgs, pRtn);
            case 428:
                return set_LineProperty(428,pArgs, pRtn);
            case 429:
                return set_LineProperty(429,pArgs, pRtn);
            case 18:
            case 302:
                return set_NULL_EX(302, pArgs, pRtn);
            case 19:
            case 303:
                return set_RefProperty(303, pArgs, pRtn);
            case 20:
            case 304:
                return set_RefProperty(304, pArgs, pRtn);
            case 21:
            case 305:
                return set_RefProperty(305, pArgs, pRtn);
            case 22:
            case 251:
                return set_AtomProperty(251, pArgs, pRtn);
            case 23:
            case 300:
                return set_AtomProperty(300, pArgs, pRtn);
            case 24:
            case 301:
                return set_AtomProperty(301, pArgs, pRtn);
        }

        // Unmatched ids return the same 3 as getProperty.
        return 3;
    }


    // == Action == //

    @Override
    public int action(int nMemberId, CVariantX[] pArgs, CVariantX pRtn) {

        // Only ids 25 and 306 are actions of their own.
        switch (nMemberId) {
            case 25:
            case 306:
                return set_AtomProperty(306, pArgs, pRtn);
        }

        // Any other id falls back to getProperty, so calling an action with a property id returns
        // that property's value.
        return getProperty(nMemberId, pArgs, pRtn);
    }
    @Override
    public void addView(View pView) {
        // Child views are added to m_objView, so createControl(Context) must have run first.
        m_objView.addView(pView);
    }
    @Override
    public void startAnimation(Animation animation){
        // The base call runs first, and m_Animation is checked afterwards.
        super.startAnimation(animation);
        // While a TextWaveAnimation is unfinished, the view's children are replaced with a new
        // image view, and the click listeners are set again on m_objView.
        if ((m_Animation instanceof TextWaveAnimation) && !m_Animation.isDone()) {
            m_objView.removeAllViews();
            m_objView.createImageView(m_objDoc.getActivityCtx());
            setEventListener(m_objView);
        }
        // The animation is always started on the view, whether or not it was rebuilt.
        m_objView.startAnimation(animation);
    }
    @Override
    public void invalidate() {
        // Invalidation goes to m_objView rather than the base implementation.
        m_objView.invalidate();
    }
}
