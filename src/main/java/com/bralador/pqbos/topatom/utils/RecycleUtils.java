/*
 * Walks a view tree depth first, unhooking and clearing drawables, and empties each group unless
 * it is an AdapterView.
 */
package com.bralador.pqbos.topatom.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases the drawables of a view tree when its activity is destroyed.
 */
public class RecycleUtils
{
	/** Drops the background and image drawables of the view and of all its children. */
	public static void unbindDrawables(View view)
	{
		if (view == null)
			return;
		// Clearing the callback stops the drawable from holding a reference back to the view.
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		view.setBackgroundDrawable(null);
		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are handled before removeAllViews, which would otherwise detach them before
			// they are visited.
			for (int i = 0; i < group.getChildCount(); i++)
				unbindDrawables(group.getChildAt(i));
			// An AdapterView does not support removeAllViews.
			if (!(view instanceof AdapterView))
				group.removeAllViews();
		}
	}
}
