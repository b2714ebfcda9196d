/*
 * Holds a two-vertex line with a normal colour buffer and a highlight colour buffer. draw picks
 * the buffer by the selection flag and doubles the width when the line is selected.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Straight line between two points, drawn fWidth pixels wide; a selected line is highlighted.
 */
public class Line extends Primitive {

	private FloatBuffer	m_bufVertex;
	private ByteBuffer	m_bufColor;
	private ByteBuffer	m_bufSelect;
	private float		m_fWidth;
	private float[]		m_arStart;

	public Line(float x1, float y1, float z1, float x2, float y2, float z2, float fWidth, int r, int g, int b) {
		m_fWidth = fWidth;
		// The start point is kept separately for getPointPosition, because the vertex buffer is
		// never read back.
		m_arStart = new float[] { x1, y1, z1 };
		m_bufVertex = toBuffer(new float[] { x1, y1, z1, x2, y2, z2 });
		m_bufColor = colorBuffer(2, r, g, b, 0xff);
		m_bufSelect = colorBuffer(2, 0xff, 0xd2, 0xbe, 0xff);
	}

	@Override
	public void draw(GL10 gl) {
		gl.glTranslatef(m_fX, m_fY, m_fZ);
		gl.glLineWidth(m_bPointSelect ? m_fWidth * 2 : m_fWidth);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_bufVertex);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bPointSelect ? m_bufSelect : m_bufColor);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);
		// Resets the width, so later lines drawn without setting it get a width of 1.
		gl.glLineWidth(1f);
		gl.glTranslatef(-m_fX, -m_fY, -m_fZ);
	}

	/** The start point, when the line carries a point label. */
	@Override
	public float[] getPointPosition() {
		if (-1 < m_nPointIndex) {
			// The stored start point plus the offset from setPos, so the pick point follows the
			// line when it moves.
			return new float[] { m_fX + m_arStart[0], m_fY + m_arStart[1], m_fZ + m_arStart[2] };
		}
		return null;
	}
}
