/*
 * Atoms that scroll their own content decide themselves whether a screen point hits them.
 */
package com.bralador.pqbos.topatom;

import android.graphics.Rect;

/**
 * An atom that scrolls its own content and so decides itself whether a touch point on screen
 * falls into its area.
 */
public interface ScrollType
{
	boolean getScrollTypeRect(Rect rect, int x, int y);
}
