/*
 * Serves as the base for figure shapes, with serialize and drawItem both empty here. Subclasses
 * override drawItem to trace their shape and may override serialize to read extra fields from the
 * archive.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class FigureModelBase {
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if(!ar.isStored()) {
		}
	}

	public void drawItem(Paint p, Canvas canvas, Rect rect, EBookFigureAttrib att) {
	}
	
}
