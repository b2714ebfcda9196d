/*
 * Holds the four GDI tables keyed by int and archives them with serializeGDI, which writes or
 * reads depending on isStored. Loading rebuilds each object in the same field order the storing
 * side writes, so the two branches must change together. The getters return the stored object, or
 * null for an unknown key. getGDIFontMap hands out the live font table itself.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.HashMap;

/**
 * The document's fonts, pens, brushes and images, each table by key.
 * Archive layout (see CArchiveX): the font, pen, brush and image tables in that order, each an int
 * count and then per entry an int key and the object: font = font + int colour; pen = int colour,
 * int width, int dash style; brush = int colour, int hatch style; image = string path and bytes.
 */
public class GDIMgrBase {

	protected HashMap<Integer, ObjectFont> m_mapFont = new HashMap<Integer, ObjectFont>();
	protected HashMap<Integer, ObjectPen> m_mapPen = new HashMap<Integer, ObjectPen>();
	protected HashMap<Integer, ObjectBrush> m_mapBrush = new HashMap<Integer, ObjectBrush>();
	protected HashMap<Integer, ObjectImage> m_mapImage = new HashMap<Integer, ObjectImage>();

	public HashMap<Integer, ObjectFont> getGDIFontMap() { return m_mapFont; }

	public ObjectFont getFont(int p_nKey) { return m_mapFont.get(p_nKey); }
	public void setFont(int p_nKey, ObjectFont p_font) { m_mapFont.put(p_nKey, p_font); }
	public ObjectPen getPen(int p_nKey) { return m_mapPen.get(p_nKey); }
	public ObjectBrush getBrush(int p_nKey) { return m_mapBrush.get(p_nKey); }
	public ObjectImage getImage(int p_nKey) { return m_mapImage.get(p_nKey); }

	public void serializeGDI(CArchiveX ar) throws PQSerializeException {
		if (ar.isStored()) {
			ar.addValue(m_mapFont.size());
			// HashMap order is arbitrary, but each entry carries its own key, so loading restores
			// the same key mapping whatever the order.
			for (Integer nKey : m_mapFont.keySet()) {
				ObjectFont obj = m_mapFont.get(nKey);
				ar.addValue((int) nKey);
				ar.addValue(obj.getFont());
				ar.addValue(obj.getColor().getRGB());
			}
			ar.addValue(m_mapPen.size());
			for (Integer nKey : m_mapPen.keySet()) {
				ObjectPen obj = m_mapPen.get(nKey);
				ar.addValue((int) nKey);
				ar.addValue(obj.getColor().getRGB());
				ar.addValue(obj.getWidth());
				ar.addValue(obj.getDashStyle());
			}
			ar.addValue(m_mapBrush.size());
			for (Integer nKey : m_mapBrush.keySet()) {
				ObjectBrush obj = m_mapBrush.get(nKey);
				ar.addValue((int) nKey);
				ar.addValue(obj.getColor().getRGB());
				ar.addValue(obj.getHatchStyle());
			}
			ar.addValue(m_mapImage.size());
			for (Integer nKey : m_mapImage.keySet()) {
				ObjectImage obj = m_mapImage.get(nKey);
				ar.addValue((int) nKey);
				ar.addValue(obj.getImagePath());
				// The length goes ahead of the bytes, and the loading side takes both in a single
				// toByteArray call.
				ar.addValue(obj.getByteImage().length);
				ar.addValue(obj.getByteImage());
			}
		} else {
			// Loaded entries are added to the existing tables without clearing them, so a key that
			// is already present is replaced.
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				int nKey = ar.toInt();
				// Java evaluates arguments left to right, so the font is read before its colour,
				// matching the order in which they are stored.
				m_mapFont.put(nKey, new ObjectFont(ar.toFont(), new Color(ar.toInt())));
			}
			nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				int nKey = ar.toInt();
				// Locals fix the read order of colour, width and dash style to match the order in
				// which they were stored.
				Color color = new Color(ar.toInt());
				int nWidth = ar.toInt();
				m_mapPen.put(nKey, new ObjectPen(color, nWidth, ar.toInt()));
			}
			nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				int nKey = ar.toInt();
				Color color = new Color(ar.toInt());
				m_mapBrush.put(nKey, new ObjectBrush(color, ar.toInt()));
			}
			nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				int nKey = ar.toInt();
				String strPath = ar.toStringX();
				m_mapImage.put(nKey, new ObjectImage(strPath, ar.toByteArray()));
			}
		}
	}
}
