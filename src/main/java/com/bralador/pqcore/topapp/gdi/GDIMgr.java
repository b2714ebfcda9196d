/*
 * Adds reference counting and de-duplication on top of GDIMgrBase's tables. Owners call addRef
 * when they take the manager and releaseRef when they are done. When the count drops to zero or
 * below, the decoded bitmaps are recycled but the table entries stay. The getKey forms compare an
 * object's drawing fields with each stored entry, then reuse that entry's key or store the object
 * under a new key.
 */
package com.bralador.pqcore.topapp.gdi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The GDI table shared by a document and its attributes, counted by addRef/releaseRef; the last
 * releaseRef frees the bitmaps.
 */
public class GDIMgr extends GDIMgrBase {

	private int m_nRef = 0;

	public void addRef() {
		m_nRef++;
	}

	public void releaseRef() {
		// A release with no matching addRef drives the count below zero and frees the bitmaps
		// again; getImage decodes them afresh when it is next asked.
		if (--m_nRef <= 0)
			releaseBitmap();
	}

	public void initGDIManager() {
		// Only clears the tables; bitmaps held by the removed images are not recycled here.
		m_mapFont.clear();
		m_mapPen.clear();
		m_mapBrush.clear();
		m_mapImage.clear();
	}

	public void releaseBitmap() {
		for (ObjectImage obj : m_mapImage.values())
			obj.releaseImage();
	}

	/*
	 * The getKey/getGDIKey forms give the key of an equal object in its table, adding the object
	 * under the next free key (the first unused key from the table size up) when there is none.
	 * The table follows from the object's type, so p_nKind does not change the result.
	 */

	public int getKey(int p_nKind, ObjectPen p_obj) {
		return findKey(m_mapPen, p_obj);
	}

	public int getKey(int p_nKind, ObjectBrush p_obj) {
		return findKey(m_mapBrush, p_obj);
	}

	public int getKey(int p_nKind, ObjectFont p_obj) {
		return findKey(m_mapFont, p_obj);
	}

	public int getGDIKey(int p_nKind, ObjectFont p_obj) {
		return getKey(p_nKind, p_obj);
	}

	private <T> int findKey(HashMap<Integer, T> p_map, T p_obj) {
		// Objects match on field values, not identity, so two pens with the same colour, width and
		// dash style share one key.
		Object[] arField = fieldsOf(p_obj);
		for (Map.Entry<Integer, T> entry : p_map.entrySet()) {
			if (Arrays.equals(fieldsOf(entry.getValue()), arField))
				return entry.getKey();
		}
		int nKey = freeKey(p_map);
		p_map.put(nKey, p_obj);
		return nKey;
	}

	/** The first key from the table size up that the table does not hold. */
	public static int freeKey(Map<Integer, ?> p_map) {
		// With keys {0, 1, 3}, the search starts at 3, finds it taken, and returns 4.
		int nKey = p_map.size();
		while (p_map.containsKey(nKey))
			nKey++;
		return nKey;
	}

	private static Object[] fieldsOf(Object p_obj) {
		if (p_obj instanceof ObjectPen) {
			ObjectPen obj = (ObjectPen) p_obj;
			return new Object[] { obj.getColor().getRGB(), obj.getWidth(), obj.getDashStyle() };
		}
		if (p_obj instanceof ObjectBrush) {
			ObjectBrush obj = (ObjectBrush) p_obj;
			return new Object[] { obj.getColor().getRGB(), obj.getHatchStyle() };
		}
		// Anything that is neither a pen nor a brush is treated as a font, so any other type
		// throws ClassCastException.
		ObjectFont obj = (ObjectFont) p_obj;
		return new Object[] { obj.getColor().getRGB(), obj.getFont().getName(), obj.getFont().getStyle(),
				obj.getFont().getSize() };
	}
}
