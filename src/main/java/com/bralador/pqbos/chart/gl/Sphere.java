/*
 * Builds a latitude-longitude sphere in the constructor. It makes an (n+1) by (n+1) grid of
 * vertices whose shade fades with latitude, then two triangles per grid cell as short indices.
 * draw selects the normal or the highlight colours and draws the indexed triangles.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Sphere of radius fRadius centred on its origin, made of fSteps stacks and fSteps slices; lighter
 * at the top. A selected sphere is highlighted.
 */
public class Sphere extends Primitive {

	private FloatBuffer	m_bufVertex;
	private ByteBuffer	m_bufColor;
	private ByteBuffer	m_bufSelect;
	private ShortBuffer	m_bufIndex;
	private int			m_nIndexCount;

	public Sphere(float fRadius, float fSteps, int r, int g, int b, int a) {
		// At least 3 steps are used, and a fractional fSteps is truncated.
		int n = Math.max(3, (int) fSteps);
		// One extra row and column repeat the poles and the seam at 0 and 2 pi, so every cell has
		// four corners of its own.
		int nRow = n + 1;
		float[] arVertex = new float[nRow * nRow * 3];
		byte[] arColor = new byte[nRow * nRow * 4];
		for (int i = 0; i <= n; i++) {
			double dPhi = Math.PI * i / n;
			for (int j = 0; j <= n; j++) {
				double dTheta = 2 * Math.PI * j / n;
				int k = i * nRow + j;
				arVertex[k * 3] = (float) (fRadius * Math.sin(dPhi) * Math.cos(dTheta));
				arVertex[k * 3 + 1] = (float) (fRadius * Math.cos(dPhi));
				arVertex[k * 3 + 2] = (float) (fRadius * Math.sin(dPhi) * Math.sin(dTheta));
				// The shade runs from 1.0 at the top pole (i = 0) to 0.6 at the bottom; with n =
				// 10, row 5 gets 0.8.
				double dShade = 1.0 - 0.4 * i / n;
				arColor[k * 4] = (byte) (r * dShade);
				arColor[k * 4 + 1] = (byte) (g * dShade);
				arColor[k * 4 + 2] = (byte) (b * dShade);
				arColor[k * 4 + 3] = (byte) a;
			}
		}
		// two triangles per cell, counter-clockwise seen from outside
		m_nIndexCount = n * n * 6;
		// n = 10 gives 121 vertices and 10 * 10 * 6 = 600 indices.
		short[] arIndex = new short[m_nIndexCount];
		int p = 0;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				// Indices are 16-bit, so (n+1)^2 must not exceed 65536. The short cast keeps the
				// low 16 bits, which GL reads as unsigned.
				short s0 = (short) (i * nRow + j), s1 = (short) (s0 + 1);
				short s2 = (short) (s0 + nRow), s3 = (short) (s2 + 1);
				arIndex[p++] = s0; arIndex[p++] = s1; arIndex[p++] = s2;
				arIndex[p++] = s1; arIndex[p++] = s3; arIndex[p++] = s2;
			}
		}
		m_bufVertex = toBuffer(arVertex);
		m_bufColor = toBuffer(arColor);
		m_bufSelect = colorBuffer(nRow * nRow, 0xff, 0xd2, 0xbe, a);
		ByteBuffer ibb = ByteBuffer.allocateDirect(arIndex.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		m_bufIndex = ibb.asShortBuffer();
		m_bufIndex.put(arIndex);
		m_bufIndex.position(0);
	}

	@Override
	public void draw(GL10 gl) {
		gl.glTranslatef(m_fX, m_fY, m_fZ);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_bufVertex);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bPointSelect ? m_bufSelect : m_bufColor);
		gl.glDrawElements(GL10.GL_TRIANGLES, m_nIndexCount, GL10.GL_UNSIGNED_SHORT, m_bufIndex);
		gl.glTranslatef(-m_fX, -m_fY, -m_fZ);
	}
}
