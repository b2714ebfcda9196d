package com.bralador.apserver.common.db.helper;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.enterprise.library.XmlLib;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class JBinDataTableHelper {
	/**
	 * 
	 *  데이터 테이블을 만들어서 리턴.
	 * 
	 * @param methodNode 데이터를 담고 있는 Node. null 이면 빈 테이블을 리턴.
	 * @return <b>JBinDataTable</b>
	 */
	public static JBinDataTable getDataTable(Node methodNode) {
		if(methodNode != null) 
			return getDataTable(methodNode, 0);
		else
			return new JBinDataTable();
	}
	/**
	 * <b>getDataTable</b>
	 * <p>
	 * Node 의 데이터를 JBinDataTable 형식으로 만든다.<BR>
	 * 
	 * @param methodNode 데이터를 담고 있는 Node.
	 * @param offset <code>int</code> 사용하지 않음.
	 * @return <b>JBinDataTable</b>
	 */
	public static JBinDataTable getDataTable(Node methodNode, int offset) {
		JBinDataTable table = null;
		
		int rowCount = Integer.parseInt(XmlLib.getAttribute(methodNode, "rowCount"));
		int colCount = Integer.parseInt(XmlLib.getAttribute(methodNode, "colCount"));
		String tableName = XmlLib.getAttribute(methodNode, "tablename");

		Node colNameNode = XmlLib.selectSingleChildNode(methodNode, "colName");
		Node colTypeNode = XmlLib.selectSingleChildNode(methodNode, "colType");

		String nameStr = XmlLib.getTextValue(colNameNode);
		String typeStr = XmlLib.getTextValue(colTypeNode);

		// An empty colName text splits into one empty name, so colCount 0 or 1 still passes the
		// check below.
		String[] colNameGroup = nameStr.split(";");
		String[] colTypeGroup = typeStr.split(";");
		ArrayList<Node> rowNodeGroup = XmlLib.selectChildNodeList(methodNode, "Row");
		// colCount may be smaller than the number of names, but never larger; rowCount must equal
		// the actual number of Row children. Negative counts are rejected before the table is
		// built.
		if (rowCount < 0 || colCount < 0
				|| rowCount != rowNodeGroup.size()
				|| colCount > colNameGroup.length) {
			throw new IllegalArgumentException("rowCount/colCount do not match table data");
		}
		table = new JBinDataTable(tableName, rowCount, colCount);
		
		// The full split arrays are kept, so colName can be longer than colCount.
		table.colName 	= colNameGroup;
		table.colType 	= colTypeGroup;
		table.rowCount 	= rowCount;
		table.colCount 	= colCount;
		
		// Each Row fills the row index matching its position; the size check above guarantees
		// exactly rowCount rows, so rowNo stays within rowData.
		for (int rowNo = 0; rowNo < rowNodeGroup.size(); rowNo++){
			makeRowData(table, rowNodeGroup.get(rowNo), rowNo);
		}
		return table;
	}
	/**
	 * <b>makeRowData</b>
	 * <p> List RowData 만들기
	 * 
	 * @param dTable <code>JBinDataTable</code> 
	 * @param rowNode <code>Node</code> 
	 * @param rowNo <code>int</code> 
	 */
	private static void makeRowData(JBinDataTable dTable, Node rowNode, int rowNo){
		ArrayList<Node> colNodeGroup =  XmlLib.selectChildNodeList(rowNode, "Col");
		if (rowNo < 0 || rowNo >= dTable.rowData.length
				|| colNodeGroup.size() > dTable.rowData[rowNo].length) {
			throw new IllegalArgumentException("row data does not match rowCount/colCount");
		}
		
		int colNo = 0;
		for (Node colNode : colNodeGroup) {
			
			String rdata = XmlLib.getTextValue(colNode);
			// Values are trimmed on load, so leading or trailing spaces in the XML never reach the
			// table.
			dTable.rowData[rowNo][colNo] = rdata.trim();
			colNo += 1;
		}
	}
	/**
	 * <b>getValue</b>
	 * <p>행 번호와 필드명에 해당하는 값을 리턴.
	 * 
	 * @param table <code>JBinDataTable</code> 
	 * @param rowNo <code>int</code> 행 번호
	 * @param fieldName <code>String</code> 필드명 (대소문자 구분 없음)
	 * @return <b>String</b> 값. 없으면 null.
	 */
	public static String getValue(JBinDataTable table, int rowNo, String fieldName) {
		String ret = null;
		// Only the upper bound is checked; a negative rowNo is not caught here. The first matching
		// name wins when names repeat.
		if(table.rowCount > rowNo) {
			Object []row 	= table.rowData[rowNo];
			for(int i = 0; i < table.colName.length; i++) {
				String tname = table.colName[i].toString();
				if(fieldName.equalsIgnoreCase(tname)) {
					ret = (i < row.length && row[i] != null) ? row[i].toString().trim() : null;
					break;
				}
			}
		}
		return ret;
	}
	
	public static Object[] getRowData(JBinDataTable table, int rowNo) {
		return table.rowData[rowNo];
	}
	
	public static Object getColData(JBinDataTable table, int rowNo, int colNo) {
		return table.rowData[rowNo][colNo];
	}
}
