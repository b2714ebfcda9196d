/*
 * Copies five named columns of one table row into a product. fromTable is the only code that fills
 * the fields, and the getters then return those strings.
 */
package com.bralador.pqandroid.store.entity;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.common.db.helper.JBinDataTableHelper;

/**
 * One product of the store, read from a row of a store list or detail table by column name.
 */
public class StoreProduct {

	/**
	 * Fields start as empty strings, so a product made without fromTable returns "" from every
	 * getter.
	 */
	private String m_strProductID = "";
	private String m_strProductName = "";
	private String m_strVersion = "";
	private String m_strPackageName = "";
	private String m_strDescription = "";

	/**
	 * Columns are read by name through JBinDataTableHelper.getValue, so their order in the table
	 * does not matter; nRow picks the row.
	 */
	public static StoreProduct fromTable(JBinDataTable table, int nRow) {
		StoreProduct product = new StoreProduct();
		product.m_strProductID = JBinDataTableHelper.getValue(table, nRow, "PRODUCT_ID");
		product.m_strProductName = JBinDataTableHelper.getValue(table, nRow, "PRODUCT_NAME");
		product.m_strVersion = JBinDataTableHelper.getValue(table, nRow, "VERSION");
		product.m_strPackageName = JBinDataTableHelper.getValue(table, nRow, "PACKAGE_NAME");
		product.m_strDescription = JBinDataTableHelper.getValue(table, nRow, "DESCRIPTION");
		return product;
	}

	public String getProductID() { return m_strProductID; }

	public String getProductName() { return m_strProductName; }

	public String getVersion() { return m_strVersion; }

	public String getPackageName() { return m_strPackageName; }

	public String getDescription() { return m_strDescription; }
}
