/*
 * Draws a page turn as a vertical fold line. The page underneath, next or previous depending on
 * direction, fills the view, and the current page covers only the side the fold has not yet
 * crossed. Touch handling and drawing share the fold x, the direction and the flip result.
 * setInitPosition starts a turn, onTouchEvent moves the fold and decides the result on release,
 * and doFlip reports that result to the caller. Bitmaps come from the caller and are scaled to the
 * size given at construction, not the laid-out size.
 */
package com.bralador.pqandroid.EBook.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Page turn of an ebook: the finger drags a fold across the current page and uncovers the next
 * (direction 1) or previous (direction 2) page; released past the middle, the turn is done.
 */
public class PageFlipView extends View {

	public static final int FLIP_NEXT = 1;
	public static final int FLIP_PREVIOUS = 2;

	private int		m_nWidth, m_nHeight;
	private Bitmap	m_bmpCurrent, m_bmpNext, m_bmpPrevious;
	private String	m_strCurrentPath, m_strNextPath, m_strPreviousPath;
	private int		m_nDirection = FLIP_NEXT;
	private float	m_fFoldX;
	private boolean	m_bFlip = false;
	private Paint	m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageFlipView(Context context, int nWidth, int nHeight) {
		super(context);
		m_nWidth = nWidth;
		m_nHeight = nHeight;
		// init runs with the default FLIP_NEXT direction, so the fold starts at the right edge.
		init();
	}

	public void setCurrentPage(Bitmap bitmap, String strPath) {
		m_bmpCurrent = bitmap;
		m_strCurrentPath = strPath;
	}

	public void setNextPage(Bitmap bitmap) { m_bmpNext = bitmap; }
	public void setNextPagePath(String strPath) { m_strNextPath = strPath; }

	/** Loads the previous page's preview image. */
	public void setPreviousPage(String strPath) { m_bmpPrevious = BitmapFactory.decodeFile(strPath); }
	public void setPreviousPagePath(String strPath) { m_strPreviousPath = strPath; }

	/** Starts a turn from the touch point in the given direction. */
	public void setInitPosition(float fX, float fY, int nDirection) {
		m_nDirection = nDirection;
		m_fFoldX = fX;
		m_bFlip = false;
		invalidate();
	}

	public int getFlipDirection() { return m_nDirection; }

	/** True when the last turn went far enough to change the page. */
	public boolean doFlip() { return m_bFlip; }

	/** Puts the fold back to the page edge. */
	public void init() {
		// At either edge the current page's clip spans the full width, so the whole current page
		// shows.
		m_fFoldX = m_nDirection == FLIP_NEXT ? m_nWidth : 0;
		m_bFlip = false;
		invalidate();
	}

	public void recycleAllPage() {
		for (Bitmap bmp : new Bitmap[] { m_bmpCurrent, m_bmpNext, m_bmpPrevious }) {
			// The bitmaps are also nulled afterwards, so onDraw skips them until new pages are
			// set.
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
		}
		m_bmpCurrent = m_bmpNext = m_bmpPrevious = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The fold is clamped to 0..width, so a finger outside the view still leaves a valid clip.
		m_fFoldX = Math.max(0, Math.min(m_nWidth, event.getX()));
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// With a width of 800 the middle is 400. A forward turn released at 300 changes the
			// page, but one released at 500 does not; a backward turn needs a release past 400.
			m_bFlip = m_nDirection == FLIP_NEXT ? m_fFoldX < m_nWidth / 2f : m_fFoldX > m_nWidth / 2f;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap under = m_nDirection == FLIP_NEXT ? m_bmpNext : m_bmpPrevious;
		canvas.drawColor(Color.WHITE);
		// A missing or recycled page underneath leaves the white background visible.
		if (under != null && !under.isRecycled())
			canvas.drawBitmap(under, null, new android.graphics.Rect(0, 0, m_nWidth, m_nHeight), null);
		// the current page covers the side the fold has not passed yet
		canvas.save();
		if (m_nDirection == FLIP_NEXT)
			canvas.clipRect(0, 0, m_fFoldX, m_nHeight);
		else
			canvas.clipRect(m_fFoldX, 0, m_nWidth, m_nHeight);
		if (m_bmpCurrent != null && !m_bmpCurrent.isRecycled())
			canvas.drawBitmap(m_bmpCurrent, null, new android.graphics.Rect(0, 0, m_nWidth, m_nHeight), null);
		canvas.restore();
		m_paint.setColor(0x60000000);
		m_paint.setStrokeWidth(4);
		canvas.drawLine(m_fFoldX, 0, m_fFoldX, m_nHeight, m_paint);
	}
}
