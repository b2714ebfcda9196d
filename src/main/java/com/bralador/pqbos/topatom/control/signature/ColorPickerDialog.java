/*
 * Builds a picker window entirely in code. A four-column grid holds one square view per entry of
 * COLORS, each painted in its color, and the swatch equal to the initial color is set off by a
 * wider margin. A tap on a swatch sends that exact color to the listener and then closes the
 * window.
 */
package com.bralador.pqbos.topatom.control.signature;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

/**
 * 기본 색 가운데 하나를 고르는 창. 고른 색을 리스너에 알리고 닫힌다.
 */
public class ColorPickerDialog extends Dialog
{
	public interface OnColorChangedListener
	{
		void colorChanged(int color);
	}

	/**
	 * Twelve colors in three rows of four; the grid's column count must change with this layout if
	 * the number of entries changes.
	 */
	private static final int[] COLORS = {
		Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
		Color.RED, 0xFFFF8000, Color.YELLOW, Color.GREEN,
		Color.CYAN, Color.BLUE, 0xFF800080, Color.MAGENTA };

	private OnColorChangedListener	m_objListener;
	private int						m_nInitialColor;

	/**
	 * The listener is called without a null check, so it must not be null.
	 */
	public ColorPickerDialog(Context context, OnColorChangedListener objListener, int nInitialColor)
	{
		super(context);
		m_objListener = objListener;
		m_nInitialColor = nInitialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GridLayout grid = new GridLayout(getContext());
		grid.setColumnCount(4);
		// Converts 48 dp to pixels, e.g. a density of 2.0 gives 96 px squares.
		int nSize = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		for (final int nColor : COLORS)
		{
			View swatch = new View(getContext());
			swatch.setBackgroundColor(nColor);
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = nSize;
			lp.height = nSize;
			// Only an exact match, alpha included, is marked: with 96 px squares the initial
			// swatch gets a 12 px margin and the others 4 px.
			int nMargin = (nColor == m_nInitialColor) ? nSize / 8 : 4;
			lp.setMargins(nMargin, nMargin, nMargin, nMargin);
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener hears the color before the window is dismissed.
					m_objListener.colorChanged(nColor);
					dismiss();
				}
			});
			grid.addView(swatch, lp);
		}
		setContentView(grid);
	}
}
