/*
 * Hosts the speech recognition control inside an atom. createControl builds a VerbalSTTofAtom
 * styled from the atom's attributes, and a long press plays animation 101. raw_ExcuteCommand
 * passes a recognized string to the document script as event 1502. onDestroyProc releases the
 * control before the base class.
 */
package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topverbalatom.control.VerbalSTTofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Speech recognition atom; its VerbalSTTofAtom control records and routes the recognized text.
 */
public class VerbalSTT extends Look
{
    protected VerbalSTTofAtom m_wndAtom = null;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl(Context ctx)
    {
        // The control receives this atom so it can call raw_ExcuteCommand and read the settings.
        // setLandStyle needs the attribute object, so it follows creation.
        m_wndAtom = new VerbalSTTofAtom(m_objDoc.getActivityCtx(), this);
        m_wndAtom.setLandStyle(getAttrib());

        m_wndAtom.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PlayAnimation(101);
                // Returning false leaves the long press unconsumed, so the view's own long-click
                // handling still runs after the animation starts.
                return false;
            } } );

        return m_wndAtom;
    }

    /** Output method 1: the recognized text is run as a script command line. */
    public void raw_ExcuteCommand(String strCommand)
    {
        // The whole command goes to the script as a single argument, even when it contains spaces.
        String[] args = new String[] { strCommand };
        getDocument().executeScriptAction(getScriptIndex(), 1502, args, true);
    }

    @Override
    public void onDestroyProc()
    {
        // The control is shut down before the base class tears down the atom, while the atom is
        // still intact.
        if (m_wndAtom != null)
            m_wndAtom.onDestroyProc();
        super.onDestroyProc();
    }
}
