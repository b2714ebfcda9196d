package com.bralador.pqandroid.menu;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * A menu file (.QMU): a title and a list of entries, each a caption and the model file it opens.
 */
public class MenuDoc {

	public static class MenuItem {
		public String m_strCaption;
		public String m_strModelPath;
	}

	private String m_strTitle = "";
	private final ArrayList<MenuItem> m_alMenuItem = new ArrayList<MenuItem>();

	public void serialize(CArchiveX ar) throws PQSerializeException {
		m_strTitle = ar.toStringX();
		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++) {
			MenuItem item = new MenuItem();
			item.m_strCaption = ar.toStringX();
			item.m_strModelPath = ar.toStringX();
			m_alMenuItem.add(item);
		}
	}

	public String getTitle() {
		return m_strTitle;
	}

	public ArrayList<MenuItem> getMenuItems() {
		return m_alMenuItem;
	}
}
