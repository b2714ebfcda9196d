/*
 * Builds a horizontal box in the constructor from eight corners, one colour per corner and 36 byte
 * indices. draw moves to the set position, draws the 12 triangles and moves back.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Horizontal bar: from x = 0 to x = fLength, fHeight above and below its y origin and fDepth to
 * each side in z.
 */
public class HorzCube extends Primitive {

	private FloatBuffer	m_bufVertex;
	private ByteBuffer	m_bufColor;
	private ByteBuffer	m_bufIndex;

	public HorzCube(float fLength, float fHeight, float fDepth, int r, int g, int b, int a) {
		// Corners 0-3 lie at z = -fDepth and corners 4-7 at z = +fDepth; each set runs (0, -h),
		// (L, -h), (L, h), (0, h).
		m_bufVertex = toBuffer(new float[] {
				0, -fHeight, -fDepth,
				fLength, -fHeight, -fDepth,
				fLength, fHeight, -fDepth,
				0, fHeight, -fDepth,
				0, -fHeight, fDepth,
				fLength, -fHeight, fDepth,
				fLength, fHeight, fDepth,
				0, fHeight, fDepth,
		});
		byte r2 = (byte) r;	byte g2 = (byte) g;	byte b2 = (byte) b;	byte a2 = (byte) a;
		// 80% shade for the x = 0 corners. The byte casts wrap values over 127, but GL reads them
		// as unsigned.
		byte r1 = (byte) (r * 0.8);	byte g1 = (byte) (g * 0.8);	byte b1 = (byte) (b * 0.8);
		// the left end is darker, giving the bar a gradient along its length
		m_bufColor = toBuffer(new byte[] {
				r1, g1, b1, a2,
				r2, g2, b2, a2,
				r2, g2, b2, a2,
				r1, g1, b1, a2,
				r1, g1, b1, a2,
				r2, g2, b2, a2,
				r2, g2, b2, a2,
				r1, g1, b1, a2,
		});
		// same corner layout and winding as Cube
		m_bufIndex = toBuffer(new byte[] {
				0, 5, 4, 0, 1, 5,
				1, 6, 5, 1, 2, 6,
				2, 7, 6, 2, 3, 7,
				3, 4, 7, 3, 0, 4,
				4, 6, 7, 4, 5, 6,
				3, 1, 0, 3, 2, 1
		});
	}

	@Override
	public void draw(GL10 gl) {
		gl.glTranslatef(m_fX, m_fY, m_fZ);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_bufVertex);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufColor);
		gl.glDrawElements(GL10.GL_TRIANGLES, 36, GL10.GL_UNSIGNED_BYTE, m_bufIndex);
		// Translating back by the same amount restores the model-view matrix without a push and
		// pop.
		gl.glTranslatef(-m_fX, -m_fY, -m_fZ);
	}
}
