/*
 * Builds a ten-point closed star outline sized to the drawing rectangle, then paints it with the
 * figure's brush and then its pen. The outer tips sit on the rectangle's edges. The five inner
 * corners are pulled toward a fixed center point by the ratio m_InnerRadius, which serialize
 * restores after the base fields. drawItem rebuilds the path on every call, so the path field only
 * holds the last shape drawn.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * @extends FigureModelBase
 * @역할 : 별 모양 도형 그리기
 */
public class StarFigureModel extends FigureModelBase {
    /**
     * Share of each base-to-center distance that is removed when placing an inner corner. Near 1
     * keeps inner corners close to the outer edge lines, and 0 moves them onto the center point.
     */
    private double m_InnerRadius; // 안쪽 꼭지점 위치 비율 (기본값 0.6)
    private Path path;

    public StarFigureModel() {
        m_InnerRadius = 0.6;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        //기본으로 갖고 있어야 하는 요소에 대한 직렬화 작업 진행
        super.serialize(ar);

        if(!ar.isStored()) {
            // Read only while the archive is loading, straight after the base fields read by
            // super.serialize.
            m_InnerRadius = ar.toDouble();
        }
    }

    @Override
    public void drawItem(Paint paint, Canvas canvas, Rect rect, EBookFigureAttrib objAttr) {
        // With no canvas nothing is drawn and path keeps its previous value.
        if(canvas==null)
            return;

        // 영역 크기에 대한 바깥 꼭지점 위치 비율
        double sideHeightRate = Math.sin(Math.toRadians(36.0)) * 61.80339887498948 / 95.10565162951536;
        double upperHeightRate = Math.sin(Math.toRadians(36.0)) * 30.90169943749474 / 95.10565162951536;
        double upperWidthRate = Math.cos(Math.toRadians(36.0)) * 30.90169943749474 / 100.0;
        double lowerHeightRate = Math.sin(Math.toRadians(72.0)) * 30.90169943749474 / 95.10565162951536;
        double lowerWidthRate = Math.cos(Math.toRadians(72.0)) * 30.90169943749474 / 100.0;

        // 별의 중심점
        Point centerPoint = new Point(rect.right/2, (int)(rect.bottom*0.552786404500042));

        // Positions come from rect.right and rect.bottom alone. The center point's y is truncated
        // to an int: a bottom of 100 gives 55.
        int centerX = rect.right/2;
        double width = rect.right;
        double height = rect.bottom;

        // 위쪽 변 위의 기준점
        double upperLeftX = centerX - upperWidthRate * width;
        double upperRightX = upperWidthRate * width + centerX;
        double upperY = upperHeightRate * height;

        // 아래쪽 변 위의 기준점
        double lowerLeftX = centerX - lowerWidthRate * width - 0.3090169943749474 * width;
        double lowerRightX = lowerWidthRate * width + centerX + 0.3090169943749474 * width;
        double lowerY = height - lowerHeightRate * height;

        // 위쪽 안쪽 꼭지점 : 기준점에서 중심점 방향으로 (1 - m_InnerRadius) 만큼 이동
        double distance1 = Math.sqrt(Math.pow(centerPoint.x - upperLeftX, 2.0) + Math.pow(centerPoint.y - upperY, 2.0));
        // Equals distance1 * (1 - m_InnerRadius); a distance of 50 with the default 0.6 gives 20.
        double innerLength1 = distance1 - (m_InnerRadius * distance1);
        // Both differences are positive, so the cos and sin offsets step right and down from the
        // upper base point toward the center. The right side mirrors this by subtracting the x
        // offset.
        double angle1 = Math.atan((centerPoint.y - upperY) / (centerPoint.x - upperLeftX));
        // Offsets are truncated to whole pixels before they are added to the base points.
        Point innerPoint1 = new Point((int)(Math.cos(angle1) * innerLength1), (int)(Math.sin(angle1) * innerLength1));

        // 아래쪽 안쪽 꼭지점
        double distance2 = Math.sqrt(Math.pow(centerPoint.x - lowerLeftX, 2.0) + Math.pow(lowerY - centerPoint.y, 2.0));
        double innerLength2 = distance2 - (m_InnerRadius * distance2);
        // Here y is measured upward from lowerY, which is why the path subtracts innerPoint2.y.
        double angle2 = Math.atan((lowerY - centerPoint.y) / (centerPoint.x - lowerLeftX));
        Point innerPoint2 = new Point((int)(Math.cos(angle2) * innerLength2), (int)(Math.sin(angle2) * innerLength2));

        float sideY = (float)(height * sideHeightRate);
        float bottomX = (float)(width * 0.19098300562505258);

        path = new Path();
        // Starts at the top tip and goes down the left side, then back up the right. It alternates
        // outer tips on the rectangle edges with inner corners.
        path.moveTo(centerX, rect.top);
        path.lineTo((float)(upperLeftX + innerPoint1.x), (float)(innerPoint1.y + upperY));
        path.lineTo(rect.left, sideY);
        path.lineTo((float)(lowerLeftX + innerPoint2.x), (float)(lowerY - innerPoint2.y));
        path.lineTo(bottomX, rect.bottom);
        // Bottom inner corner: the bottom edge moved toward the center by (1 - m_InnerRadius) of
        // the gap. Height 100, center y 55 and ratio 0.6 give 100 - 45 * 0.4 = 82.
        path.lineTo((float)centerX, (float)(height - ((height - centerPoint.y) * (1 - m_InnerRadius))));
        path.lineTo(rect.right - bottomX, rect.bottom);
        path.lineTo((float)(lowerRightX - innerPoint2.x), (float)(lowerY - innerPoint2.y));
        path.lineTo(rect.right, sideY);
        path.lineTo((float)(upperRightX - innerPoint1.x), (float)(innerPoint1.y + upperY));
        path.lineTo(centerX, rect.top);
        path.close();

        // The fill is drawn before the outline so the pen stroke stays on top. Both use the same
        // paint, restyled before each draw.
        if(objAttr.isBrushFill()) {
            GraphicLib.setBrushStyle(paint, objAttr.getBrush(objAttr.getBrushKey()));
            canvas.drawPath(path,paint);
        }

        if(objAttr.isPenFill()) {
            GraphicLib.setPenStyle(paint, objAttr.getPen(objAttr.getPenKey()));
            canvas.drawPath(path, paint);
        }

    }

}
