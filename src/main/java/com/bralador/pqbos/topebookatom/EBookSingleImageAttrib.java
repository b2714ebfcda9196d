/*
 * Extends the image attribute with a custom bitmap and an image path that callers set, and exposes
 * flip and angle from the inherited image info. Loading adds nothing to what the parent reads.
 */
package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookSingleImageAttrib extends EBookImageAttrib {

	private Bitmap	m_objCurstomBitmap;
	private String	m_strImagePath;

	public EBookSingleImageAttrib()
	{


	}


	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if( !ar.isStored() )
		{
		}
	}

	public Bitmap getBitmapImage() {
		return m_objCurstomBitmap;
	}

	public void setBitmapImage(Bitmap _Bitmap) {
		m_objCurstomBitmap = _Bitmap;
	}

	public String getImagePath() {
		// A null path reads back as an empty string, so callers never get null here.
		return m_strImagePath != null ? m_strImagePath : "";
	}


	public void setImagePath(String _ImagePath) {
		m_strImagePath = _ImagePath;
	}


	/**
	 * Flip and angle both delegate to the inherited m_ImageInfo, which must be non-null.
	 */
	public int getImageFlip() {
		return m_ImageInfo.getImageFlip();
	}

	public int getImageAngle() {
		return m_ImageInfo.getImageAngle();
	}




}
