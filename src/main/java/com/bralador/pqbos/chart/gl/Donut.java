/*
 * Builds a ring slice as a flat triangle list once, in the constructor. Each one-degree step adds
 * top, bottom, outer and inner faces, and the first and last steps add the end walls, all written
 * through quad into arrays that become GL buffers. draw only moves to the position and hands the
 * buffers to GL. Pie reuses this with an inner radius of zero.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Ring slice between fInner and fOuter radius from nAngle1 to nAngle2 degrees (counter-clockwise
 * from +x), fDepth thick in z and centred on z = 0; the top faces +z.
 */
public class Donut extends Primitive {

	private FloatBuffer	m_bufVertex;
	private ByteBuffer	m_bufColor;
	private int			m_nCount;

	public Donut(float fOuter, float fInner, float fDepth, int nAngle1, int nAngle2, int r, int g, int b, int a) {
		// One step per whole degree. Equal or reversed angles still give one step, and in that
		// case both end walls are added in the same step.
		int nSteps = Math.max(1, nAngle2 - nAngle1);
		float h = fDepth / 2f;
		// 8 triangles a step plus 4 for the two end walls
		m_nCount = (nSteps * 8 + 4) * 3;
		// A 90-degree slice gives (90 * 8 + 4) * 3 = 2172 vertices, each with 3 floats and 4
		// colour bytes.
		float[] arV = new float[m_nCount * 3];
		byte[] arC = new byte[m_nCount * 4];
		// One-element array used as a write cursor that all quad calls share and advance.
		int[] nPos = new int[1];
		byte[] top = { (byte) r, (byte) g, (byte) b, (byte) a };
		// Sides use 80% of the colour. The byte cast wraps values over 127 to negative Java bytes,
		// which GL reads back as unsigned, so 255 * 0.8 still arrives as 204.
		byte[] side = { (byte) (r * 0.8), (byte) (g * 0.8), (byte) (b * 0.8), (byte) a };

		for (int k = 0; k < nSteps; k++) {
			double t0 = Math.toRadians(nAngle1 + (nAngle2 - nAngle1) * (double) k / nSteps);
			double t1 = Math.toRadians(nAngle1 + (nAngle2 - nAngle1) * (double) (k + 1) / nSteps);
			float[] i0t = pt(fInner, t0, h), o0t = pt(fOuter, t0, h), o1t = pt(fOuter, t1, h), i1t = pt(fInner, t1, h);
			float[] i0b = pt(fInner, t0, -h), o0b = pt(fOuter, t0, -h), o1b = pt(fOuter, t1, -h), i1b = pt(fInner, t1, -h);
			quad(arV, arC, nPos, top, i0t, o0t, o1t, i1t);		// top
			quad(arV, arC, nPos, side, i0b, i1b, o1b, o0b);	// bottom
			quad(arV, arC, nPos, side, o0b, o1b, o1t, o0t);	// outer rim
			quad(arV, arC, nPos, side, i0b, i0t, i1t, i1b);	// inner rim
			if (k == 0)
				quad(arV, arC, nPos, side, i0b, o0b, o0t, i0t);
			if (k == nSteps - 1)
				quad(arV, arC, nPos, side, i1b, i1t, o1t, o1b);
		}
		m_bufVertex = toBuffer(arV);
		m_bufColor = toBuffer(arC);
	}

	private static float[] pt(float fRadius, double dAngle, float z) {
		return new float[] { (float) (fRadius * Math.cos(dAngle)), (float) (fRadius * Math.sin(dAngle)), z };
	}

	/** Adds the quad p0-p1-p2-p3 (counter-clockwise seen from its front) as two triangles. */
	private static void quad(float[] arV, byte[] arC, int[] nPos, byte[] color, float[]... p) {
		int[] order = { 0, 1, 2, 0, 2, 3 };
		for (int o : order) {
			int n = nPos[0]++;
			System.arraycopy(p[o], 0, arV, n * 3, 3);
			System.arraycopy(color, 0, arC, n * 4, 4);
		}
	}

	@Override
	public void draw(GL10 gl) {
		gl.glTranslatef(m_fX, m_fY, m_fZ);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_bufVertex);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufColor);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, m_nCount);
		gl.glTranslatef(-m_fX, -m_fY, -m_fZ);
	}
}
