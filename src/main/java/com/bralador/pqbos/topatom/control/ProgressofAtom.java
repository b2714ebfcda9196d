/*
 * A horizontal, determinate progress bar whose colour, maximum and value come from a
 * ProgressAttrib, with a centred "title percent%" label and an outline drawn over the standard
 * bar. setLandStyle must run before the first draw, since getSolidColor and onDraw read
 * m_objProgressAttr, and setPercent supplies the label's number.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ProgressAttrib;

public class ProgressofAtom extends ProgressBar {

	private String m_strPercent;
	private ProgressAttrib m_objProgressAttr;

	public ProgressofAtom(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
	}

	public void setLandStyle(Attrib objAtribAtom) {

		m_objProgressAttr = (ProgressAttrib) objAtribAtom;

		int nKey = objAtribAtom.getBrushKey();
		setBackgroundColor(objAtribAtom.getBrush(nKey).getColor().getRGB());

		Drawable d = getResources().getDrawable(R.drawable.progress_custom);
		setProgressDrawable(d);
		this.setMax(m_objProgressAttr.getMaxValue());
		// The bar's value is the attribute's value difference, measured against getMaxValue.
		this.setProgress(m_objProgressAttr.getValueDiff());

	}

	@Override
	public int getSolidColor() {

		return m_objProgressAttr.getBrush(m_objProgressAttr.getBrushKey())
				.getColor().getRGB();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		Paint paint = new Paint();

		int nKey = m_objProgressAttr.getFontKey();
		GraphicLib.setFontStyle(paint, m_objProgressAttr.getFont(nKey));

		// Until setPercent is called, m_strPercent is null and the label reads the title followed
		// by "null%".
		String strT = m_objProgressAttr.getTitle() + " " + m_strPercent + "%";
		Rect bounds = new Rect();
		paint.getTextBounds(strT, 0, strT.length(), bounds);
		// Centres the text: a 200px-wide bar and 60px-wide text give x = 70; y adds half the text
		// height so the baseline sits below the middle.
		int x = (getWidth() / 2) - (bounds.width() / 2);
		int y = (getHeight() / 2) + (bounds.height() / 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawText(strT, 0, strT.length(), x, y, paint);

		// The outline reuses the paint already styled by the font, so it takes the font's colour.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	public void setPercent(String strPcent) {
		m_strPercent = strPcent;
	}
}
