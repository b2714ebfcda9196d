/*
 * Touch atom that shows an avatar GIF loaded from external storage and reacts to taps.
 * createControl builds the file path from the attribute's folder and avatar name and creates the
 * image view. Later calls to startAnimation, reSetGifImage and startGifAnimation act on that view,
 * so createControl must run first. Only property 286 is read or written, through the GDI property
 * helpers.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookAvatarofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class EBookAvatarImage extends EBookTouch
{
    // region Variables

    protected EBookAvatarofAtom m_wndImage;

    // endregion

    // region Interface

    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
    }

    // endregion

    // region Window

    public void createWindowAtom(Context pCtx, ViewGroup pViewParent)
    {
        super.createWindowAtom(pCtx, pViewParent);
    }

    protected View createControl(Context context)
    {
        EBookAvatarImageAttrib theAttrib = (EBookAvatarImageAttrib) (getAttrib());

        // The path is the external storage root, the launcher_path string resource, "avatar", the
        // folder, and then the name plus ".gif"; for example, folder "a" and name "b" give a path
        // ending in "/avatar/a/b.gif".
        String sAvatarName = Environment.getExternalStorageDirectory().toString()+"/"+context.getString(R.string.launcher_path)+"/avatar/"+
                ((EBookAvatarImageAttrib) (getAttrib())).getStrAvatarFolder()+"/"+((EBookAvatarImageAttrib) (getAttrib())).getAvatarName()+".gif";

        m_wndImage = new EBookAvatarofAtom(m_objDoc.getActivityCtx(), sAvatarName, this, m_objDoc);

        // The land style and the click listener are applied only when image info exists, so
        // without it the view gets no tap handler here.
        if(theAttrib.getImageInfo() != null) {
            m_wndImage.setLandStyle(this);
            setEventListener(m_wndImage);
        }

        return m_wndImage;
    }

    protected void setEventListener(EBookAvatarofAtom wndImage) {

        wndImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation call comes before the script action for this atom's script index.
                PlayAnimation(100);
                // 53: 탭 이벤트
                getDocument().executeScriptAction(getScriptIndex(), 53, null, true);
            }
        });
    }

    // endregion

    // region View

    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        m_wndImage.startAnimation(animation);
    }

    // endregion

    // region 아바타 이미지 반환

    public void reSetGifImage(String strGifPath){

        m_wndImage.reSetGifImage(strGifPath);
    }
    public void startGifAnimation(){

        m_wndImage.startGifAnimation();
    }

    // endregion


    @Override
    public int getProperty(int nPropertyID, CVariantX[] pIndex, CVariantX varValue) {
        int nRet = 0;

        switch(nPropertyID){
            case 286:
                nRet = get_GdiProperty(286, pIndex, varValue);
                break;
            default:
                // Any other property ID returns 3 without asking the parent class; setProperty
                // below does the same.
                nRet = 3;
        }

        return nRet;
    }

    @Override
    public int setProperty(int nPropertyID, CVariantX[] pIndex, CVariantX varValue) {
        int nRet = 0;

        switch(nPropertyID){
            case 286:
                nRet = set_GdiProperty(286, pIndex, varValue);
                break;
            default:
                nRet = 3;
        }

        return nRet;
    }
}
