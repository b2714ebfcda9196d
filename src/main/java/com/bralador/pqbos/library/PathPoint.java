/*
 * Holds one path point: its coordinates and whether it is reached by a jump (MOVE) or a line
 * (LINE). PathEvaluator reads these public fields directly.
 */
package com.bralador.pqbos.library;

/**
 * One point of an AnimatorPath, reached by a move (jump) or a straight line.
 */
public class PathPoint
{
	public static final int MOVE = 0;
	public static final int LINE = 1;

	public float mX;
	public float mY;
	public int mOperation;

	public PathPoint(int nOperation, float fX, float fY)
	{
		mOperation = nOperation;
		mX = fX;
		mY = fY;
	}
}
