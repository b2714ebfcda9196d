/*
 * Mutable holder that pairs a path position with a rotation in degrees. CustomPathAnimationCore
 * builds a list of these for the interior points of a path and passes it to the atom through
 * setarDgree.
 */
package com.bralador.pqbos.topanimation.animation;

public class CustomPathAniamtionRotate {


    private float m_nX;
    private float m_nY;
	private float m_nDgree;  

	/**
	 * The core passes x and y already scaled and centred on the atom, not raw path coordinates.
	 */
	public CustomPathAniamtionRotate(float x, float y, float dgree) {

		m_nX = x;
        m_nY = y;
		m_nDgree = dgree;

	}


    public float getX() {
        return m_nX;
    }

    public void setX(float m_nX) {
        this.m_nX = m_nX;
    }

    public float getY() {
        return m_nY;
    }

    public void setY(float m_nY) {
        this.m_nY = m_nY;
    }

    public float getDgree() {
        return m_nDgree;
    }

    public void setDgree(float m_nDgree) {
        this.m_nDgree = m_nDgree;
    }
}
