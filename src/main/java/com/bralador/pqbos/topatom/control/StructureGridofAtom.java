/*
 * Placeholder view for a structure grid atom; it adds no drawing of its own to a plain View.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;

/**
 * 구조 그리드 아톰의 뷰. 아톰은 값만 보관하므로 화면에는 아무것도 그리지 않는다.
 */
public class StructureGridofAtom extends View
{
	public StructureGridofAtom(Context context)
	{
		super(context);
	}
}
