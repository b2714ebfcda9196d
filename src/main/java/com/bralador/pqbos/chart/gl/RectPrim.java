/*
 * Builds one quad in the constructor from four corners, one colour per corner and a highlight
 * buffer. The quad is indexed twice with opposite windings, so face culling never hides it. draw
 * chooses the colour buffer by the selection flag.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Flat strip from (0, 0) to (fWidth, fHeight) in x/y, reaching fDepth to each side in z: a 3D line
 * segment, or with a zero height or width the floor and wall of the grid. Both sides are drawn.
 */
public class RectPrim extends Primitive {

	private FloatBuffer	m_bufVertex;
	private ByteBuffer	m_bufColor;
	private ByteBuffer	m_bufSelect;
	private ByteBuffer	m_bufIndex;

	public RectPrim(float fDepth, float fHeight, float fWidth, int r, int g, int b, int a) {
		// The edge from (0, 0) to (fWidth, fHeight) is swept in z from -fDepth to +fDepth; for
		// example, fHeight 0 gives a horizontal strip.
		m_bufVertex = toBuffer(new float[] {
				0, 0, -fDepth,
				fWidth, fHeight, -fDepth,
				fWidth, fHeight, fDepth,
				0, 0, fDepth,
		});
		// The -fDepth edge is drawn at 80% of the colour.
		byte r1 = (byte) (r * 0.8);	byte g1 = (byte) (g * 0.8);	byte b1 = (byte) (b * 0.8);
		byte r2 = (byte) r;	byte g2 = (byte) g;	byte b2 = (byte) b;	byte a2 = (byte) a;
		m_bufColor = toBuffer(new byte[] {
				r1, g1, b1, a2,
				r1, g1, b1, a2,
				r2, g2, b2, a2,
				r2, g2, b2, a2,
		});
		m_bufSelect = colorBuffer(4, 0xff, 0xd2, 0xbe, a);
		// front and back faces
		m_bufIndex = toBuffer(new byte[] { 0, 1, 2, 0, 2, 3, 0, 2, 1, 0, 3, 2 });
	}

	@Override
	public void draw(GL10 gl) {
		gl.glTranslatef(m_fX, m_fY, m_fZ);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_bufVertex);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bPointSelect ? m_bufSelect : m_bufColor);
		gl.glDrawElements(GL10.GL_TRIANGLES, 12, GL10.GL_UNSIGNED_BYTE, m_bufIndex);
		gl.glTranslatef(-m_fX, -m_fY, -m_fZ);
	}
}
