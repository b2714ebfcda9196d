/*
 * A pie slice is a Donut with inner radius 0, so its inner rim faces collapse to zero area.
 */
package com.bralador.pqbos.chart.gl;

/**
 * Pie slice of radius fRadius from nAngle1 to nAngle2 degrees, fDepth thick: a ring slice with no
 * hole.
 */
public class Pie extends Donut {

	public Pie(float fRadius, float fDepth, int nAngle1, int nAngle2, int r, int g, int b, int a) {
		super(fRadius, 0f, fDepth, nAngle1, nAngle2, r, g, b, a);
	}
}
