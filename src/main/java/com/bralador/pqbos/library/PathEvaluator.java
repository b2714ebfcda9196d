/*
 * Works out the positions a property animator passes through between two PathPoint values, so an
 * object can be moved along a path one segment at a time.
 */
package com.bralador.pqbos.library;

import android.animation.TypeEvaluator;

/**
 * Position between two path points: along the line to a LINE point, at once on a MOVE point.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint>
{
	@Override
	public PathPoint evaluate(float fraction, PathPoint startValue, PathPoint endValue)
	{
		if (endValue.mOperation == PathPoint.MOVE)
			return endValue;
		// Example: from (0,0) to (10,20) at fraction 0.25 this gives a LINE point at (2.5,5); each
		// frame makes a new point.
		return new PathPoint(PathPoint.LINE, startValue.mX + fraction * (endValue.mX - startValue.mX),
				startValue.mY + fraction * (endValue.mY - startValue.mY));
	}
}
