/*
 * Holds the filter state of a product list and turns part of it into a text condition. The fields
 * start at the app list, category 1, no search word and no order. getCondition uses only the
 * category and the search word; the list kind, order and cursor count are read through getters by
 * the code that sends the query.
 */
package com.bralador.pqandroid.fragment.membership;

/**
 * Query state of a store product list: app or book, category, search word and order, sent to the
 * store server as a condition fragment (quotes in the search word are doubled).
 */
public class DbQueryCondition {

	private static final int CURSOR_COUNT = 20;

	private boolean m_bBookList = false;
	private int m_nCategory = 1;
	private String m_strSearchKey = "";
	private String m_strOrder = "";

	public void initLibTypeApp() {
		m_bBookList = false;
	}

	public void initLibTypeBook() {
		m_bBookList = true;
	}

	public boolean isBookList() {
		return m_bBookList;
	}

	public void setCategory(int nCategory) {
		m_nCategory = nCategory;
	}

	public int getCategory() {
		return m_nCategory;
	}

	public void setSearchKey(String strSearchKey) {
		// Null becomes empty and spaces are trimmed, so getCondition can test the length alone; a
		// blank search adds no clause.
		m_strSearchKey = (strSearchKey == null) ? "" : strSearchKey.trim();
	}

	public String getSearchKey() {
		return m_strSearchKey;
	}

	public void setOrder(String strOrder) {
		m_strOrder = strOrder;
	}

	public String getOrder() {
		return m_strOrder;
	}

	/** Number of rows asked for at a time. */
	public String getCursorCountString() {
		return String.valueOf(CURSOR_COUNT);
	}

	public String getCondition() {
		String strCondition = " AND CATEGORY_ID = " + m_nCategory;
		if (m_strSearchKey.length() > 0) {
			// Example: category 3 with the search word it's gives " AND CATEGORY_ID = 3 AND
			// PRODUCT_NAME LIKE '%it''s%'".
			strCondition += " AND PRODUCT_NAME LIKE '%" + m_strSearchKey.replace("'", "''") + "%'";
		}
		return strCondition;
	}
}
