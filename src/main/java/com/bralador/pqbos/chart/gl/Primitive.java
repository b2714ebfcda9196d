/*
 * Base for the GL chart shapes. Subclasses build direct buffers with toBuffer and colorBuffer and
 * draw at the position given by setPos. The point index, the legend range and the selection flag
 * are only stored here, for callers to set and read.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the chart geometry: a position the shape is drawn at, and the point/legend label indexes
 * that let ChartRenderer select it.
 */
public abstract class Primitive {

	protected float m_fX, m_fY, m_fZ;
	protected boolean m_bPointSelect = false;
	/**
	 * -1 means no point label, and getPointPosition then returns null; any index of 0 or more
	 * makes the shape pickable.
	 */
	protected int m_nPointIndex = -1;
	protected int m_nLegendStart = -1;
	protected int m_nLegendEnd = -1;

	public abstract void draw(GL10 gl);

	public void setPos(float fX, float fY, float fZ) {
		m_fX = fX;
		m_fY = fY;
		m_fZ = fZ;
	}

	/** Position used to pick the shape, or null when it has no point label. */
	public float[] getPointPosition() {
		if (-1 < m_nPointIndex) {
			return new float[] { m_fX, m_fY, m_fZ };
		}
		return null;
	}

	public void setPointSelect(boolean bSelect) { m_bPointSelect = bSelect; }
	public void setPointIndex(int nIndex) { m_nPointIndex = nIndex; }
	public int getPointIndex() { return m_nPointIndex; }
	public void setLegendStart(int nIndex) { m_nLegendStart = nIndex; }
	public int getLegendStart() { return m_nLegendStart; }
	public void setLegendEnd(int nIndex) { m_nLegendEnd = nIndex; }
	public int getLegendEnd() { return m_nLegendEnd; }

	//============================================================
	// Buffer helpers for the subclasses.
	//============================================================
	protected static FloatBuffer toBuffer(float[] ar) {
		// GL reads client arrays from direct memory in native byte order; each float takes 4
		// bytes.
		ByteBuffer vbb = ByteBuffer.allocateDirect(ar.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = vbb.asFloatBuffer();
		fb.put(ar);
		// Rewinding after put makes GL start reading at the first element.
		fb.position(0);
		return fb;
	}

	/**
	 * Byte data has no byte order, so no order call is needed here.
	 */
	protected static ByteBuffer toBuffer(byte[] ar) {
		ByteBuffer bb = ByteBuffer.allocateDirect(ar.length);
		bb.put(ar);
		bb.position(0);
		return bb;
	}

	/** nCount copies of one RGBA colour. */
	protected static ByteBuffer colorBuffer(int nCount, int r, int g, int b, int a) {
		byte[] ar = new byte[nCount * 4];
		for (int i = 0; i < nCount; i++) {
			ar[i * 4] = (byte) r;
			ar[i * 4 + 1] = (byte) g;
			ar[i * 4 + 2] = (byte) b;
			ar[i * 4 + 3] = (byte) a;
		}
		return toBuffer(ar);
	}
}
