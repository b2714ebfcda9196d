/*
 * Turns an Android SQLite cursor into JBinDataTable results whose cells hold text or null.
 * getCursorTable pages through a cursor: it moves to the start index, has getResultSet read up to
 * the requested number of rows through makeRow, then stores the total count, the cursor position
 * and whether rows remain in a JCursorDBTable. makeDataTable instead reads every row from the
 * cursor's current position and turns numbers into text with TypeX. Both paths name the column
 * types through getColType, using the row the cursor last stood on, and both cast the cursor to
 * SQLiteCursor.
 */
package com.bralador.pqcore.db.local;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.library.TypeX;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class CursorHelper {

    /**
     * Used only by getRecordCount to compile its count query; the cursor methods work on the
     * cursor they are passed.
     */
    private SQLiteDatabase m_objDB = null;

    public CursorHelper(SQLiteDatabase objDB) {
        this.m_objDB = objDB;
    }

    public JCursorDBTable getCursorTable(Cursor cursor, String strSql, int nMaxRecordCount, int nStartIndex) {

        JCursorDBTable retDT = new JCursorDBTable();
        // a max record count of 0 means all records are loaded
        boolean isLoadAll = (nMaxRecordCount == 0);
        int nRecordCount = 0;
        try {
            if (!isLoadAll) {
                nRecordCount = cursor.getCount();
                // A getCount of -1 is treated as an unknown total, which falls back to loading
                // every row.
                if (-1 == nRecordCount) {
                    isLoadAll = true;
                }
            }
            if (!isLoadAll) {
                int nCurrIndex = cursor.getPosition();
                // If moveToPosition fails, the cursor steps forward one row at a time from where
                // it stood until moveToNext fails; when nStartIndex is at or behind the current
                // position this loop does not run.
                if (!cursor.moveToPosition(nStartIndex)) {
                    for (int i = 0, IMax = nStartIndex - nCurrIndex; i < IMax; i++) {
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
            }
            // getResultSet calls moveToNext before each read, so reading starts at the row after
            // the cursor's current position; a limit of 0 means read to the end. The cast throws
            // ClassCastException for any cursor that is not an SQLiteCursor.
            retDT.TABLE = getResultSet((SQLiteCursor) cursor, isLoadAll ? 0 : nMaxRecordCount);

            if (isLoadAll) {
                // With no limit or an unknown count, the total is the number of rows just read.
                nRecordCount = retDT.TABLE.rowCount;
            }
            int nCurrIndex = cursor.getPosition();
            retDT.CURSOR_RECORD = nRecordCount;
            // Example: 100 rows, pages of 20, after the first page the position is 19 and 19 + 1
            // <= 100 gives true; after the last page the cursor is left at 100 and 101 <= 100
            // gives false.
            retDT.CURSOR_REMAIN = (!isLoadAll && (0 != nCurrIndex) && (nCurrIndex + 1 <= nRecordCount));
            // Position 0 is reported as the record count instead.
            retDT.CURSOR_POSITION = (0 == nCurrIndex) ? nRecordCount : nCurrIndex;
            Log.d("getCursorTable :", strSql);
        } catch (SQLiteException exp) {
            throw exp;
        }
        return retDT;
    }

    /**
     * Counts the rows a query would return by wrapping it in SELECT COUNT(*) and an outer SUM. It
     * returns 0 when SQLite raises an error and truncates the long result to int.
     */
    private int getRecordCount(String strSql) {
        long nResult = 0;
        try {
            // Line breaks and tabs become spaces so that the " ORDER BY " search below also
            // matches clauses split by them.
            String strQuery = strSql.replaceAll("\n", " ");
            strQuery = strQuery.replaceAll("\r", " ");
            strQuery = strQuery.replaceAll("\t", " ");
            // An empty string throws StringIndexOutOfBoundsException here, and that exception is
            // not caught.
            if (';' == strQuery.charAt(strQuery.length() - 1)) {
                strQuery = strQuery.substring(0, strQuery.length() - 1);
            }
            // The last ORDER BY is cut off together with everything after it, because ordering
            // does not change a count; "SELECT a FROM t ORDER BY a" becomes "SELECT a FROM t".
            int nFind = strQuery.toUpperCase().lastIndexOf(" ORDER BY ");
            if (-1 < nFind) {
                strQuery = strQuery.substring(0, nFind);
            }

            strQuery = "SELECT COUNT(*) AS RCount FROM (" + strQuery + ") tCount";
            // The SUM over the single COUNT row gives the same number; simpleQueryForLong reads
            // the first column of the first row.
            strQuery = "SELECT SUM(RCount) FROM (" + strQuery + ") tSum";
            SQLiteStatement stmt = this.m_objDB.compileStatement(strQuery);
            nResult = stmt.simpleQueryForLong();
            Log.e("getRecordCount:", strSql);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return (int) nResult;
    }

    /**
     * Reads all remaining rows when nMaxCount is 0, otherwise at most nMaxCount rows, each built
     * by makeRow from the columns counted here.
     */
    private JBinDataTable getResultSet(SQLiteCursor cursor, int nMaxCount) {
        try {
            JBinDataTable result = new JBinDataTable();

            int nColumnCount = cursor.getColumnCount();
            result.colCount = nColumnCount;
            result.colName = new String[nColumnCount];
            result.colType = new String[nColumnCount];
            result.colNullable = new boolean[nColumnCount];
            ArrayList<Object[]> arrRows = new ArrayList<Object[]>();

            if (nMaxCount == 0) {
                while (cursor.moveToNext()) {
                    Object[] aRow = makeRow(cursor, result);
                    arrRows.add(aRow);
                }
            } else {
                int nLoadCount = 0;
                // Example: with nMaxCount 20 and 5 rows left, five rows are read, and the sixth
                // moveToNext fails and leaves the cursor after the last row.
                while (nLoadCount < nMaxCount) {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    nLoadCount++;
                    Object[] aRow = makeRow(cursor, result);
                    arrRows.add(aRow);
                }
            }
            // Column types are taken after the loop; if the cursor stopped after the last row it
            // steps back onto that row for the types and then returns to where it stopped.
            result.colName = cursor.getColumnNames();
            // Short-circuit order matters: moveToPrevious runs only when rows were read, so an
            // empty result leaves the cursor past the end and getColType falls back to "char".
            boolean isSteppedBack = !arrRows.isEmpty() && cursor.isAfterLast() && cursor.moveToPrevious();
            for (int i = 0; i < nColumnCount; i++) {
                result.colType[i] = getColType(cursor, i);
                // Nullability is not detected; every column is marked non-nullable.
                result.colNullable[i] = false;
            }
            if (isSteppedBack) {
                cursor.moveToNext();
            }
            int nRowCount = arrRows.size();
            result.rowCount = nRowCount;

            // Allocated as a full rows-by-columns grid; its inner arrays are then replaced by the
            // makeRow arrays, which have the same length.
            result.rowData = (Object[][]) Array.newInstance(Object.class, new int[]{nRowCount, nColumnCount});
            for (int idx = 0; idx != nRowCount; ++idx) {
                Object[] aRow = arrRows.get(idx);
                result.rowData[idx] = aRow;
            }
            return result;
        } catch (SQLiteException e) {
            throw e;
        }
    }

    /**
     * Every column is read with getString, so numbers come back in SQLite's text form and NULL as
     * null; the width comes from retDT.colCount, which getResultSet sets before making any row.
     */
    private Object[] makeRow(Cursor cursor, JBinDataTable retDT) throws SQLiteException {
        int nColCount = retDT.colCount;
        Object[] row = new Object[nColCount];

        for (int col = 0; col < nColCount; col++) {
            row[col] = cursor.getString(col);
        }

        return row;
    }

    /**
     * Unlike getResultSet, this reads the current row before moving, so the cursor must already be
     * on the first row to include; a cursor still before the first row makes the first read throw
     * CursorIndexOutOfBoundsException.
     */
    public JBinDataTable makeDataTable(Cursor cursor) {

        int nColCount = cursor.getColumnCount();
        JBinDataTable result = new JBinDataTable();
        ArrayList<Object[]> arrRows = new ArrayList<Object[]>();

        int nRowCount = 0;
        SQLiteCursor sqlCursor = (SQLiteCursor) cursor;
        while (true) {
            // The loop ends only once the cursor passes the last row; an empty cursor counts as
            // after the last row, which gives zero rows.
            if (cursor.isAfterLast()) {
                break;
            } else {
                nRowCount++;
                Object[] aRow = new Object[nColCount];
                for (int col = 0; col < nColCount; col++) {
                    // Float is checked before long; numbers become text through TypeX.toString,
                    // blobs stay null, and NULL or any other type goes through getString.
                    if (sqlCursor.isFloat(col)) {
                        aRow[col] = TypeX.toString(cursor.getDouble(col));
                    } else if (sqlCursor.isLong(col)) {
                        aRow[col] = TypeX.toString(cursor.getLong(col));
                    } else if (sqlCursor.isString(col)) {
                        aRow[col] = cursor.getString(col);
                    } else if (sqlCursor.isBlob(col)) {
                        // blob values are left null
                    } else {
                        aRow[col] = cursor.getString(col);
                    }
                }
                arrRows.add(aRow);
            }
            cursor.moveToNext();
        }

        result.colCount = nColCount;
        result.rowCount = nRowCount;
        result.colName = cursor.getColumnNames();
        result.colType = new String[nColCount];

        if (cursor instanceof SQLiteCursor) {

            // The loop left the cursor past the last row; stepping back puts it on that row so
            // getColType reads real values, and with no rows getColType catches the out-of-range
            // access and returns "char".
            sqlCursor.moveToPrevious();
            for (int col = 0; col < nColCount; col++) {
                result.colType[col] = getColType((SQLiteCursor) cursor, col);
            }
        }
        result.rowData = new Object[nRowCount][];
        for (int idx = 0; idx < arrRows.size(); idx++) {
            result.rowData[idx] = arrRows.get(idx);
        }
        return result;
    }

    /**
     * Maps the SQLite type of column nCol in the current row to "int", "float", "string" or
     * "image"; a NULL value or no current row gives "char". The type comes from this single row
     * only.
     */
    private String getColType(SQLiteCursor cursor, int nCol) throws CursorIndexOutOfBoundsException {
        String strType = "char";
        try {
            if (cursor.isLong(nCol)) {
                strType = "int";
            } else if (cursor.isFloat(nCol)) {
                strType = "float";
            } else if (cursor.isString(nCol)) {
                strType = "string";
            } else if (cursor.isBlob(nCol)) {
                strType = "image";
            }
        } catch (CursorIndexOutOfBoundsException e) {
            // no current row: keep the default type
        }
        return strType;
    }

}
