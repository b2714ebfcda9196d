/*
 * Contract for atom controls that rebuild their background image to fit a given rectangle.
 */
package com.bralador.pqbos.topatom.control;

import android.graphics.Rect;

/**
 * 크기에 맞춰 배경 이미지를 다시 만드는 아톰 컨트롤.
 */
public interface ShapeControl
{
	void resetBackgroundResource(Rect rect);
}
