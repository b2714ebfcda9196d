/*
 * Android view for the free line: a FrameLayout holding one inner AtomView that fills it. On each
 * draw, that view strokes a straight line from the top-left to the bottom-right corner of the
 * atom's scaled rectangle, using the pen chosen by the DecorAttrib. setLandStyle must be called
 * before the first draw because drawItem reads that attribute. The TouchControl and ShapeControl
 * methods do nothing or return 0 or null, except invalidate, which redraws the inner view.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topview.AtomView;

/**
 * 자 유 선 아 톰 : BOS 실행기가 Android Device 에서 수행될 때 화면에 Freeline을 표시하는 뷰 클래스
 */
public class FreeLineofAtom extends FrameLayout implements TouchControl, ShapeControl
{

    private FreeLine m_objAtom;
    private DecorAttrib m_objAttrib;
    private View m_objView;
    public FreeLineofAtom(Context context, FreeLine obj)
    {
        super(context);
        m_objAtom=obj;
        createImageView(context);
    }

    private class FreeLineView extends AtomView
    {
        public FreeLineView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas, m_objAtom);

            Paint paint=new Paint();
            paint.setAntiAlias(true);

            Rect rect = new Rect();

            // Width uses s_fScale and height uses s_fScaleY, minus 1 so the edges land on the last
            // pixel; for example, width 100 at scale 1.5 gives right = 149.
            rect.set(0, 0, (int)(m_objAtom.getRect().getWidth()*GraphicLib.s_fScale)-1, (int)(m_objAtom.getRect().getHeight()*GraphicLib.s_fScaleY)-1);

            drawItem(paint, canvas, rect);
        }

    }

    public void createImageView(Context ctx) {
        ViewGroup.LayoutParams oLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each call adds another child, so FreeLine.startAnimation removes all children before
        // calling this again.
        m_objView=new FreeLineofAtom.FreeLineView(ctx);
        addView(m_objView, oLayoutParams);
    }

    public void setLandStyle(Attrib objAttrib)
    {
        // The cast throws ClassCastException for any attribute that is not a DecorAttrib.
        m_objAttrib=(DecorAttrib) objAttrib;
    }

    public void drawItem(Paint paint, Canvas canvas, Rect rect)
    {
        int nPen=m_objAttrib.getPenKey();
        GraphicLib.setPenStyle(paint, m_objAttrib.getPen(nPen));

        RectF rectF = new RectF(rect);

        // Draws a single diagonal from (left, top) to (right, bottom); a rectangle of height 0
        // gives a horizontal line.
        canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.bottom, paint);
    }

    // <editor-fold defaultstate="collapsed" desc="TouchControl interface">
    @Override
    public void hideSoftInputWindow()
    {
    }

    @Override
    public void setScrollPosition(int nScrRow, int nScrCol) {
    }

    @Override
    public int getScrollRowPos() {
        return 0;
    }

    @Override
    public int getScrollColPos() {
        return 0;
    }

    @Override
    public void resetBackgroundResource(Rect rect) {

    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String strValue) {
    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {

    }

    @Override
    public void invalidate(){
        // Redraws only the inner view; super.invalidate is not called for this container.
        m_objView.invalidate();
    }
    // </editor-fold>
}
