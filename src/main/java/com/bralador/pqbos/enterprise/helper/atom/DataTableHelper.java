/*
 * Reads a DataTable-shaped XML node into a JCursorDBTable. Both methods take the row count, column
 * count and table name from attributes, and semicolon-separated column names and types from child
 * text. GetDataTableEx sizes a row-by-column grid and fills it from the tab-separated text of each
 * Row under a Rows child. GetDataTable walks the Row and Col children and returns a freshly
 * constructed table.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import android.util.Log;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqcore.library.TypeX;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataTableHelper {

	public static JCursorDBTable GetDataTable(final Node parent) {

		int row = TypeX.toInt(XmlLib.getAttribute(parent, "rowCount"));
		int col = TypeX.toInt(XmlLib.getAttribute(parent, "colCount"));
		String tableName = XmlLib.getAttribute(parent, "tablename");
		Node colNameNode = XmlLib.selectSingleChildNode(parent, "colName");
		Node colTypeNode = XmlLib.selectSingleChildNode(parent, "colType");
		final String colName = XmlLib.getTextValue(colNameNode);
		final String colType = XmlLib.getTextValue(colTypeNode);
		// split(";") drops trailing empty strings, so "A;B;" gives two names, not three.
		final String[] colNames = colName.split(";");
		final String[] colTypes = colType.split(";");
		
		JCursorDBTable table = new JCursorDBTable();
		try {
			NodeList nodeList = (NodeList) XmlLib.selectSingleChildNode(parent,
					"Row");
			for (int i = 0; i < nodeList.getLength(); i++) {
				NodeList rows = (NodeList) (XmlLib.selectSingleChildNode(
						nodeList.item(i), "Col"));
				for (int j = 0; j < rows.getLength(); j++) {
					String value = XmlLib.getTextValue(nodeList.item(j));
				}
			}
        } catch (Exception e) {
    	}
		return table;
	}

	/**로우 데이터를 로우 단위로 설정한다.*/
	public static JCursorDBTable GetDataTableEx(final Node parent) {

		int[] points = new int[2]; 
		
		int row = TypeX.toInt(XmlLib.getAttribute(parent, "rowCount"));
		int col = TypeX.toInt(XmlLib.getAttribute(parent, "colCount"));
		String tableName = XmlLib.getAttribute(parent, "tablename");
		
		Node colNameNode = XmlLib.selectSingleChildNode(parent, "colName");
		Node colTypeNode = XmlLib.selectSingleChildNode(parent, "colType");
		
		final String colName = XmlLib.getTextValue(colNameNode);
		final String colType = XmlLib.getTextValue(colTypeNode);
		
		final String[] colNames = colName.split(";");
		final String[] colTypes = colType.split(";");
		
		JCursorDBTable table = new JCursorDBTable();
		try {
			table.TABLE.rowCount = row; points[0] = row;
			table.TABLE.colCount = col; points[1] = col;
			table.TABLE.tableName = tableName;
			// points holds {rowCount, colCount}, so Array.newInstance builds rowData[row][col].
			// For example, 3 and 2 give a 3x2 grid of nulls, and any cell without data stays null.
			table.TABLE.rowData = (Object[][]) Array.newInstance(Object.class, points);
			table.TABLE.colName = colNames;
			table.TABLE.colType = colTypes;
			
			Node nDataTableNode = XmlLib.selectSingleChildNode(parent, "Rows");
			// Without a Rows child, the table keeps its metadata and an all-null grid.
			if(nDataTableNode != null) {
				ArrayList<Node> payloads = XmlLib.selectChildNodeList(
						nDataTableNode, "Row");
				
				for (int i = 0; i < payloads.size(); i++) {
					
					Node payload = payloads.get(i);
					String rows = XmlLib.getTextValue(payload);
					// Each Row's text is one record. For example, "A\tB" sets rowData[i][0] to "A"
					// and rowData[i][1] to "B". Values are stored as strings whatever colType
					// says.
					String[] vals = rows.split("\t");
					for (int j = 0; j < vals.length; j++) {
						String v = vals[j];
						// More cells than colCount, or more Row elements than rowCount, throws
						// ArrayIndexOutOfBoundsException. That stops filling, and rows already
						// written stay in the table.
						table.TABLE.rowData[i][j] = vals[j];
					}					
				}
			}
		} catch (Exception e) {
			// Any failure is only logged, and the table built so far is still returned.
			Log.e("DataTableHelper", "GetDataTableEx : ");
		
    	}
		
		return table;
	}	
}
