/*
 * Holds the settings of an animation that runs the atoms named in a comma-separated string.
 * serialize first lets the base class read its shared fields, then, only when loading, reads that
 * string.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class AtomExcuteAnimationAttrib extends AnimationBaseAttrib {

    //입력된 string 값
    private String m_strAtomPropervar;


    public AtomExcuteAnimationAttrib()
    {
        // This is set before the base setup call, so the string is empty rather than null until
        // serialize reads one.
        m_strAtomPropervar = "";
        super.AnimationBaseAttrib();
    }

    @Override
    protected void InitDefaultSetting() {

        super.InitDefaultSetting();
    }

    @Override
    public void serialize(CArchiveX carc) throws PQSerializeException
    {
        super.serialize(carc);

        carc.getVersion("_Animation");

        if(true!=carc.isStored())
        {
            // The string is read only when loading, after the base fields and the version.
            m_strAtomPropervar = carc.toStringX();			// String 읽기

        }
    }

    public String getStrAtomPropervar() {
        return m_strAtomPropervar;
    }
}
