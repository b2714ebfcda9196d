/*
 * Holds the settings of a straight-path move: direction, perception size, start and end points,
 * and start and end opacity. serialize reads them after the base settings when loading. Checks on
 * the "_Animation" archive version decide whether perception and opacity are present. After
 * loading, it records the target atom's current margins as its base position.
 * StraightPathAnimationCore.toPlay compares that position later to tell whether the atom has
 * moved.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.topapp.CArchiveX;

public class StraightPathAnimationAttrib extends AnimationBaseAttrib 
{
	private int m_nMoveDirection;							///<  움직이는 방향
	private int m_nPerception;							///<  원근감 사이즈 (100:정상, 100이상:크게, 100이하:작게)
	private Point  m_ptMoveStart;						///<  시작 위치
	private Point  m_ptMoveEnd;						///<  끝 위치
	/**
	 * Both opacities start at 100 and keep that value when the archive version is below 108.
	 */
	private int m_nStartOpacity = 100;						///<  이동 시작 불투명도
	private int m_nEndOpacity = 100;							///<  이동 끝 불투명도
	
	/**
	 * 생성자
	 */
	public StraightPathAnimationAttrib()
	{
		super.AnimationBaseAttrib();
	}
	
	protected void InitDefaultSetting()
	{
		super.InitDefaultSetting();
		m_nMoveDirection  = 0;
		m_nPerception     = 100;
	}

	public int getMoveDirection() {
		return m_nMoveDirection;
	}

	public void setMoveDirection(int nMoveDirection) {
		m_nMoveDirection = nMoveDirection;
	}

	public int getPerception() {
		return m_nPerception;
	}

	public void setPerception(int nPerception) {
		m_nPerception = nPerception;
	}
	
	public Point getMoveStartPoint() {
		return m_ptMoveStart;
	}
	
	public Point getMoveEndPoint() {
		return m_ptMoveEnd;
	}
	
	public int getStartOpacity() {
		return m_nStartOpacity;
	}
	
	public int getEndOpacity() {
		return m_nEndOpacity;
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		int nVersion = ar.getVersion("_Animation");
		if (true == ar.isStored())
		{
		}
		else
		{
			m_nMoveDirection = ar.toInt();
			
			// Four 16-bit coordinates are packed into one 64-bit value, highest bits first: start
			// x, start y, end x, end y.
			long n64 = ar.toUInt64();
			// The six doubles are read only to advance past them in the stream; their values are
			// not kept.
			ar.toDouble();
			ar.toDouble();
			ar.toDouble();
			ar.toDouble();
			ar.toDouble();
			ar.toDouble();

			// E.g. n64 = 0x0010002000300040 gives a start point of (16, 32) and an end point of
			// (48, 64).
			long usLeft = (int)(n64 >> 48) & 0xFFFF;
			long usTop = (int)(n64 >> 32) & 0xFFFF;
			long usRight = (int)(n64 >> 16) & 0xFFFF;
			long usBottom = (int)(n64 >> 0) & 0xFFFF;
			
			// 60000을 넘는 값은 음수 좌표가 16비트로 저장된 것이므로 65536을 빼서 복원
			{
				// E.g. a stored 65526 is above 60000 and becomes 65526 - 65536 = -10.
				if(60000 < usLeft)
					usLeft -= 65536;
				if(60000 < usTop)
					usTop -= 65536;
				if(60000 < usRight)
					usRight -= 65536;
				if(60000 < usBottom)
					usBottom -= 65536;
				
				m_ptMoveStart = new  Point((int)usLeft, (int)usTop);
				m_ptMoveEnd = new  Point((int)usRight, (int)usBottom);
			}
			
			if (102 <= nVersion)
			{
				// Archives below version 102 keep the perception value held before loading, which
				// InitDefaultSetting sets to 100.
				m_nPerception = ar.toInt();
			}
			if (108 <= nVersion)
			{
				int nValue = ar.toInt();
				// Start opacity is the high 16 bits and end opacity the low 16 bits; e.g.
				// 0x00640000 gives a start of 100 and an end of 0.
				m_nStartOpacity = (nValue >> 16) & 0xFFFF;
				m_nEndOpacity = (nValue >> 0) & 0xFFFF;
			}
			
			// The target atom must be set before loading; its current margins become the base
			// position that toPlay compares against.
			Atom atom = getTargetAtom();
			atom.setAtomBaseLeft(atom.getRect().getMarginLeft());
			atom.setAtomBaseTop(atom.getRect().getMarginTop());
		}
	}
}
