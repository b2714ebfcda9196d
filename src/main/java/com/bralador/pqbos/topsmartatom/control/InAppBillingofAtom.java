/*
 * Shows a centered label for the billing atom. Its text comes from the title of a LookAttrib or
 * from setValue, and getValue reads back the same text.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;

/**
 * Purchase button of the in-app billing atom: shows the label's title.
 */
public class InAppBillingofAtom extends TextView implements TouchControl, ShapeControl {

	public InAppBillingofAtom(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setLandStyle(Attrib attrib) {
		// Other attribute types leave the text unchanged.
		if (attrib instanceof LookAttrib)
			setText(((LookAttrib) attrib).getTitle());
	}

	@Override
	public void resetBackgroundResource(Rect rect) {
		// Only redraws; the background itself is not changed.
		invalidate();
	}

	@Override
	public void setValue(String strValue) {
		setText(strValue);
	}

	@Override
	public String getValue() {
		return getText().toString();
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void hideSoftInputWindow() {
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
	}
}
