/*
 * Shows a picture given as encoded image bytes inside the atom's ImageView. The view exists only
 * after createControl, and setValue decodes the bytes straight into it.
 */
package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.bralador.pqbos.topatom.Look;

/**
 * Image input atom: shows the picture handed to it (e.g. a camera shot) as bytes.
 */
public class VerbalITT extends Look
{
    protected ImageView m_wndImage = null;

    @Override
    protected View createControl(Context ctx)
    {
        // Built on the document's activity context, not the ctx argument.
        m_wndImage = new ImageView(m_objDoc.getActivityCtx());
        m_wndImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return m_wndImage;
    }

    public void setValue(byte[] arImage)
    {
        // Before createControl, or with null bytes, the call does nothing. Bytes that cannot be
        // decoded give a null bitmap, which clears the image.
        if (m_wndImage != null && arImage != null)
            m_wndImage.setImageBitmap(BitmapFactory.decodeByteArray(arImage, 0, arImage.length));
    }
}
