/*
 * Keeps the given path and encoded bytes, and holds at most one decoded Bitmap, which getImage
 * creates lazily and releaseImage drops.
 */
package com.bralador.pqcore.topapp.gdi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An image of the GDI table: its file path and encoded bytes, decoded to a bitmap when first
 * asked for.
 */
public class ObjectImage {

	private final String m_strImagePath;
	private final byte[] m_arByteImage;
	private Bitmap m_image;

	public ObjectImage(String p_strImagePath, byte[] p_arByteImage) {
		m_strImagePath = p_strImagePath;
		m_arByteImage = p_arByteImage;
	}

	public String getImagePath() { return m_strImagePath; }
	public byte[] getByteImage() { return m_arByteImage; }

	public Bitmap getImage() {
		// Null or empty bytes give null, and when decoding fails BitmapFactory returns null, so
		// the next call tries again.
		if (m_image == null && m_arByteImage != null && m_arByteImage.length > 0)
			m_image = BitmapFactory.decodeByteArray(m_arByteImage, 0, m_arByteImage.length);
		return m_image;
	}

	/** Frees the decoded bitmap; the next getImage decodes again. */
	public void releaseImage() {
		if (m_image != null)
			m_image.recycle();
		m_image = null;
	}
}
