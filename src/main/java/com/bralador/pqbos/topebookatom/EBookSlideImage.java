/*
 * Shows several images as a slide view. createControl builds the image control, styles it from the
 * attribute and the scaled rect, loads the images through drawView, then wires listeners and
 * selects the initial tab. setProperty maps script property IDs onto the parent's GDI and image
 * setters or onto a page change, and returns 3 for IDs it does not handle. setSliding and the page
 * property both move the control to another slide.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.HashMap;

public class EBookSlideImage extends EBookImage {

    private HashMap<Integer, EBookImageInfo> m_ImageInfoDic;
    private Bitmap m_objCurstomBitmap = null;

    public EBookSlideImage()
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
    protected View createControl(Context pContext )
    {
        // Replaces m_wndImage using the document's activity context rather than pContext;
        // drawView, setSliding and set_CurrentPage all use this field, so they depend on
        // createControl having run.
        m_wndImage = new EBookImageofAtom( m_objDoc.getActivityCtx(), "", this );

        Rect	objScaledRect = GraphicLib.getScaleRect( getRect() );
        // The rect is scaled by GraphicLib before styling, and the style is applied before
        // drawView fills in the images.
        m_wndImage.setSlideLandStyle(getAttrib(), objScaledRect);
        drawView();
        setEventListener(m_wndImage);

        m_wndImage.setEventListner();
        m_wndImage.setInitCurrentTab();
        return( m_wndImage );
    }

    /**
     * pos is passed to the control unchanged, whereas the page property subtracts one first.
     */
    public void setSliding(int pos)
    {
        m_wndImage.setSliding(pos);
    }


    @Override
    public void drawView() {
        // Same loop as the multi-image atom, except that the subtitle flag is always false; the
        // slot is the map key minus one.
        EBookImageAttrib objAttrib = (EBookImageAttrib)getAttrib();

        m_ImageInfoDic = objAttrib.getImageInfoDic();
        for (Integer iGDIkey : m_ImageInfoDic.keySet()) {
            int iIndex = m_ImageInfoDic.get(iGDIkey).getImageGDIKey();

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
                                m_wndImage.setImage(pImage, iGDIkey-1, false);

                            }
                        }
                    }
                    else
                    {
                        Bitmap  pImage = objCurtImage.getImage();

                        if( null != pImage )
                        {
                            m_wndImage.setImage(pImage, iGDIkey-1, false);
                        }
                    }
                }
            }
        }
    }




    @Override
    public int setProperty(int ID, CVariantX[] vecParams, CVariantX objValue)
    {
        // 3 is the result for unhandled IDs, the same code set_CurrentPage returns for IDs it does
        // not know.
        int nRet = 3;
        switch( ID )
        {
            // Each pair of IDs shares one handler and is always forwarded under the second ID, so
            // ID 2 reaches the GDI setter as 286 and ID 6 reaches set_CurrentPage as 483.
            case 2:
            case 286:
                nRet = super.set_GdiProperty(286, vecParams, objValue);
                break;
            case 7:
            case 203:
                nRet = super.set_ImageProperty(203, vecParams, objValue);
                break;
            case 6:
            case 483:
                nRet = set_CurrentPage(483, vecParams, objValue);
                break;
            default:
                break;
        }
        return nRet;
    }

    public int set_CurrentPage(int ID, CVariantX[] vecParams, CVariantX objValue)
    {
        // objValue and its value must be non-null, or getValue or toString throws.
        Object objVal   = objValue.getValue();
        int nRet		= -1;
        switch( ID )
        {
            case 483:
            {
                String strSlidePage = objVal.toString();
                if(StringLib.isNumber(strSlidePage)){
                    // slide pages are 1-based in the property value
                    int nSlidePage = Integer.parseInt(strSlidePage) -1;
                    // A value of "3" selects index 2; a non-numeric value changes nothing, yet the
                    // method still returns 0.
                    this.m_wndImage.setPageIndex(nSlidePage);
                }
                nRet = 0;
            }
            break;
            default:
                nRet = 3;
                break;

        }
        return nRet;
    }


    @Override
    public void startAnimation(Animation ani)
    {
        m_wndImage.startAnimation(ani);
    }

}
