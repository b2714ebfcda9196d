package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.library.ArrayLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * 스크립트 데이터테이블에서 특정한 데이터를 다루기 위한 도우미 클래스<br>
 * - <i>데이터 서버로부터 조회된 데이터테이블을 스크립트에서 다루기 위한 클래스이다</i><br>
 * - <i>기존의 데이터테이블의 클래스를 이용하면서 추가적으로 필요한 기능을 구현하였다.</i><br>
 */
public class JBinDataTableHelper {

	/** 복사된 데이터테이블 */
	private JBinDataTable m_objDataTable;

	/**
	 * 데이터테이블의 복사본을 참조하는 도우미 객체를 생성한다.
	 *
	 * @param objDataTable 데이터테이블 인스턴스
	 */
	public JBinDataTableHelper(JBinDataTable objDataTable) {
		// The helper works on its own copy, so later changes to the caller's table's arrays do not
		// show here; copyOf still shares each row array with the source.
		m_objDataTable = JBinDataTableHelper.copyOf(objDataTable);
	}

	/**
	 * ExeDoc의 반환값으로 현재 참조하는 데이터테이블의 특정 셀의 값을 반환한다.<br>
	 * - <i>반환하고자 하는 데이터는 데이터 타입에 따라서 적합한 데이터 타입으로 변환하여 반환한다.</i><br>
	 *
	 * @param objReturnValue	반환값
	 * @param nRowIndex   		반환값을 취할 셀의 행 위치
	 * @param nColIndex   		반환값을 취할 셀의 열 위치
	 */
	public void setReturnValue(CVariantX objReturnValue, int nRowIndex, int nColIndex) {
		// An out-of-range row or column, a null or empty row, or a column name that was not found
		// (index -1) leaves the return value unchanged.
		if (!isValidRowIndex(nRowIndex) || !isValidColumnIndex(nColIndex)) {
			return;
		}
		// The cell is turned into a string first, so the conversions below work the same whatever
		// object type the row holds.
		String strValue = TypeX.toString(m_objDataTable.rowData[nRowIndex][nColIndex]);
		String strDBType = m_objDataTable.colType[nColIndex];
		// Only the type names "int", "float", "double" and "numeric" get a numeric return value;
		// every other type name is returned as a string.
		if (strDBType.equals("int")) {
			objReturnValue.setValue(TypeX.toInt(strValue));
		} else if (strDBType.equals("float") || strDBType.equals("double") || strDBType.equals("numeric")) {
			objReturnValue.setValue(TypeX.toDouble(strValue));
		} else {
			objReturnValue.setValue(TypeX.toString(strValue));
		}
	}

	/**
	 * ExeDoc의 반환값으로 현재 참조하는 데이터테이블의 특정 셀의 값을 반환한다.<br>
	 * - <i>반환하고자 하는 데이터는 데이터 타입에 따라서 적합한 데이터 타입으로 변환하여 반환한다.</i><br>
	 *
	 * @param objReturnValue	반환값
	 * @param nRowIndex   		반환값을 취할 셀의 행 위치
	 * @param strColName  		반환값을 취할 셀의 열의 명칭
	 */
	public void setReturnValue(CVariantX objReturnValue, int nRowIndex, String strColName) {
		// The column name is looked up in colName; when it is missing, the index check in the
		// overload makes the call do nothing.
		int nColIndex = ArrayLib.search(m_objDataTable.colName, strColName);
		setReturnValue(objReturnValue, nRowIndex, nColIndex);
	}

	/**
	 * 소스 데이터 테이블에서 지정된 행을 제거한 데이터 테이블을 반환한다.
	 *
	 * @param objSource source data table
	 * @param nRowIndex	제거할 행의 인덱스
	 * @return 신규 데이터 테이블
	 */
	public static JBinDataTable removeRow(JBinDataTable objSource, int nRowIndex) {
		// Every cell of the result is stored as a string, not as the original object, and rowCount
		// is one less than the source even when nRowIndex is outside the rows.
		JBinDataTable objResult = new JBinDataTable();
		objResult.colCount = objSource.colCount;
		objResult.rowCount = objSource.rowCount - 1;
		objResult.tableName = String.valueOf(objSource.tableName);
		objResult.colName = objSource.colName.clone();
		objResult.colNullable = objSource.colNullable.clone();
		objResult.colType = objSource.colType.clone();
		objResult.param = objSource.param.clone();
		// Math.max keeps the row array length at zero when the source has no rows, because
		// rowCount becomes -1 then.
		objResult.rowData = new Object[Math.max(0, objResult.rowCount)][objSource.colCount];
		int i = 0;
		for (int p = 0; p < objResult.rowCount; p++) {
			// Source index i runs one ahead of p from the removed row on. Example: 4 rows with
			// nRowIndex 1 copy source rows 0, 2 and 3.
			if (p == nRowIndex) {
				i++;
			}
			for (int c = 0; c < objSource.colCount; c++) {
				objResult.rowData[p][c] = TypeX.toString(objSource.rowData[i][c]);
			}
			i++;
		}
		return objResult;
	}

	/**
	 * 특정한 컬럼의 데이터를 추출하여 단일 필드의 데이터테이블로 취출한다.
	 *
	 * @param objSource 	    소스 데이터 테이블
	 * @param nColumnIndex  	취출 대상 필드의 위치
	 * @return 추출된 필드의 값으로 구성된 데이터테이블
	 */
	private static JBinDataTable getTableByColumnIndex(JBinDataTable objSource, int nColumnIndex) {
		// The result is null for a column index outside 0 to colCount-1.
		JBinDataTable objDataTable = null;
		if (nColumnIndex < 0 || nColumnIndex >= objSource.colCount)
			return objDataTable;
		objDataTable = new JBinDataTable();
		// colNullable, param and tableName are not set here, so the one-column table has only a
		// name, a type and the row values.
		objDataTable.colCount = 1;
		objDataTable.colName = new String[] {objSource.colName[nColumnIndex]};
		objDataTable.colType = new String[] {objSource.colType[nColumnIndex]};
		objDataTable.rowCount = objSource.rowCount;
		Object[][] objNewArray = new Object[objDataTable.rowCount][1];
		for (int p = 0; p < objDataTable.rowCount; p++) {
			// Cell objects are shared with the source table, not copied.
			objNewArray[p][0] = objSource.rowData[p][nColumnIndex];
		}
		objDataTable.rowData = objNewArray;
		return objDataTable;
	}
	
	/**
	 * 특정한 컬럼의 데이터를 추출하여 단일 필드의 데이터테이블로 취출한다.
	 *
	 * @param objSource 	    소스 데이터 테이블
	 * @param strColumnName 	취출 대상 필드의 명칭
	 * @return 추출된 필드의 값으로 구성된 데이터테이블
	 */
	public static JBinDataTable getTableByColumnName(JBinDataTable objSource, String strColumnName) {
		JBinDataTable objDataTable = null;
		int nColumnIndex = ArrayLib.search(objSource.colName, strColumnName);
		if (nColumnIndex < 0)
			return objDataTable;
		objDataTable = getTableByColumnIndex(objSource, nColumnIndex);
		return objDataTable;
	}

	/**
	 * 특정한 컬럼의 데이터를 추출하여 배열로 담아서 반환한다.
	 *
	 * @param objSource 	    소스 데이터 테이블
	 * @param nColumnIndex  	취출 대상 필드의 위치
	 * @return 추출된 필드의 값으로 구성된 배열
	 */
	public static Object[] getArrayByColumnIndex(JBinDataTable objSource, int nColumnIndex) {
		Object[] obj = null;
		// The result is null for an out-of-range column; otherwise it holds one element per row,
		// in row order.
		if (nColumnIndex < 0 || objSource.colCount <= nColumnIndex)
			return obj;
		Object[] objResult = new Object[objSource.rowCount]; 
		for (int i = 0; i < objSource.rowCount; i++) {
			objResult[i] = objSource.rowData[i][nColumnIndex];
		}
		return objResult;
	}
	
	/**
	 * 특정한 컬럼의 데이터를 추출하여 배열로 담아서 반환한다.
	 *
	 * @param objSource 	    소스 데이터 테이블
	 * @param strColumnName 	취출 대상 필드의 명칭
	 * @return 추출된 필드의 값으로 구성된 배열
	 */
	public static Object[] getArrayByColumnName(JBinDataTable objSource, String strColumnName) {
		Object[] obj = null;
		int nColumnIndex = ArrayLib.search(objSource.colName, strColumnName);
		if (nColumnIndex < 0)
			return obj;
		obj = getArrayByColumnIndex(objSource, nColumnIndex);
		return obj;
	}

	/**
	 * 소스 데이터테이블의 구성 정보와 행 데이터를 복사한 새 데이터테이블을 반환한다.
	 *
	 * @param objSource 소스 데이터 테이블
	 * @return 복사된 데이터 테이블
	 */
	public static JBinDataTable copyOf(JBinDataTable objSource) {
		JBinDataTable objDest = new JBinDataTable();
		objDest.rowCount = objSource.rowCount;
		objDest.colCount = objSource.colCount;
		objDest.tableName = objSource.tableName;
		objDest.colName = ArrayLib.copyOf(objSource.colName, objSource.colName.length);
		objDest.colType = ArrayLib.copyOf(objSource.colType, objSource.colType.length);
		objDest.colNullable = ArrayLib.copyOf(objSource.colNullable, objSource.colNullable.length);
		// Only the outer row array is new; each row's Object[] is the same array as in the source,
		// so writing a cell is seen by both tables.
		objDest.rowData = ArrayLib.copyOf(objSource.rowData, objSource.rowData.length);
		objDest.param = ArrayLib.copyOf(objSource.param, objSource.param.length);
		return objDest;
	}

	/**
	 * 지정된 위치의 컬럼이 지정된 컬럼이 유효한 범위 내 인덱스인지 판단하여 이를 반환한다
	 *
	 * @param nIndex 컬럼 위치
	 * @return 유효 범위 내 인덱스 인 지 여부
	 */
	private boolean isValidColumnIndex(int nIndex) {
		// Valid column indexes run from 0 to colCount-1, and a null table is never valid.
		return (m_objDataTable != null && (-1 < nIndex) && (nIndex < m_objDataTable.colCount));
	}

	/**
	 * 지정된 위치의 행이 유효한 행 범위 내 인덱스인지 판단하여 이를 반환한다.
	 *
	 * @param nIndex 행 위치
	 * @return 유효 범위 내 인덱스 인 지 여부
	 */
	private boolean isValidRowIndex(int nIndex) {
		// A row is valid only if it is in range and its array is non-null and non-empty, which
		// lets setReturnValue index into it.
		return (m_objDataTable != null && (-1 < nIndex) && (nIndex < m_objDataTable.rowCount)
				&& (m_objDataTable.rowData[nIndex] != null) && (m_objDataTable.rowData[nIndex].length > 0));
	}
}
