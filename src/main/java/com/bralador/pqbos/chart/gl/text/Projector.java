/*
 * Maps points from model space to window coordinates, gluProject-style, using a modelview and a
 * projection matrix copied from a MatrixTrackingGL plus a viewport. Callers set the viewport with
 * setCurrentView and refresh the matrices with getCurrentProjection and getCurrentModelView before
 * projecting. Each refresh clears the cached product, so the next project call rebuilds it.
 */
package com.bralador.pqbos.chart.gl.text;

import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

/**
 * Projects model coordinates to window coordinates with the matrices last read from a
 * MatrixTrackingGL.
 */
public class Projector {

	private float[]	m_arModelView = new float[16];
	private float[]	m_arProjection = new float[16];
	/**
	 * Cached projection times modelview, valid only while m_bMVPComputed is true.
	 */
	private float[]	m_arMVP = new float[16];
	private boolean	m_bMVPComputed;
	private int		m_nX, m_nY, m_nWidth, m_nHeight;

	public Projector() {
		Matrix.setIdentityM(m_arModelView, 0);
		Matrix.setIdentityM(m_arProjection, 0);
	}

	public void setCurrentView(int x, int y, int width, int height) {
		m_nX = x;
		m_nY = y;
		m_nWidth = width;
		m_nHeight = height;
	}

	/** obj holds x, y, z, w at objOffset; writes window x, y, depth and w at winOffset. */
	public void project(float[] obj, int objOffset, float[] win, int winOffset) {
		if (!m_bMVPComputed) {
			Matrix.multiplyMM(m_arMVP, 0, m_arProjection, 0, m_arModelView, 0);
			m_bMVPComputed = true;
		}
		Matrix.multiplyMV(win, winOffset, m_arMVP, 0, obj, objOffset);
		// Perspective divide, then viewport mapping. With x 0 and width 800, a normalised x of 0.5
		// gives 800 * 1.5 * 0.5 = 600. Depth goes from -1..1 to 0..1, and win[winOffset + 3] keeps
		// the clip w.
		float rw = 1.0f / win[winOffset + 3];
		win[winOffset] = m_nX + m_nWidth * (win[winOffset] * rw + 1.0f) * 0.5f;
		win[winOffset + 1] = m_nY + m_nHeight * (win[winOffset + 1] * rw + 1.0f) * 0.5f;
		win[winOffset + 2] = (win[winOffset + 2] * rw + 1.0f) * 0.5f;
	}

	public void getCurrentProjection(GL10 gl) {
		getMatrix(gl, GL10.GL_PROJECTION, m_arProjection);
	}

	public void getCurrentModelView(GL10 gl) {
		getMatrix(gl, GL10.GL_MODELVIEW, m_arModelView);
	}

	private void getMatrix(GL10 gl, int nMode, float[] ar) {
		// gl must be a MatrixTrackingGL or the cast throws, and the GL matrix mode is left at
		// nMode afterwards.
		MatrixTrackingGL gl2 = (MatrixTrackingGL) gl;
		gl2.glMatrixMode(nMode);
		gl2.getMatrix(ar, 0);
		m_bMVPComputed = false;
	}
}
