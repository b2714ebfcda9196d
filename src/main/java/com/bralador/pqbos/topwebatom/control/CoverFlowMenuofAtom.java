/*
 * A Gallery that gives each child a 3D matrix based on its distance from the centre. The offset
 * from the centre, in child widths and clamped to ±1, sets both the turn around the Y axis and the
 * push away from the viewer. Static transformations are enabled in the constructor so the Gallery
 * asks for these matrices.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.bralador.pqbos.topatom.Attrib;

/**
 * Cover flow menu: a gallery whose items turn away and shrink the further they are from the
 * centre.
 */
@SuppressWarnings("deprecation")
public class CoverFlowMenuofAtom extends Gallery {

	private static final int MAX_ROTATION = 60;
	private static final int MAX_ZOOM = -120;

	private Camera m_objCamera = new Camera();
	private Attrib m_objAttrib;

	public CoverFlowMenuofAtom(Context context) {
		super(context);
		// Without this, getChildStaticTransformation is never called and the items draw flat.
		setStaticTransformationsEnabled(true);
	}

	public void setLandStyle(Attrib attrib) {
		m_objAttrib = attrib;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int nCenter = getWidth() / 2;
		int nChildCenter = child.getLeft() + child.getWidth() / 2;
		// At least 1 avoids division by zero for a child that is not yet laid out.
		int nChildWidth = Math.max(1, child.getWidth());
		// Example: child width 200, with its centre 100 px left of the gallery centre, gives
		// offset 0.5, a 30° turn and a 60-unit push back. The centred item gets 0 and is
		// unchanged.
		float fOffset = Math.max(-1f, Math.min(1f, (float) (nCenter - nChildCenter) / nChildWidth));

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// Save and restore keep each child's translation and rotation from adding to the next
		// child's.
		m_objCamera.save();
		Matrix matrix = t.getMatrix();
		// The minus on a negative constant gives a positive z, which moves the item away from the
		// camera and makes it smaller.
		m_objCamera.translate(0f, 0f, -MAX_ZOOM * Math.abs(fOffset));
		m_objCamera.rotateY(MAX_ROTATION * fOffset);
		m_objCamera.getMatrix(matrix);
		// Moving the pivot to the child's centre and back makes the turn happen around the centre,
		// not the left edge.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		m_objCamera.restore();
		return true;
	}
}
