/*
 * Draws an image atom that shows one picture, chosen by the GDI key in the single-image
 * attribute's image info, and plays it as a GIF using the attribute's play type and count when
 * image bytes exist. If GIF setup throws, the GIF state is torn down and the decoded bitmap is
 * shown instead; without bytes the bitmap is shown directly. The animation helpers only start what
 * they are given.
 */
package com.bralador.pqbos.topebookatom;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

public class EBookSingleImage extends EBookImage {

    private Bitmap m_objCurstomBitmap = null;

    public EBookSingleImage()
    {


    }



    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void onDestroyProc() {
        super.onDestroyProc();

        if( null != m_objCurstomBitmap )
            m_objCurstomBitmap = null;
        onDestroyGIF();
    }

    @Override
    public void drawView() {

        // Requires an EBookSingleImageAttrib; any other attribute type makes the cast throw.
        EBookSingleImageAttrib objAttrib = (EBookSingleImageAttrib)getAttrib();

        int iIndex = objAttrib.getEBookImageInfo().getImageGDIKey();
        int nMaxCount = objAttrib.getGifPlayCount();
        int nPlayType = objAttrib.getGifPlayType();
        // A negative GDI key means no image, and nothing is drawn.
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
                        // Only when both count and type are 0 is the default overload used; any
                        // other pair, such as type 1 with count 3, goes to the three-argument
                        // overload.
                        if( 0 == nMaxCount && 0 == nPlayType )
                            m_wndImage.setGifImage(pImageData);
                        else
                        {
                            m_wndImage.setGifImage(pImageData, nPlayType, nMaxCount);
                        }
                    }
                    catch( Exception e )
                    {
                        // Tears down whatever the failed GIF attempt left on the control before
                        // falling back to the still bitmap.
                        m_wndImage.onDestroyGIF();

                        Bitmap  pImage = objCurtImage.getImage();

                        if( null != pImage )
                        {
                            m_wndImage.setImage(pImage);
                        }
                    }
                }
                else
                {
                    Bitmap  pImage = objCurtImage.getImage();

                    if( null != pImage )
                    {
                        m_wndImage.setImage(pImage);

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

    /**
     * Only calls start on the animator; its target and properties are whatever the caller set.
     */
    public void startAni(ObjectAnimator ani){
        ani.start();
    }

    public void startEmphasize(){

    }


}
