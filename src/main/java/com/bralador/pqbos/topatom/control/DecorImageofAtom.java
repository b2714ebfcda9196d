/*
 * Shows one bitmap in an ImageView that fills the frame, with the display type mapped to an
 * ImageView scale type. The last bitmap set is kept so getImage can return it, and setGifImage
 * decodes raw bytes into that same path. expandImage opens an image viewer activity for a file
 * path, but only for display type 100.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqcore.library.StringLib;

/**
 * 그림 아톰의 뷰. 표시 형식 0 은 늘려 채우기, 1 은 가운데 원래 크기, 2 는 비율 유지 맞춤이고,
 * 100 이면 누를 때 그림을 큰 화면으로 연다.
 */
public class DecorImageofAtom extends FrameLayout
{
	private DecorImage	m_objAtom;
	private ImageView	m_wndImage;
	private Bitmap		m_objBitmap;

	public DecorImageofAtom(Context context, DecorImage objAtom)
	{
		super(context);
		m_objAtom = objAtom;
		m_wndImage = new ImageView(context);
		// The image always fills the frame, and updateDisplayType decides how the bitmap is scaled
		// inside it.
		addView(m_wndImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setLandStyle(Attrib objAttrib, int nDisplayType)
	{
		// Hidden uses INVISIBLE, so the view keeps its space in the layout.
		setVisibility(objAttrib.isHidden() ? View.INVISIBLE : View.VISIBLE);
		updateDisplayType(nDisplayType);
	}

	public void updateDisplayType(int nDisplayType)
	{
		switch (nDisplayType)
		{
			case 1:
				m_wndImage.setScaleType(ImageView.ScaleType.CENTER);
				break;
			case 2:
				m_wndImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				break;
			// Type 0, type 100 and any unknown value all stretch to fill, ignoring aspect ratio.
			default:
				m_wndImage.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
		}
	}

	public void setImage(Bitmap objBitmap)
	{
		m_objBitmap = objBitmap;
		m_wndImage.setImageBitmap(objBitmap);
	}

	public Bitmap getImage()
	{
		return m_objBitmap;
	}

	/** GIF 자료의 첫 장면을 보인다. 읽을 수 없는 자료면 예외를 던진다. */
	public void setGifImage(byte[] arGif)
	{
		// BitmapFactory decodes a single frame, so an animated GIF shows as a still image. Bytes
		// that cannot be decoded throw before setImage, leaving the current image unchanged.
		Bitmap objBitmap = BitmapFactory.decodeByteArray(arGif, 0, arGif.length);
		if (objBitmap == null)
			throw new IllegalArgumentException("gif");
		setImage(objBitmap);
	}

	public void setHidden(boolean bHidden)
	{
		setVisibility(bHidden ? View.INVISIBLE : View.VISIBLE);
	}

	public void setIndecitorBackgroundColor(int nColor)
	{
		setBackgroundColor(nColor);
	}

	/** 표시 형식 100 이면 저장된 그림 파일을 그림 보기 화면으로 연다. */
	public void expandImage(int nDisplayType, String strPath)
	{
		if (100 != nDisplayType || StringLib.isEmpty(strPath))
			return;
		Intent intent = new Intent(getContext(), ImageViewActivity.class);
		// Extras are matched by key string, so these keys must match the ones ImageViewActivity
		// reads.
		intent.putExtra("FILE_PATH", strPath);
		intent.putExtra("READ_TYPE", true);
		getContext().startActivity(intent);
	}
}
