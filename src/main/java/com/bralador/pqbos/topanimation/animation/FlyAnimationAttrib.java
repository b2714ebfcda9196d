/*
 * Holds the fly animation's direction, start position and fade flag on top of the base attributes.
 * serialize only reads these on load: it takes the version and the three values in order. It then
 * records the target atom's left and top margins as its base position and remaps start positions
 * from files older than version 108.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class FlyAnimationAttrib extends AnimationBaseAttrib {
	
	private int m_nFlyDirection;	// 날아갈 수 있는 방향
	private int m_nFlyPosition;		// 시작 위치
	private boolean m_bFadeInOut;	// 날아갈 때 페이드 아웃 유무
	
	public FlyAnimationAttrib() {
		super.AnimationBaseAttrib();
	}	

	public boolean getFadeInOut() { return m_bFadeInOut; }
	public void setFadeInOut(boolean _val) { m_bFadeInOut = _val; }

	public int getFlyPosition() { return m_nFlyPosition; }
	public void setFlyPosition(int _fly) { m_nFlyPosition = _fly; }
	
	public int getFlyDirection() { return m_nFlyDirection; }
	public void setFlyDirection(int _direction) { m_nFlyDirection = _direction; }

	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
		m_nFlyDirection = 0;
		// The default start position is -2, the same value that old files' position 0 is mapped
		// to.
		m_nFlyPosition = -2;
		m_bFadeInOut = false;
	}
	
	@Override
	public void serialize(CArchiveX archiveX) throws PQSerializeException {
		super.serialize(archiveX);
		int nVersion = 0;
		if (archiveX.isStored() != true) {
			nVersion = archiveX.getVersion("_Animation");
			m_nFlyDirection = archiveX.toInt();
			m_nFlyPosition = archiveX.toInt();
			m_bFadeInOut = archiveX.toBoolean();

			// Loading needs a target atom that is already set, since its rect margins are read
			// here.
			Atom targetAtom = getTargetAtom();
			targetAtom.setAtomBaseLeft(targetAtom.getRect().getMarginLeft());
			targetAtom.setAtomBaseTop(targetAtom.getRect().getMarginTop());

			// 구버전 파일의 시작 위치 값 변환
			if (108 > nVersion)
			{
				switch(m_nFlyPosition)
				{
				  case 0 :
					  m_nFlyPosition = -2; break;
				  case 1 :
					  m_nFlyPosition = -3; break;
				}
			}
		}
	}
	
}
