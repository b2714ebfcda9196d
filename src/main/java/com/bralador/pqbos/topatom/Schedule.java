/*
 * A Schedule atom is shown through a ScheduleofAtom control and adds nothing to its base's
 * serialized data. createControl builds the control, applies the atom attribute as its style, and
 * keeps it in m_wndSchedul.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.ScheduleofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/*
 일정 원자 클래스 //schedule
 */
public class Schedule extends RectX {


    // == data member == //
    protected ScheduleofAtom m_wndSchedul;


    // == Creation & Destruction == //


    /**
     * 생성자
     */
    public Schedule(){
    }


    // == Implementation == //
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException{
        super.serialize(ar);
    }
    @Override
    protected View createControl(Context context) {

        // The activity context from the document is used rather than the context argument.
        m_wndSchedul = new ScheduleofAtom(m_objDoc.getActivityCtx());

        // set attribute
        m_wndSchedul.setLandStyle(getAttrib());

        // return
        return m_wndSchedul;
    }
}
