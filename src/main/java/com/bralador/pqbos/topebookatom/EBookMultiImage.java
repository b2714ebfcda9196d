/*
 * Draws an image atom that holds several images, walking the attribute's image info map and
 * handing each picture to the image control at a slot derived from its map key. Each picture is
 * tried first as GIF bytes, and falls back to the decoded bitmap when GIF setup throws or no bytes
 * exist. Serialization adds nothing beyond the parent.
 */
package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.HashMap;

public class EBookMultiImage extends EBookImage {


    /**
     * Re-fetched from the attribute on every drawView call.
     */
    private HashMap<Integer, EBookImageInfo> m_ImageInfoDic;
    private Bitmap m_objCurstomBitmap = null;


    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void onDestroyProc() {
        super.onDestroyProc();

        // Drops the custom bitmap reference, then stops GIF playback through onDestroyGIF.
        if( null != m_objCurstomBitmap )
            m_objCurstomBitmap = null;
        onDestroyGIF();
    }

    @Override
    public void drawView() {
        // The attribute must be an EBookImageAttrib, or the cast throws ClassCastException.
        EBookImageAttrib objAttrib = (EBookImageAttrib)getAttrib();

        m_ImageInfoDic = objAttrib.getImageInfoDic();
        // HashMap key order is unspecified, so images are handed to the control in no fixed order;
        // the slot index, not the call order, places each one.
        for (Integer iGDIkey : m_ImageInfoDic.keySet()) {
            int iIndex = m_ImageInfoDic.get(iGDIkey).getImageGDIKey();

            // A GDI key below 0 means the entry has no image and is skipped.
            if( -1 < iIndex )

            {

                ObjectImage objCurtImage = objAttrib.getImage(iIndex);
                if( null != objCurtImage )
                {

                    byte[] pImageData = objCurtImage.getByteImage();

                    if( null != pImageData )
                    {
                        try
                        {
                            m_wndImage.setGifImage(pImageData);
                        }
                        catch( Exception e )
                        {
                            Bitmap  pImage = objCurtImage.getImage();

                            if( null != pImage )
                            {
                                // The slot is the map key minus one, so key 1 goes to slot 0 and
                                // key 3 to slot 2; the entry's subtitle flag is passed along.
                                m_wndImage.setImage(pImage, iGDIkey-1, m_ImageInfoDic.get(iGDIkey).isSubTitle());

                            }
                        }
                    }
                    else
                    {
                        Bitmap  pImage = objCurtImage.getImage();

                        if( null != pImage )
                        {
                            m_wndImage.setImage(pImage, iGDIkey-1, m_ImageInfoDic.get(iGDIkey).isSubTitle());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void startAnimation(Animation ani)
    {
        m_wndImage.startAnimation(ani);
    }
}
