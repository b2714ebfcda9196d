/*
 * Holds start and end angles, a direction and a clock direction for the metronome animation on top
 * of the base attributes. These four ints get no defaults of their own, so they start at 0 until
 * loaded.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class MetromoneAnimationAttrib extends AnimationBaseAttrib {	
	
	private int m_nStartAngle;
	private int m_nEndAngle;
	private int m_nDirection;
	private int m_nClockDirection;
		
	public MetromoneAnimationAttrib() {		
		super.AnimationBaseAttrib();
	}
	
	public int getStartAngle() { return m_nStartAngle; }
	public void setStartAngle(int m_nStartAngle) { this.m_nStartAngle = m_nStartAngle; }
	
	public int getEndAngle() { return m_nEndAngle; }
	public void setEndAngle(int _endAngle) { m_nEndAngle = _endAngle; }
	
	public int getDirection() { return m_nDirection; }
	public void setDirection(int _direction) { m_nDirection = _direction; }
	
	public int getClockDirection() { return m_nClockDirection; }
	public void setClockDirection(int _direction) { m_nClockDirection = _direction; }

	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
	}
	
	@Override
	public void serialize(CArchiveX archiveX) throws PQSerializeException {
		super.serialize(archiveX);
		
		// On load the four values are read in the fixed order start angle, end angle, direction,
		// clock direction; on store nothing beyond the base class's data is written here.
		if (archiveX.isStored() != true) {
			
			m_nStartAngle = archiveX.toInt();
			m_nEndAngle = archiveX.toInt();
			
			m_nDirection = archiveX.toInt();
			m_nClockDirection = archiveX.toInt();
		}
	}
	

}
