/*
 * Holds one Matrix as the image transform. The scale detector scales it around the pinch focus,
 * and a one-finger drag shifts it by the distance moved since the last event. setEnableArea resets
 * it to identity while turning touch handling on or off.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 손가락으로 옮기고 두 손가락으로 확대/축소하는 그림 뷰. setEnableArea(false) 면 움직이지 않는다.
 */
public class ViewTouchImage extends ImageView
{
	private final Matrix			m_objMatrix = new Matrix();
	private ScaleGestureDetector	m_objScaleDetector;
	private boolean					m_bEnableArea = false;
	private float					m_fLastX;
	private float					m_fLastY;

	public ViewTouchImage(Context context)
	{
		super(context);
		// The MATRIX scale type is what makes setImageMatrix take effect.
		setScaleType(ImageView.ScaleType.MATRIX);
		m_objScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				m_objMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(m_objMatrix);
				return true;
			}
		});
	}

	public void setEnableArea(boolean bEnable)
	{
		m_bEnableArea = bEnable;
		// Resets in both directions, so switching off also puts the image back unscaled and
		// unmoved.
		m_objMatrix.reset();
		setImageMatrix(m_objMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!m_bEnableArea)
			return super.onTouchEvent(event);
		// Every event goes to the detector first, so it can track pinches even when the pan below
		// is skipped.
		m_objScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_fLastX = event.getX();
				m_fLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Panning is skipped during a pinch or with more than one finger, but the last
				// position is still updated so the next drag starts from the current point.
				if (!m_objScaleDetector.isInProgress() && event.getPointerCount() == 1)
				{
					m_objMatrix.postTranslate(event.getX() - m_fLastX, event.getY() - m_fLastY);
					setImageMatrix(m_objMatrix);
				}
				m_fLastX = event.getX();
				m_fLastY = event.getY();
				break;
		}
		super.onTouchEvent(event);
		// Always returns true while enabled, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
