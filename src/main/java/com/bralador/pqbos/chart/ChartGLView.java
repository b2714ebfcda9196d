/*
 * An OpenGL surface that draws a chart through a ChartRenderer built from the given primitives,
 * labels and grid colour, and turns touches into changes of that renderer's state. Depending on
 * the touch type, a drag places a point label, rotates the view or pans it, while setZoomInOut
 * moves the eye distance in fixed steps. initChartGLView swaps the renderer, and the GL thread
 * picks up the new one on its next frame.
 */
package com.bralador.pqbos.chart;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bralador.pqbos.chart.gl.ChartRenderer;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.text.MatrixTrackingGL;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class ChartGLView extends GLSurfaceView
{
	protected ChartRenderer m_objRenderer;
	private SurfaceHolder m_SurfaceHolder;
	/**
	 * Rotation change per pixel dragged: a 40-pixel horizontal drag adds 22.5 to mAngleX.
	 */
	private final float TOUCH_SCALE_FACTOR = 0.5625f;
	
	/**
	 * Last touch position, updated on every event. Each move is measured from the previous event,
	 * and the first move from the touch-down point.
	 */
	private float mPreviousX;
	private float mPreviousY;
	
	private int m_nTouchType;
	private boolean m_bTranslucentBackground = false;
	private boolean m_b3d;
	
	public ChartGLView(final Context oContext, ArrayList<Primitive> oPrimitives, ArrayList<TextLabel> oLabels, ArrayList<TextLabel> oFixedLabels, boolean b3d, Color gridColor, int nTouchType, boolean bPointLabel, int fontSize)
	{
		super(oContext);
		
		// Picks a config without a depth buffer; GLSurfaceView needs this before setRenderer is
		// called.
		this.setEGLConfigChooser(false);
		this.m_b3d = b3d;
		m_nTouchType = nTouchType;
		m_objRenderer = new ChartRenderer(oContext, oPrimitives, oLabels, oFixedLabels, gridColor.getfRed(), gridColor.getfGreen(), gridColor.getfBlue(), bPointLabel, fontSize);
		
		// Every GL handed to the renderer is wrapped in a MatrixTrackingGL.
		this.setGLWrapper(new GLWrapper() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * android.opengl.GLSurfaceView.GLWrapper#wrap(javax.microedition
			 * .khronos.opengles.GL)
			 */
			public GL wrap(GL gl) {
				return new MatrixTrackingGL(gl);
			}
		});
		
		if (m_bTranslucentBackground)
		{
			this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			this.getHolder().setFormat(PixelFormat.RGBA_8888);
		}
		
		// GLSurfaceView takes one renderer per view, so the view's renderer forwards to whichever
		// chart renderer is current; one put in by initChartGLView is set up on its first frame.
		this.setRenderer(new Renderer() {
			private ChartRenderer m_objReady;
			private int m_nWidth, m_nHeight;
			public void onSurfaceCreated(GL10 gl, EGLConfig config) { (m_objReady = m_objRenderer).onSurfaceCreated(gl, config); }
			public void onSurfaceChanged(GL10 gl, int w, int h) { m_nWidth = w; m_nHeight = h; m_objReady.onSurfaceChanged(gl, w, h); }
			public void onDrawFrame(GL10 gl) {
				if (m_objReady != m_objRenderer) { onSurfaceCreated(gl, null); onSurfaceChanged(gl, m_nWidth, m_nHeight); }
				m_objReady.onDrawFrame(gl);
			}
		});
		// Redraws continuously, so state changed by touch shows on the next frame.
		this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	
	/**
	 * Replaces the chart renderer after construction; the view's own renderer draws it from the
	 * next frame.
	 */
	public void initChartGLView(final Context oContext, ArrayList<Primitive> oPrimitives, ArrayList<TextLabel> oLabels, ArrayList<TextLabel> oFixedLabels, boolean b3d, Color gridColor, int nTouchType, boolean bPointLabel, int fontSize)
	{
		this.m_b3d = b3d;
		m_nTouchType = nTouchType;
		m_objRenderer = new ChartRenderer(oContext, oPrimitives, oLabels, oFixedLabels, gridColor.getfRed(), gridColor.getfGreen(), gridColor.getfBlue(), bPointLabel, fontSize);
	}
	
	/**
	 * Returns the current chart renderer, not the forwarding renderer installed on the surface.
	 */
	public Renderer getRenderer()
	{
		return m_objRenderer;
	}
	
	public void setTouchType(int nTouchType)
	{
		m_nTouchType = nTouchType;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// MotionEvent reports input details from the touch screen
		// and other input controls.
		
		float x = e.getX();
		float y = e.getY();
		
		switch (e.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// A touch down always places a point label at the touch, whatever the touch type.
				m_objRenderer.drawPointLabel(x, y);
				break;
			
			case MotionEvent.ACTION_MOVE:
				
				// 0: 포인트 라벨, 2: 회전, 그 외: 이동
				if (m_nTouchType == 0)
				{
					m_objRenderer.drawPointLabel(x, y);
				} else
				{
					float dx = x - mPreviousX;
					float dy = y - mPreviousY;
					
					if (m_nTouchType == 2)
					{
						m_objRenderer.mAngleX += dx * TOUCH_SCALE_FACTOR;
						m_objRenderer.mAngleY += dy * TOUCH_SCALE_FACTOR;
					} else
					{
						// Pans one unit per 30 pixels, and y is added because screen y grows
						// downward. Dragging 30 px right and 30 px down lowers m_X by 1 and raises
						// m_Y by 1.
						m_objRenderer.m_X = (m_objRenderer.m_X) - (dx / 30);
						m_objRenderer.m_Y = (m_objRenderer.m_Y) + (dy / 30);
					}
					
					requestRender();
				}
				
				break;
		}
		
		mPreviousX = x;
		mPreviousY = y;
		
		return true;
	}
	
	/**
	 * Steps the eye distance by 2: zoom in only from 4 or more, zoom out only from 16 or less.
	 * From 4, one zoom in gives 2 and a further one is refused.
	 */
	public void setZoomInOut(boolean bZoomIn)
	{
		if (bZoomIn)
		{
			if (m_objRenderer.mEyeZ >= 4.0)
				m_objRenderer.mEyeZ -= 2.0;
		}
		else
		{
			if (m_objRenderer.mEyeZ <= 16.0)
				m_objRenderer.mEyeZ += 2.0;
		}
	}
	
}
