/*
 * Records finger strokes into an offscreen white bitmap and tracks the bounding box of the points
 * touched. A stroke is built as a smoothed Path while the finger moves, drawn on screen over the
 * bitmap, and painted into the bitmap on release. The bounding box, widened by 20 pixels and
 * clamped to the view, sets the region checkBitmapBound returns, which both the PNG save here and
 * the activity's BMP export use. The bitmap, its Canvas and the Path exist only after the first
 * size change.
 */
package com.bralador.pqbos.topatom.control.signature;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureView extends View implements ColorPickerDialog.OnColorChangedListener
{
	/**
	 * Minimum movement in pixels on either axis before a move event extends the path.
	 */
	private static final float	TOUCH_TOLERANCE= 4;
	private Paint	m_objPaint;
	/**
	 * Bounding box of recorded points; it counts as empty while right is below left or bottom
	 * below top.
	 */
	private float	m_Top, m_Left;
	private float	m_Bottom, m_Right;
	private float	mX, mY;
	private int		m_nWidth, m_nHeight;
	private Path	m_Path;
	private Paint	m_BitmapPaint;
	public Bitmap	m_Bitmap;
	private Canvas	m_Canvas;

	public SignatureView(Context pContext)
	{
		super(pContext);
		initPaint();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		initSize(w, h);
	}

	public Paint getPaint()
	{
		return this.m_objPaint;
	}

	protected void initPaint()
	{
		m_objPaint= new Paint();	// line type
		m_objPaint.setAntiAlias(true);
		m_objPaint.setDither(true);
		m_objPaint.setColor(0xff000000);
		m_objPaint.setStyle(Paint.Style.STROKE);
		m_objPaint.setStrokeJoin(Paint.Join.ROUND);
		m_objPaint.setStrokeCap(Paint.Cap.ROUND);
		m_objPaint.setStrokeWidth(12);
	}
	
	protected void initSize(int w, int h)
	{
		// The bitmap, canvas and path are created here on each size change, so earlier drawing is
		// discarded when the view is resized.
		m_Bitmap= Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		m_Canvas= new Canvas(m_Bitmap);
		m_Canvas.drawColor(Color.WHITE);
		m_Path= new Path();	//draw path
		m_BitmapPaint= new Paint(Paint.DITHER_FLAG);	//background type to draw bitmap
		m_nWidth= w;
		m_nHeight= h;
		resetBound();
	}

	protected void resetBound()
	{
		// Top and left start at the view width and bottom and right at 0, so checkBitmapBound sees
		// an empty box until a point is recorded.
		m_Top= m_nWidth;
		m_Left= m_nWidth;
		m_Bottom= 0;
		m_Right= 0;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.WHITE);
		// The committed bitmap goes first and the stroke in progress on top, so the live path
		// shows before it is committed on release.
		canvas.drawBitmap(m_Bitmap, 0, 0, m_BitmapPaint);
		canvas.drawPath(m_Path, m_objPaint);
	}

	private void touch_start(float x, float y)
	{
		m_Path.reset();
		m_Path.moveTo(x, y);
		mX= x;
		mY= y;
	}

	private void touch_move(float x, float y)
	{
		float dx= Math.abs(x - mX);
		float dy= Math.abs(y - mY);
		if(dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
		{
			checkBound(mX,mY);
			checkBound(x,y);
			// The previous point is the control point and the midpoint the end, which smooths the
			// curve between sampled positions.
			m_Path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX= x;
			mY= y;
		}
	}

	private void touch_up()
	{
		// Also records the last point, so a tap without movement still enlarges the bounding box.
		checkBound(mX,mY);
		m_Path.lineTo(mX, mY);
		// commit the path to our offscreen
		m_Canvas.drawPath(m_Path,m_objPaint);
		// kill this so we don't double draw
		m_Path.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x= event.getX();
		float y= event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				touch_start(x,y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x,y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touch_up();
				invalidate();
				break;
		}
		// Returning true for every event keeps the move and up events of the gesture coming to
		// this view.
		return true;
	}

	private void checkBound(float x,float y)
	{
		if(x < m_Left) m_Left= x;
		if(x > m_Right) m_Right= x;
		if(y < m_Top) m_Top= y;
		if(y > m_Bottom) m_Bottom= y;
	}
	
	public void clear()
	{
		resetBound();
		m_Path.reset();
		m_Canvas.drawColor(Color.WHITE);
		invalidate();
	}

	public Bitmap checkBitmapBound()
	{
		if((m_Right < m_Left) || (m_Bottom < m_Top))
		{
			return null;
		}
		// Adds a 20-pixel margin clamped to the view: bounds left 50, top 10, right 200, bottom
		// 100 in a 480x800 view give 30, 0, 220 and 120, so a 190x120 copy starting at (30,0).
		int nLeft= 0, nTop= 0, nWidth= 0, nHeight= 0;
		if(0 <= (m_Left - 20))
		{
			nLeft= (int)(m_Left - 20);
		}
		if(0 <= (m_Top - 20))
		{
			nTop= (int)(m_Top - 20);
		}

		nWidth= m_nWidth;
		if((m_Right + 20) < m_nWidth) nWidth= (int)(m_Right + 20);

		nHeight= m_nHeight;
		if((m_Bottom + 20) < m_nHeight) nHeight= (int)(m_Bottom + 20);

		return Bitmap.createBitmap(m_Bitmap, nLeft, nTop, nWidth - nLeft, nHeight - nTop);
	}
	
	public String saveBitmapToFile(Resources objResources)
	{
		// Returns the path, or an empty string when nothing is drawn or closing fails; PNG is
		// lossless, so the quality value 60 has no effect.
		Bitmap objBitmap= this.checkBitmapBound();
		if(objBitmap == null)
		{
			return "";
		}
		String strPath= FileLib.getTempPath() + "/signature.png";
		File objImage= new File(strPath);
		FileOutputStream pImageFile= null;

		try
		{
			pImageFile= new FileOutputStream(objImage);
			objBitmap.compress(Bitmap.CompressFormat.PNG, 60, pImageFile);
			try
			{
				pImageFile.flush();
				pImageFile.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();

				return "";
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return strPath;
	}
	
	@Override
	public void colorChanged(int color)
	{
		m_objPaint.setColor(color);
		invalidate(); //refresh screen
	}
	
	public void showColorPickerDialog()
	{
		// The dialog reports the chosen colour back to this view's colorChanged.
		new ColorPickerDialog(getContext(), this, m_objPaint.getColor()).show();
	}
}
