/*
 * Settings for a fade animation that adds one integer, read after the base fields and version when
 * loading. It also changes the reported speed: when that value is 0 and the major type is 2,
 * getAnimationSpeed returns a fixed 50 instead of the base value.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class FadeInOutAnimationAttrib extends AnimationBaseAttrib {

    private int m_nFadeInOut;

    public FadeInOutAnimationAttrib()
    {
        super();
        // The default of 1 keeps the speed override off until a 0 is loaded.
        m_nFadeInOut = 1;
    }

    public int getFadeInOut() {
        return m_nFadeInOut;
    }

    @Override
    public int getAnimationSpeed()
    {
        // For example, a loaded 0 with major type 2 makes getAnimationSpeed return 50, while major
        // type 1 falls through to the base speed.
        if(getFadeInOut() == 0 && getAnimationMajorType() == 2) {
            return 50;
        }
        else
        {
            return super.getAnimationSpeed();
        }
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
            m_nFadeInOut = carc.toInt();

        }
    }

}
