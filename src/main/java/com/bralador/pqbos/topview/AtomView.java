/*
 * Lets the views that draw atoms share one clipping step. clipToMask limits the canvas to the
 * atom's clipping-mask rectangle. Subclasses call onDraw(Canvas, Atom) before painting, so
 * everything drawn afterwards in that pass stays inside the mask.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;

/**
 * Base of the views that draw an atom. onDraw(Canvas, Atom) does the part common to every atom
 * view and is called first by the subclasses' onDraw: while a clipping-mask animation runs, the
 * drawing is limited to the atom's mask rectangle.
 */
public class AtomView extends View {

	public AtomView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas, Atom objAtom) {
		clipToMask(canvas, objAtom);
	}

	/**
	 * Static and package-private so the widget-based views in this package, which cannot extend
	 * AtomView, call the same logic. A null atom or null mask leaves the canvas unclipped.
	 */
	static void clipToMask(Canvas canvas, Atom objAtom) {
		if (objAtom == null)
			return;
		Rect rectMask = objAtom.getClippingMaskRect();
		if (rectMask != null)
			canvas.clipRect(rectMask);
	}
}
