/*
 * Enum of the four MATCH_PARENT/WRAP_CONTENT combinations, each able to set them on a view.
 */
package com.bralador.pqbos.topatom.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shorthands for the common width/height layout parameter pairs.
 */
public class LayoutUtils
{
	public enum Layout
	{
		WidthFill_HeightFill(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
		WidthFill_HeightWrap(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
		WidthWrap_HeightFill(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT),
		WidthWrap_HeightWrap(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		private final int m_nWidth;
		private final int m_nHeight;

		Layout(int nWidth, int nHeight)
		{
			m_nWidth = nWidth;
			m_nHeight = nHeight;
		}

		/** Gives the view plain layout parameters of this width and height. */
		public void applyViewGroupParams(View view)
		{
			// Replaces any existing layout parameters with plain ViewGroup.LayoutParams, so
			// margins, weights or other parent-specific settings are dropped.
			view.setLayoutParams(new ViewGroup.LayoutParams(m_nWidth, m_nHeight));
		}
	}
}
