/*
 * Collects MOVE and LINE points in call order. getPoints returns the live list, so later moveTo or
 * lineTo calls show up in it.
 */
package com.bralador.pqbos.library;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Points of a path for an ObjectAnimator run with a PathEvaluator.
 */
public class AnimatorPath
{
	private ArrayList<PathPoint> m_arPoints = new ArrayList<PathPoint>();

	public void moveTo(float fX, float fY)
	{
		m_arPoints.add(new PathPoint(PathPoint.MOVE, fX, fY));
	}

	public void lineTo(float fX, float fY)
	{
		m_arPoints.add(new PathPoint(PathPoint.LINE, fX, fY));
	}

	public Collection<PathPoint> getPoints()
	{
		return m_arPoints;
	}
}
