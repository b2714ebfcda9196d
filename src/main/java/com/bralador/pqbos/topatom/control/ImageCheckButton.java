/*
 * Replaces the check box's button image with resized on and off drawables. The size is held in a
 * static field shared by every instance, so a bound given while re-init is on sizes every button
 * built afterwards. Without a stored size, the drawable's own height is used.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

/**
 * 체크 이미지로 그려지는 선택 버튼 (목록 행과 머리글의 선택 칸).
 */
public class ImageCheckButton extends CheckBox
{
	/** true 이면 다음 resetBackgroundResource 가 크기를 다시 잰다. */
	private static boolean s_bBackDrawableReInit = true;
	/**
	 * 0 means no size has been chosen yet, and resetBackgroundResource then falls back to the
	 * drawable's own height.
	 */
	private static int s_nButtonSize = 0;

	public ImageCheckButton(Context context)
	{
		super(context);
		setFocusable(false);
		resetBackgroundResource(null);
	}

	public static void setBackDrwableReInit(boolean bReInit)
	{
		s_bBackDrawableReInit = bReInit;
	}

	/** 버튼 이미지를 주어진 높이(없으면 기본 크기)에 맞춰 다시 설정한다. */
	public void resetBackgroundResource(Rect rcBound)
	{
		Drawable objOn = getResources().getDrawable(R.drawable.button_check_on);
		// The stored size changes only when a bound is given and either re-init is on or no size
		// exists yet. The flag is not cleared here, so it stays on until
		// setBackDrwableReInit(false).
		if (rcBound != null && (s_bBackDrawableReInit || s_nButtonSize == 0))
			s_nButtonSize = rcBound.height();
		int nSize = (s_nButtonSize > 0) ? s_nButtonSize : objOn.getIntrinsicHeight();
		// The scale is the target height over the drawable's own height. For example, a 48-pixel
		// bound with a 32-pixel drawable gives 1.5. A drawable with no height keeps a scale of 1.
		float fScale = (objOn.getIntrinsicHeight() > 0) ? (float) nSize / objOn.getIntrinsicHeight() : 1f;

		StateListDrawable states = new StateListDrawable();
		// A StateListDrawable uses the first entry that matches, so the checked entry must come
		// before the empty catch-all.
		states.addState(new int[] { android.R.attr.state_checked },
				GraphicLib.getResizeDrawable(objOn, fScale));
		states.addState(new int[] {},
				GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off), fScale));
		setButtonDrawable(states);
	}

	public int getImageCheckButtonWidth()
	{
		// Measures with unspecified specs so the width is known even before layout.
		measure(0, 0);
		return getMeasuredWidth();
	}
}
