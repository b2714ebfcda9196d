/*
 * Script-facing atom for a free line that FreeLineofAtom draws. createControl builds the view,
 * applies this atom's attribute as its style, and wires click and long-click to animations 100 and
 * 101. The property methods map each pair of short and long codes onto one code and delegate to
 * inherited helpers, returning 3 for codes outside the table. The indexed setProperty first
 * switches to the attribute of a scroll row. startAnimation rebuilds the inner view while a text
 * wave animation is running.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class FreeLine extends Look {

    /**
     * Set only by the single-argument createControl; addView, startAnimation and invalidate all
     * use it, so that method must have run first.
     */
    private FreeLineofAtom m_objView;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
    }
    @Override
    public void createWindowAtom(Context ctx, ViewGroup parent){
        super.createWindowAtom(ctx, parent);
    }

    @Override
    protected View createControl(Context ctx)
    {
        m_objView=new FreeLineofAtom(m_objDoc.getActivityCtx(), this);
        m_objView.setLandStyle(getAttrib());
        setEventListener(m_objView);
        return m_objView;
    }

    @Override
    protected View createControl(Context m_ctx, int nScrRow, int  nScrCol){
        // Each call makes its own view for a scroll cell and does not store it in m_objView, so
        // addView, startAnimation and invalidate here never reach these views.
        FreeLineofAtom obj=new FreeLineofAtom(m_ctx, this);
        obj.setLandStyle(getAttrib());
        obj.setScrollPosition(nScrRow, nScrCol);
        setEventListener(obj);
        return obj;
    }
    protected void setEventListener(FreeLineofAtom view){
        view.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PlayAnimation(100);
            }
        });
        view.setOnLongClickListener(new android.view.View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                PlayAnimation(101);
                // Returning false leaves the long press unconsumed, so Android can still deliver
                // the click on release and play animation 100 after 101.
                return false;
            }
        });
    }

    //지정한 속성의 값을 가져온다.
    @Override
    public int getProperty(int nMode, CVariantX[] param, CVariantX ref) {
        // Both codes of a pair give the same result; for example, 8 and 251 both call
        // get_AtomProperty(251). Codes 0 and 3 are accepted by setProperty but return 3 here.
        switch(nMode) {
            case 251: case 8:   return get_AtomProperty(251, param, ref);
            case 5:   case 302: return get_RefProperty(302, param, ref);
            case 6:   case 303: return get_RefProperty(303, param, ref);
            case 7:   case 304: return get_RefProperty(304, param, ref);
            case 9:   case 300: return get_AtomProperty(300, param, ref);
            case 10:  case 301: return get_AtomProperty(301, param, ref);
            case 12:  case 286: return get_GdiProperty(286, param, ref);
            case 13:  case 287: return get_GdiProperty(287, param, ref);
            default:
                return 3;
        }
    }
    //지정한 속성의 값을 설정한다.
    @Override
    public int setProperty(int nMode, CVariantX[] param, CVariantX ref) {
        switch(nMode) {
            // Codes 0/426 and 3/429 exist only on the set side, and 5/302 goes to set_NULL_EX
            // rather than set_RefProperty.
            case 0:   case 426: return set_LineProperty(426, param, ref);
            case 3:   case 429: return set_LineProperty(429, param, ref);
            case 251: case 8:   return set_AtomProperty(251, param, ref);
            case 5:   case 302: return set_NULL_EX(302, param, ref);
            case 6:   case 303: return set_RefProperty(303, param, ref);
            case 7:   case 304: return set_RefProperty(304, param, ref);
            case 9:   case 300: return set_AtomProperty(300, param, ref);
            case 10:  case 301: return set_AtomProperty(301, param, ref);
            case 12:  case 286: return set_GdiProperty(286, param, ref);
            case 13:  case 287: return set_GdiProperty(287, param, ref);
            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int nMode, CVariantX[] param, CVariantX ref, int nIndex) throws PQScriptException {
        // Returns 0 without setting anything when there is no scroll atom or no attribute at
        // nIndex.
        Scrollable objScroll=getScrollAtom();
        if(objScroll!=null) {
            Attrib pAttrib1=objScroll.getLookAtomAttrib(this, nIndex);
            if (pAttrib1 != null) {
                // The row's attribute replaces this atom's attribute and is not switched back
                // afterwards, so later calls without an index work on that row's attribute.
                setAttrib(pAttrib1);
                switch(nMode) {
                    case 0:   case 426: return set_LineProperty(426, param, ref);
                    case 3:   case 429: return set_LineProperty(429, param, ref);
                    case 251: case 8:   return set_AtomProperty(251, param, ref);
                    case 5:   case 302: return set_NULL_EX(302, param, ref);
                    case 6:   case 303: return set_RefProperty(303, param, ref);
                    case 7:   case 304: return set_RefProperty(304, param, ref);
                    case 9:   case 300: return set_AtomProperty(300, param, ref);
                    case 10:  case 301: return set_AtomProperty(301, param, ref);
                    case 12:  case 286: return set_GdiProperty(286, param, ref);
                    case 13:  case 287: return set_GdiProperty(287, param, ref);
                    default:
                        return 3;
                }
            }
        }
        return 0;
    }

    @Override
    public int action(int nMode, CVariantX[] param, CVariantX ref) {
        // Only 11/306 is a real action; any other code falls through to getProperty, so action can
        // return property values or 3.
        switch(nMode) {
            case 11: case 306: return set_AtomProperty(306, param, ref);
            default:
                return getProperty(nMode, param, ref);
        }
    }

    @Override
    public void addView(View child) {
        m_objView.addView(child);
    }
    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        // While m_Animation is an unfinished TextWaveAnimation, the children are replaced with a
        // fresh inner view and the listeners are set again before the animation starts on the
        // container.
        if ((m_Animation instanceof TextWaveAnimation) && (!m_Animation.isDone())) {
            m_objView.removeAllViews();
            m_objView.createImageView(m_objDoc.getActivityCtx());
            setEventListener(m_objView);
        }
        m_objView.startAnimation(animation);
    }
    @Override
    public void invalidate() {
        m_objView.invalidate();
    }
}
