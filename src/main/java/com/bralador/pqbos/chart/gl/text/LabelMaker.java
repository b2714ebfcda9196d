/*
 * Packs chart texts into one bitmap, uploads it as a texture and draws each text as a textured
 * quad in window coordinates. The calls go in a fixed order. initialize creates the texture.
 * beginAdding clears both lists and starts a fresh bitmap, add and addPoint render texts into it
 * row by row, and endAdding uploads and frees the bitmap. Then, each frame, beginDrawing sets an
 * orthographic view, draw is called once per label, and endDrawing restores the GL state. The
 * point index and legend range are only held here for the caller.
 */
package com.bralador.pqbos.chart.gl.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bralador.pqbos.library.GraphicLib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws chart texts into one texture strike and puts them on screen as textured quads. Axis texts
 * (add) are always drawn; point texts (addPoint) come in value/category pairs and are drawn for the
 * selected point or legend range.
 */
public class LabelMaker {

	/** One text in the strike, with its model position and colour. */
	public static class Label {
		/**
		 * width and height are in pixels; u0 to v1 give the label's rectangle in the texture as
		 * fractions from 0 to 1.
		 */
		public float width, height;
		public float m_fX, m_fY, m_fR, m_fG, m_fB;
		float u0, v0, u1, v1;
	}

	private boolean	m_bFullColor;
	private int		m_nStrikeWidth, m_nStrikeHeight;
	private int		m_nTextureID = 0;

	private Bitmap	m_bitmap;
	private Canvas	m_canvas;
	/**
	 * Packing cursor: m_nU is the next free x in the current row, m_nV is the top of that row, and
	 * m_nLineHeight is the tallest label in it so far.
	 */
	private int		m_nU, m_nV, m_nLineHeight;

	private ArrayList<Label> m_alLabels = new ArrayList<Label>();
	private ArrayList<Label> m_alPointLabels = new ArrayList<Label>();

	private int		m_nPointIndex = -1;
	private int		m_nLegendStart = -1;
	private int		m_nLegendEnd = -1;

	/**
	 * Scratch buffers for 4 two-float vertices, overwritten by every draw call.
	 */
	private FloatBuffer m_bufVertex;
	private FloatBuffer m_bufTexture;

	public LabelMaker(boolean bFullColor, int nStrikeWidth, int nStrikeHeight) {
		m_bFullColor = bFullColor;
		m_nStrikeWidth = nStrikeWidth;
		m_nStrikeHeight = nStrikeHeight;
		m_bufVertex = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		m_bufTexture = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public void initialize(GL10 gl) {
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		m_nTextureID = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_nTextureID);
		// No mipmaps are made, so the minifying filter must be one that does not use mipmaps.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	}

	public void shutdown(GL10 gl) {
		// Only a nonzero id is deleted, and it is then set to 0, so a second call does nothing.
		if (gl != null && m_nTextureID != 0) {
			gl.glDeleteTextures(1, new int[] { m_nTextureID }, 0);
			m_nTextureID = 0;
		}
	}

	public void beginAdding() {
		m_alLabels.clear();
		m_alPointLabels.clear();
		// With ALPHA_8 the bitmap keeps only coverage, and the text colour then comes from
		// glColor4f under MODULATE.
		m_bitmap = Bitmap.createBitmap(m_nStrikeWidth, m_nStrikeHeight,
				m_bFullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8);
		m_canvas = new Canvas(m_bitmap);
		m_bitmap.eraseColor(0);
		// Rewinds the cursor, so the new bitmap fills from its top left corner.
		m_nU = m_nV = m_nLineHeight = 0;
	}

	public void add(String strText, Paint paint, TextLabel text) {
		m_alLabels.add(makeLabel(strText, paint, text));
	}

	public void addPoint(String strText, Paint paint, TextLabel text) {
		m_alPointLabels.add(makeLabel(strText, paint, text));
	}

	/** Writes the text into the strike, row by row. */
	private Label makeLabel(String strText, Paint paint, TextLabel text) {
		if (strText == null)
			strText = "";
		// A positive text size replaces the paint's size. The change is made on a copy, so the
		// caller's Paint is left unchanged.
		if (0 < text.getTextSize()) {
			paint = new Paint(paint);
			paint.setTextSize(text.getTextSize() * GraphicLib.s_fScale);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// One pixel of padding on each side; a text wider than the strike is cut to the strike's
		// width.
		int nWidth = Math.min(m_nStrikeWidth, (int) Math.ceil(paint.measureText(strText)) + 2);
		int nHeight = (int) Math.ceil(fm.descent - fm.ascent) + 2;
		// Moves to a new row when the text would pass the right edge. For example, with a strike
		// 256 wide, m_nU at 200 and a width of 70, the text starts at x 0, below the tallest label
		// of the row.
		if (m_nStrikeWidth < m_nU + nWidth) {
			m_nU = 0;
			m_nV += m_nLineHeight;
			m_nLineHeight = 0;
		}
		// ascent is negative, so m_nV + 1 - ascent sets the baseline low enough for the tallest
		// glyphs to stay inside the row.
		m_canvas.drawText(strText, m_nU + 1, m_nV + 1 - fm.ascent, paint);

		Label label = new Label();
		label.width = nWidth;
		label.height = nHeight;
		label.m_fX = text.getX();
		label.m_fY = text.getY();
		label.m_fR = text.getR();
		label.m_fG = text.getG();
		label.m_fB = text.getB();
		label.u0 = (float) m_nU / m_nStrikeWidth;
		label.u1 = (float) (m_nU + nWidth) / m_nStrikeWidth;
		label.v0 = (float) m_nV / m_nStrikeHeight;
		label.v1 = (float) (m_nV + nHeight) / m_nStrikeHeight;

		m_nU += nWidth;
		m_nLineHeight = Math.max(m_nLineHeight, nHeight);
		return label;
	}

	public void endAdding(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_nTextureID);
		// The bitmap is recycled right after the upload, so any further add calls need a new
		// beginAdding first.
		android.opengl.GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, m_bitmap, 0);
		m_bitmap.recycle();
		m_bitmap = null;
		m_canvas = null;
	}

	public int getLabelCount() { return m_alLabels.size(); }
	public Label getLabel(int i) { return m_alLabels.get(i); }
	public ArrayList<Label> getAllPointLabel() { return m_alPointLabels; }

	/** The value text of the selected point, or null. */
	public Label getPointLabel() {
		// An index outside the list returns null instead of throwing.
		if (-1 < m_nPointIndex && m_nPointIndex < m_alPointLabels.size())
			return m_alPointLabels.get(m_nPointIndex);
		return null;
	}

	/** The category text that follows the selected point's value text, or null. */
	public Label getPointLabel2() {
		if (-1 < m_nPointIndex && m_nPointIndex + 1 < m_alPointLabels.size())
			return m_alPointLabels.get(m_nPointIndex + 1);
		return null;
	}

	public int getPointIndex() { return m_nPointIndex; }
	public void setPointIndex(int nIndex) { m_nPointIndex = nIndex; }
	public int getLegendStart() { return m_nLegendStart; }
	public void setLegendStart(int nIndex) { m_nLegendStart = nIndex; }
	public int getLegendEnd() { return m_nLegendEnd; }
	public void setLegendEnd(int nIndex) { m_nLegendEnd = nIndex; }

	/** Switches to window coordinates (origin bottom left) for draw(). */
	public void beginDrawing(GL10 gl, float fViewWidth, float fViewHeight) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_nTextureID);
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Colours come from glColor4f in draw, so the per-vertex colour array stays off until
		// endDrawing.
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// One unit per pixel, with y growing upward from the bottom edge.
		gl.glOrthof(0.0f, fViewWidth, 0.0f, fViewHeight, 0.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// offsets for even rasterization
		gl.glTranslatef(0.375f, 0.375f, 0.0f);
	}

	public void draw(GL10 gl, Label label, float x, float y, float fR, float fG, float fB) {
		// Vertices in strip order: bottom left, bottom right, top left, top right, with (x, y) as
		// the bottom left corner.
		m_bufVertex.put(new float[] { x, y, x + label.width, y, x, y + label.height, x + label.width, y + label.height });
		m_bufVertex.position(0);
		// v1 goes with the bottom vertices, because bitmap rows run downward while window y runs
		// upward.
		m_bufTexture.put(new float[] { label.u0, label.v1, label.u1, label.v1, label.u0, label.v0, label.u1, label.v0 });
		m_bufTexture.position(0);
		gl.glColor4f(fR, fG, fB, 1f);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, m_bufVertex);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_bufTexture);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	public void endDrawing(GL10 gl) {
		// Undoes beginDrawing: the colour goes back to white, blending is turned off, the depth
		// test and the colour array are turned back on, and both pushed matrices are popped,
		// leaving model-view as the current mode.
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
	}
}
