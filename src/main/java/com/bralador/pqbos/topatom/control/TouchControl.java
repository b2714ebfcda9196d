/*
 * Shared contract for interactive atom controls, so rows and reports can treat them alike.
 * ScrollTableRow calls setScrollPosition when rows are renumbered, and ScrollofAtom reads and
 * writes values through it and calls onDrawReport with a cell rect in report coordinates.
 */
package com.bralador.pqbos.topatom.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 터치 가능한 아톰 컨트롤: 값, 스크롤 셀 위치, 키보드 숨김, 리포트 출력.
 */
public interface TouchControl
{
	void setValue(String strValue);

	String getValue();

	void setScrollPosition(int nRow, int nCol);

	int getScrollRowPos();

	int getScrollColPos();

	void hideSoftInputWindow();

	void onDrawReport(Paint paint, Canvas canvas, Rect rect);
}
