/*
 * Holds the settings of an animation that moves an atom along a polyline: the path points, whether
 * the atom turns to follow them, a target scale in percent, and a start and end opacity. Defaults
 * come from the constructor and InitDefaultSetting. When loading, serialize replaces them with
 * values read after the base fields, and newer archive versions add the scale and the opacity
 * pair.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.topapp.CArchiveX;

public class CustomPathAnimationAttrib extends AnimationBaseAttrib {

	private int m_nPathArrayIndex;
	private int m_nRenderQuality;

	/**
	 * This is the target scale in percent. The core divides it by 100 and treats 100 as no
	 * scaling.
	 */
	private int m_nPerception;
	private boolean m_bRotate;
	private boolean m_bSmoothMove;
	/**
	 * This stays null until serialize loads a path.
	 */
	private Point[] m_pointCollection;

	private int m_nStartOpacity;
	private int m_nEndOpacity;


	public CustomPathAnimationAttrib() {
		m_nPathArrayIndex = 0;
		m_pointCollection = null;
		m_nStartOpacity = 100;
		m_nEndOpacity = 100;
		super.AnimationBaseAttrib();
	}

	public int getRenderQuality() {
		return m_nRenderQuality;
	}

	public void setRenderQuality(int nQuality) {
		m_nRenderQuality = nQuality;
	}

	public int getPathArrayIndex() {
		return m_nPathArrayIndex;
	}

	public void setPathArrayIndex(int nPathArrayMutation) {
		m_nPathArrayIndex = nPathArrayMutation;
	}

	public int getPerception() {
		return m_nPerception;
	}

	public void setPerception(int nPerception) {
		m_nPerception = nPerception;
	}

	public boolean getRotate() {
		return m_bRotate;
	}

	public void setRotate(boolean bMode) {
		m_bRotate = bMode;
	}

	public boolean getSmoothMove() {
		return m_bSmoothMove;
	}

	public void setSmoothMove(boolean bMode) {
		m_bSmoothMove = bMode;
	}

	public Point[] getPointCollection() {
		return m_pointCollection;
	}

	public int getStartOpacity() {
		return m_nStartOpacity;
	}

	public int getEndOpacity() {
		return m_nEndOpacity;
	}

	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
		m_nRenderQuality = 30;
		m_bRotate = false;
		m_bSmoothMove = false;
		m_nPerception = 100;
	}

	@Override
	public void serialize(CArchiveX carc) throws PQSerializeException {
		super.serialize(carc);
		int nVersion = carc.getVersion("_Animation");
		if (true != carc.isStored()) {
			m_nRenderQuality = carc.toInt();
			m_bRotate = carc.toBoolean();
			m_bSmoothMove = carc.toBoolean();
			// The point count comes before the scale value, and the points follow the scale. These
			// reads must stay in this order to match the archive layout.
			int cnt = carc.toInt();
			// Versions before 102 carry no scale value, so m_nPerception keeps whatever it held
			// before the load.
			if (nVersion >= 102) {
				m_nPerception = carc.toInt();
			}
			m_pointCollection = new Point[cnt];
			// Each point is stored as two ints, x then y.
			for (int i = 0; i < cnt; i++) {
				int x = carc.toInt();
				int y = carc.toInt();
				Point pt = new Point(x, y);
				m_pointCollection[i] = pt;
			}
			if (nVersion >= 108) {
				int nOpacity = carc.toInt();
				// Both opacities are packed into one int, with the start in the high 16 bits and
				// the end in the low 16. For example, 0x00640032 gives start 100 and end 50.
				// Versions before 108 keep the constructor's 100 and 100.
				m_nStartOpacity = (nOpacity >> 16) & 0xFFFF;
				m_nEndOpacity = (nOpacity >> 0) & 0xFFFF;
			}
		}
	}

}
