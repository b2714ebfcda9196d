/*
 * Computes the label values for a chart axis. getLabels fixes the range and the step count,
 * niceStep rounds the raw step to 1, 2 or 5 times a power of ten, and the loop lists every
 * multiple of that step that lies in the range.
 */
package com.bralador.pqbos.chart.data;

import java.util.ArrayList;

/**
 * Axis scale helper: picks "nice" label values (steps of 1, 2 or 5 times a power of ten).
 */
public class MathHelper {

	/**
	 * Returns about nCount label values covering dMin..dMax; with bZero the scale starts at zero
	 * when the whole range is positive.
	 */
	public static ArrayList<Double> getLabels(double dMin, double dMax, int nCount, boolean bZero) {
		ArrayList<Double> alLabels = new ArrayList<Double>();
		if (bZero && 0 < dMin)
			dMin = 0;
		if (dMax < dMin) {
			double d = dMin; dMin = dMax; dMax = d;
		}
		// A single label at dMin covers a label count below two and an empty or non-finite range,
		// and it keeps niceStep from ever seeing zero or NaN.
		if (nCount < 2 || dMax - dMin == 0 || Double.isNaN(dMax - dMin) || Double.isInfinite(dMax - dMin)) {
			alLabels.add(dMin);
			return alLabels;
		}
		// For 0..100 and nCount 6 the raw step is 20 and niceStep keeps it, so the labels are 0,
		// 20, 40, 60, 80 and 100; the first label is the first multiple of the step at or above
		// dMin.
		double dStep = niceStep((dMax - dMin) / (nCount - 1));
		double dStart = Math.ceil(dMin / dStep) * dStep;
		for (int i = 0; ; i++) {
			double dValue = dStart + i * dStep;
			if (dMax + dStep * 1e-9 < dValue)
				break;
			// rounding keeps values like 0.30000000000000004 out of the labels
			alLabels.add(Math.round(dValue / dStep) * dStep);
		}
		return alLabels;
	}

	private static double niceStep(double dRaw) {
		double dPow = Math.pow(10, Math.floor(Math.log10(dRaw)));
		double dFrac = dRaw / dPow;
		if (dFrac <= 1) return dPow;
		if (dFrac <= 2) return 2 * dPow;
		if (dFrac <= 5) return 5 * dPow;
		return 10 * dPow;
	}
}
