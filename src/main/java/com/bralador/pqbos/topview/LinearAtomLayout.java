/*
 * A LinearLayout that clips to the atom mask when its atom drawing runs.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.bralador.pqbos.topatom.Atom;

/**
 * A LinearLayout that draws an atom; see AtomView for onDraw(Canvas, Atom). Unlike a plain
 * layout it always draws itself, so that the subclasses' onDraw runs.
 */
public class LinearAtomLayout extends LinearLayout {

	public LinearAtomLayout(Context context) {
		super(context);
		// Without this, a ViewGroup skips onDraw, and the clip and subclass drawing would never
		// run.
		setWillNotDraw(false);
	}

	protected void onDraw(Canvas canvas, Atom objAtom) {
		AtomView.clipToMask(canvas, objAtom);
	}
}
