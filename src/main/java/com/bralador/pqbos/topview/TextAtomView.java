/*
 * A TextView whose atom drawing starts with the shared mask clip from AtomView.clipToMask.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Atom;

/**
 * A TextView that draws an atom; see AtomView for onDraw(Canvas, Atom).
 */
public class TextAtomView extends TextView {

	public TextAtomView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas, Atom objAtom) {
		// Clips only; it draws nothing itself.
		AtomView.clipToMask(canvas, objAtom);
	}
}
