/*
 * Renders the chart on a GLSurfaceView by drawing the shared primitive list under a rotatable,
 * pannable camera and then overlaying text labels from a LabelMaker. GL calls onSurfaceCreated to
 * set GL state and build the label texture, onSurfaceChanged to set the viewport and frustum, and
 * then onDrawFrame for each frame. Each frame ends by copying the viewport and both matrices into
 * arrays. drawPointLabel projects every primitive through that copy to find the touched one, so it
 * depends on a frame having been drawn. The selection it finds is written into the primitives and
 * the LabelMaker, and drawList reads it on the next frame.
 */
package com.bralador.pqbos.chart.gl;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.bralador.pqbos.chart.PrimDefine;
import com.bralador.pqbos.chart.gl.text.LabelMaker;
import com.bralador.pqbos.chart.gl.text.Projector;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.library.GraphicLib;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ChartRenderer implements GLSurfaceView.Renderer {

	/**
	 * These camera controls are set from outside. mAngleX turns the scene about the y axis and
	 * mAngleY about the x axis, m_X/m_Y/m_Z shift the scene, and the mEye fields pan an eye that
	 * always looks straight down -z.
	 */
	public float 	mAngleX, mAngleY;
	public float	m_X = 0f, m_Y = 0f, m_Z = 0f;
	public float	mEyeX = 0f, mEyeY = 0f, mEyeZ = 10f;

	private Projector mProjector;
	private LabelMaker mLabels;
	private Paint   mLabelPaint;

	private int     mTextureID;
    
    /**
     * Scratch space for Projector.project: slots 0-3 hold the homogeneous input point, and slots 4
     * and 5 are read back as window x and y.
     */
    private float mScratch[] = new float[8];

	/**
	 * Snapshot of the last frame's viewport and matrices, read by drawPointLabel for hit testing.
	 */
	private int[] m_arViewPort = new int[4];
	private float[] m_arModelView = new float[16];
	private float[] m_arProjection = new float[16];
	
	private boolean m_bShowAllPointLabel = false;
	
	private ArrayList<TextLabel> m_alText;
	private ArrayList<TextLabel> m_alInfoText;

	private ArrayList<Primitive> m_alPrimitives;
    private float m_fBackR, m_fBackG, m_fBackB;
    
    private float m_fFontSize = 14f;
    
    private boolean m_bTranslucentBackground = false;

	private int mScrWidth;
	private int mScrHeight;
	
	private int m_nChartType = 0;

	/**
	 * The lists are stored by reference, so later changes by the caller reach the next frame for
	 * primitives, and reach the labels only when the surface is next created. The label font is 14
	 * scaled by GraphicLib.s_fScale, drawn in opaque white.
	 */
	public ChartRenderer(Context context, ArrayList<Primitive> alPrim, ArrayList<TextLabel> alText,
			ArrayList<TextLabel> alInfoText, 
			float r,float g, float b, boolean bShowAll, int nChartType ) {
		
		m_alPrimitives = alPrim;
		m_alText = alText;
		m_alInfoText = alInfoText;
		
        m_fBackR = r;
        m_fBackG = g;
        m_fBackB = b;

		mProjector = new Projector();
        mLabelPaint = new Paint();
        mLabelPaint.setTextSize(m_fFontSize * GraphicLib.s_fScale);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setARGB(0xff, 0xff, 0xff, 0xff);
        
        m_bShowAllPointLabel = bShowAll;
        m_nChartType = nChartType;
    }

	
	//============================================================
	// onSurfaceCreated.
	//============================================================
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		//--------------------------------------------------------
		// GL
		//--------------------------------------------------------
		// First, disable all features we aren't using.
		gl.glDisable(GL10.GL_DITHER);
      
		// Set a fast hint since we won't be doing perspective-corrected 
		// texture mapping or any other advanced rendering.
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		// Set the background color.
		if (m_bTranslucentBackground) {
			gl.glClearColor(0, 0, 0, 0);
		}
		else {
			gl.glClearColor(m_fBackR, m_fBackG, m_fBackB, 1);
		}

		// This tells GL to use the smoothest shading method.
		// Other values are GL10.GL_FLAT.
		gl.glShadeModel(GL10.GL_SMOOTH);

		// These tell GL to enable depth testing.
		// Ensures that polygons will be drawn
		// in the appropriate order
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glFrontFace(GL11.GL_CCW);
        
		// Generate two texture names and bind the first one as our
		// current 2D texture.
		int[] textures = new int[2];
		// Only the first texture name is kept, and onDrawFrame rebinds it before drawing labels.
		gl.glGenTextures(2, textures, 0);
		mTextureID = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
   		
		
		//--------------------------------------------------------
		// Text
		//--------------------------------------------------------
        if (mLabels != null) {
            mLabels.shutdown(gl);
        } else {
        	mLabels = new LabelMaker(true, 2048, 512);
        }
			
        mLabels.initialize(gl);

		mLabels.beginAdding();

		int nSize = m_alText.size();
		for (int i = 0; i < nSize; i++) {
			TextLabel label = m_alText.get(i);
			mLabels.add(label.getValue(), mLabelPaint, label);
		}

		nSize = m_alInfoText.size();
		for (int i = 0; i < nSize; i++) {
			TextLabel label = m_alInfoText.get(i);
			// Info labels go through addPoint rather than add.
			mLabels.addPoint(label.getValue(), mLabelPaint, label);
		}

		mLabels.endAdding(gl);
	}

	//============================================================
	// onSurfaceChanged.
	//============================================================
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		mScrWidth = w;
		mScrHeight = h;
		
		// Sets the current view port to the new size.
		gl.glViewport(0, 0, w, h);
		// The Projector keeps its own viewport and projection for placing labels, so both must be
		// refreshed on every resize.
		mProjector.setCurrentView(0, 0, w, h);
		
		// The ratio of width to height.
		float ratio = (float) w / h;
		float nearFront = 1;
		float farBack = 20;

		// Select the projection matrix and reset it.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Sets the projection matrix.
		gl.glFrustumf(-ratio, ratio, -1, 1, nearFront, farBack);
		mProjector.getCurrentProjection(gl);
	}

    //============================================================
    // onDrawFrame.
	//============================================================
	@Override
    public void onDrawFrame(GL10 gl) {
        gl.glDisable(GL10.GL_DITHER);
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        
        gl.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        
        // eye position, center position, up direction
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
		// The eye looks at the point directly below it on z = 0, so changing mEyeX or mEyeY pans
		// the view without tilting it.
		GLU.gluLookAt(gl, mEyeX, mEyeY, mEyeZ, mEyeX, mEyeY, 0f, 0f, 1.0f, 0.0f);

        // The rotations and translation come after the look-at, so they move the scene rather than
        // the camera.
        gl.glRotatef(mAngleX, 0f, 1f, 0f);
        gl.glRotatef(mAngleY, 1f, 0f, 0f);

		gl.glTranslatef(m_X, m_Y, m_Z);	// translate by x,y,z

        // Enable vertex, color and texture coordinate arrays.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// primitive
		if (m_alPrimitives != null){
			// Texturing is off while the primitives draw and is turned back on for labels. Back
			// faces of counter-clockwise-wound triangles are culled.
			gl.glDisable(GL10.GL_TEXTURE_2D);

	        gl.glShadeModel(GL10.GL_SMOOTH);
	        gl.glEnable(GL10.GL_CULL_FACE);
	        gl.glFrontFace(GL11.GL_CCW);
	        gl.glCullFace(GL10.GL_BACK);

	        Iterator<Primitive> iter = m_alPrimitives.iterator();
	        while (iter.hasNext()) {
				Primitive prim = iter.next();
				prim.draw(gl);
	        }
		}

		// text
		if (mLabels.getLabelCount() > 0) {
			// Enable textures.
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
			// The Projector takes the current model-view so that labels follow the rotation and
			// translation.
			mProjector.getCurrentModelView(gl);

			mLabels.beginDrawing(gl, mScrWidth, mScrHeight);
			drawList(gl);
			mLabels.endDrawing(gl);
		}
		
		// Saved at the end of the frame so that drawPointLabel, which runs outside the frame,
		// tests touches against what is on screen.
		gl.glGetIntegerv(GL11.GL_VIEWPORT, m_arViewPort, 0);
		((GL11)gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, m_arModelView, 0);
		((GL11)gl).glGetFloatv(GL11.GL_PROJECTION_MATRIX, m_arProjection, 0);
    }

	/**
	 * The two most recently drawn label rectangles, in window coordinates. They are not reset
	 * between frames, so the first label of a frame is tested against the last two of the previous
	 * frame.
	 */
	private RectF	m_objPrevRect = new RectF(0, 0, 0, 0);
	private RectF	m_obj2PrevRect = new RectF(0, 0, 0, 0);

	//============================================================
	// drawList.
	//============================================================
    private void drawList(GL10 gl) {
		// Skip overlapping labels only when there are more than three labels.
		boolean bRestrict = false;
		// Example: with 4 labels bRestrict is true and overlapping labels are skipped; with 3 or
		// fewer, every label is drawn.
		if (3 < mLabels.getLabelCount()) {
			bRestrict = true;
		}
		
    	for (int i=0; i < mLabels.getLabelCount(); i++) {
			LabelMaker.Label label = mLabels.getLabel(i);
			drawLabel( gl, label, label.m_fX, label.m_fY, label.m_fR, label.m_fG, label.m_fB, bRestrict);
		}
    	
		if (m_bShowAllPointLabel) {
			ArrayList<LabelMaker.Label> arLabel = mLabels.getAllPointLabel();
			// Stepping by 2 draws every other entry of the point label list.
			for (int i=0; i < arLabel.size(); i+=2) {
				LabelMaker.Label label = arLabel.get(i);
				drawLabel( gl, label, label.m_fX, label.m_fY, label.m_fR, label.m_fG, label.m_fB, bRestrict);
			}
		} 
		else {
			// Without show-all, only the selected legend range legendStart..legendEnd is drawn,
			// again every other entry, and only while a range and a selected point index are set.
			if (-1 < mLabels.getLegendStart() && -1 < m_objSelectPrim.getPointIndex() 
					&& -1 < mLabels.getLegendEnd()) {
				ArrayList<LabelMaker.Label> arLabel = mLabels.getAllPointLabel();
				for (int i = mLabels.getLegendStart(); i <= mLabels.getLegendEnd(); i+=2) {
					LabelMaker.Label label = arLabel.get(i);
					drawLabel( gl, label, label.m_fX, label.m_fY, label.m_fR, label.m_fG, label.m_fB, bRestrict);
				}
			}
		}

		// The selected point's label is drawn last, and getPointLabel2 is only consulted when that
		// first label exists.
		LabelMaker.Label label = mLabels.getPointLabel();
		if (label != null) {
			drawLabel( gl, label, label.m_fX, label.m_fY, label.m_fR, label.m_fG, label.m_fB, bRestrict);
			
			label = mLabels.getPointLabel2();
			if (label != null) {
				drawLabel( gl, label, label.m_fX, label.m_fY, label.m_fR, label.m_fG, label.m_fB, bRestrict);
			}
		}
    }
    
    //--------------------------------------------------------------
    // draw label
    //--------------------------------------------------------------
    private void drawLabel( GL10 gl, LabelMaker.Label label, float x, float y, 
    		float fR, float fG, float fB, boolean bRestrict ) {
		float width, height, left, bottom;
		RectF	objCurRect;

		// The label has to use the matrix projection, 
		// else the label will not rotate.
		mScratch[0] = x;
		mScratch[1] = y;
		// With z = 0 and w = 1, the label sits on the z = 0 plane of the current model-view.
		mScratch[2] = 0; 
		mScratch[3] = 1;
    	mProjector.project(mScratch, 0, mScratch, 4);
    	float winX = mScratch[4];
    	float winY = mScratch[5];

		height = label.height;
		width = label.width;
		// The label is centred on the projected point. For example, a 40 x 20 label at window
		// (100, 200) spans x 80..120 and y 190..210.
		left = winX - 0.5f*width;
		bottom = winY - 0.5f*height;

		objCurRect = new RectF(left, bottom, left+width, bottom+height);

		// Under bRestrict, a label is drawn only if it overlaps neither of the last two drawn
		// rectangles. Each drawn label pushes its rectangle into this two-slot history and drops
		// the oldest one.
		if (!objCurRect.intersect(m_objPrevRect) || !bRestrict) {
			if (!objCurRect.intersect(m_obj2PrevRect) || !bRestrict) {
				mLabels.draw(gl, label, left, bottom, fR, fG, fB);
				m_obj2PrevRect = m_objPrevRect;
				m_objPrevRect = objCurRect;
			}
		}
    }

    //============================================================
    // Point selection.
    //============================================================
    private Primitive m_objSelectPrim;
    
    /**
     * Picks the primitive nearest a touch at window pixel (x, y), measured from the top, by
     * projecting each primitive's point through the last frame's matrices. For non-line charts
     * only x matters: within 5 pixels selects and stops the scan, and within 13 selects but keeps
     * scanning, so the last primitive in range wins unless one is within 5. Example: points at
     * window x 100 and 110 with a touch at 108 give -8, a tentative pick, then 2, the final pick.
     * If nothing is in range, the previous selection stays and is highlighted again.
     */
    public void drawPointLabel(float x, float y) {
		float ratio = (float) mScrWidth / mScrHeight;
		
		int nRatioInt = 0;
		if (1.0f < ratio) {
			nRatioInt = -1;
		} 
		else if (1.0f == ratio) {
			nRatioInt = 0;
		} 
		else {
			nRatioInt = 1;
		}

		int nScrWidth = mScrWidth;
		int nScrHeight = mScrHeight;
		
		float[] winXY = new float[4];

		// Clearing the old highlight first ensures only the final pick ends up highlighted.
		if (m_objSelectPrim != null) {
			m_objSelectPrim.setPointSelect(false);
		}
		
        Iterator<Primitive> iter = m_alPrimitives.iterator();
        while (iter.hasNext()) {
			Primitive prim = iter.next();
			float[] fPos = prim.getPointPosition();
			if (fPos == null) {
				continue;
			}
			
			GLU.gluProject(fPos[0], fPos[1], fPos[2], m_arModelView, 0, m_arProjection, 0, m_arViewPort, 0, winXY, 0);
			if (m_nChartType != PrimDefine.LINE_CHART) {
				winXY[0] = winXY[0];
				winXY[1] = winXY[1];
				
				float	fDxMin = winXY[0] - x;
				if (-5 < fDxMin && fDxMin < 5) {
					m_objSelectPrim = prim;
					break;
				}

				if (-13 < fDxMin && fDxMin < 13) {
					m_objSelectPrim = prim;
				}
			}
			else {
				// A touch in the top 1/20 of the screen is treated as a legend tap. The projected
				// window y is flipped to the touch's top-left origin before comparing.
				if (y < nScrHeight/20) {	// select legend
					// Example: on an 800-pixel-high screen the legend band is y < 40. A marker
					// projected at window y 770 lies 30 pixels from the top, so a touch at y 25
					// gives fDy 5 and passes.
					float	fDy = (nScrHeight - winXY[1]) - y;
					if (-10 < fDy && fDy < 10) {
						// Only Cube legend markers count here. dx within -10..5 selects and stops
						// the scan, and within -35..10 selects tentatively; the window reaches
						// further for touches to the right of the marker.
						if (prim.getClass() == Cube.class) {
							winXY[0] = winXY[0] - x;
							winXY[1] = winXY[1] - y;
							

							if (-10 < winXY[0] && winXY[0] < 5 
								&& -10 < fDy && fDy < 10) {
								m_objSelectPrim = prim;
								break;
							}

							if (-35 < winXY[0] && winXY[0] < 10 
								&& -10 < fDy && fDy < 10) {
								m_objSelectPrim = prim;
							}
						}
					}
				} 
				else {	// select plot point
					// Outside the legend band only Line primitives count, using the same 5 and 13
					// pixel x rule as non-line charts.
					if (prim.getClass() == Line.class) {
						winXY[0] = winXY[0];
						winXY[1] = winXY[1];
						
						float	fDxMin = winXY[0] - x;
						if (-5 < fDxMin && fDxMin < 5) {
							m_objSelectPrim = prim;
							break;
						}

						if (-13 < fDxMin && fDxMin < 13) {
							m_objSelectPrim = prim;
						}
					}
				}
			}
        }
    	
		if (m_objSelectPrim != null) {
			m_objSelectPrim.setPointSelect(true);

			if (mLabels != null) {
				if (m_nChartType != PrimDefine.LINE_CHART) {
					// Non-line charts just pass the point index on.
					mLabels.setPointIndex(m_objSelectPrim.getPointIndex());
				}
				else {
					// Line charts toggle. Picking the same point and the same legend range as
					// shown clears the point index, while the same point with a different range
					// keeps it; both cases clear the range. A new point sets its index and copies
					// its range if either end is set, and otherwise clears the range.
					if (mLabels.getPointIndex() == m_objSelectPrim.getPointIndex()) {
						if (mLabels.getLegendStart() == m_objSelectPrim.getLegendStart() 
								&& mLabels.getLegendEnd() == m_objSelectPrim.getLegendEnd()) {
							mLabels.setPointIndex(-1);
						}
						else {
							mLabels.setPointIndex(m_objSelectPrim.getPointIndex());
						}
						mLabels.setLegendStart(-1);
						mLabels.setLegendEnd(-1);
					}
					else {
						mLabels.setPointIndex(m_objSelectPrim.getPointIndex());
						if (-1 < m_objSelectPrim.getLegendStart() || -1 < m_objSelectPrim.getLegendEnd()) {
							mLabels.setLegendStart(m_objSelectPrim.getLegendStart());
							mLabels.setLegendEnd(m_objSelectPrim.getLegendEnd());
						}
						else {
							mLabels.setLegendStart(-1);
							mLabels.setLegendEnd(-1);
						}
					}
				}
			}
		}
	}
}
