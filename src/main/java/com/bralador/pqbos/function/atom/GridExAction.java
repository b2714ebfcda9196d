/*
 * Builds the SQL text that saves an editable grid's changes. For each changed or removed row it
 * picks an insert, update or delete template and fills the template's @ placeholders with that
 * row's cell values. getSaveQuery drives the work: it fetches the three templates through
 * makeGridQuery, then passes each row through convertQueryValue and the inherited replaceQuery
 * before adding the result to the caller's list. getSaveQuery stores its grid in m_objGrid, and
 * convertQueryValue reads that field, so convertQueryValue only works after getSaveQuery has set
 * it.
 */
package com.bralador.pqbos.function.atom;

import android.widget.TableLayout;

import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DBGridExAttrib;
import com.bralador.pqbos.topatom.control.DBGridExofAtom;
import com.bralador.pqbos.topatom.control.grid.GridCell;
import com.bralador.pqbos.topatom.control.grid.GridCheckCell;
import com.bralador.pqbos.topatom.control.grid.GridComboCell;
import com.bralador.pqbos.topatom.control.grid.GridDateCell;
import com.bralador.pqbos.topatom.control.grid.GridEditCell;
import com.bralador.pqbos.topatom.control.grid.GridTableRow;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

public class GridExAction extends BrowseAction {

    /**
     * Grid being saved. getSaveQuery sets it first and convertQueryValue reads it for fixed-column
     * cell lookups, so it always holds the last grid saved.
     */
    private DBGridEx m_objGrid;

    public GridExAction(LightJDoc obj) {
        super(obj);
    }

    /**
     * Appends one finished statement per changed row to saveQueryList in grid order, then one
     * statement per row in the grid's deleted-row list. iDBIndex selects the database whose local
     * or remote setting is passed to replaceQuery. Nothing is executed here.
     */
    public void getSaveQuery(DBGridEx objGrid,
                             ArrayList<String> saveQueryList, int iDBIndex) {

        m_objGrid = objGrid;
        String strInsertQuery = null;
        String strUpdateQuery = null;
        String strDeleteQuery = null;
        // Index 0 holds the insert template, 1 the update template and 2 the delete template, in
        // the order makeGridQuery fills them.
        String[] sqlArray = makeGridQuery(objGrid);
        strInsertQuery = sqlArray[0];
        strUpdateQuery = sqlArray[1];
        strDeleteQuery = sqlArray[2];

        String[] fieldList = ((DBGridExAttrib) objGrid.getAttrib())
                .getFieldList();
        int fixedCol = ((DBGridExofAtom) objGrid.getAtomView())
                .getFixedCol();
        int fixedRow = ((DBGridExofAtom) objGrid.getAtomView())
                .getFixedRow();
        DBGridExofAtom gridView = (DBGridExofAtom) objGrid
                .getAtomView();
        for (int i = 0, iLen = gridView.getRowSize();
                i < iLen; i++) {
            GridTableRow objRow = gridView.getGridRow(i);
            // The row flag chooses the template: 0 is skipped, 1 is insert, 2 is update and 3 is
            // delete. Any other value leaves the template as the empty string.
            int iFlag = objRow.getFlag();
            if (0 == iFlag) {
                continue;
            }
            String strTempQuery = "";
            if (1 == iFlag) {
                strTempQuery = strInsertQuery;
            } else if (2 == iFlag) {
                strTempQuery = strUpdateQuery;
            } else if (3 == iFlag) {
                strTempQuery = strDeleteQuery;
            }
            strTempQuery = convertQueryValue(strTempQuery, objRow, fieldList, fixedCol, fixedRow);
            saveQueryList.add(replaceQuery(strTempQuery, m_objSQLModel.isLocalDB(iDBIndex), iDBIndex));
        }

        // Rows in the deleted-row list always get the delete template, whatever their flag. When
        // such a row has no parent table, convertQueryValue reads its values from the row's own
        // cells instead of from the grid.
        for (GridTableRow gridRow : gridView.getDeleteRows()) {
        	String strTempQuery = "";
        	strTempQuery = strDeleteQuery;
        	strTempQuery = convertQueryValue(strTempQuery, gridRow, fieldList, fixedCol, fixedRow);
            saveQueryList.add(replaceQuery(strTempQuery, m_objSQLModel.isLocalDB(iDBIndex), iDBIndex));
        }
    }

    /**
     * The grid's SQL indexes 2, 3 and 4 select the insert, update and delete entries. Each entry
     * is looked up in the document's query master with 4 as the first argument and rendered to
     * text with toQuery.
     */
    private String[] makeGridQuery(DBGridEx objGrid) {
        String[] strReturn = new String[3];
        DBMaster queryMaster = m_objDoc.getDBMaster();
        int iFileIndex = objGrid.getSQLIndex(2);
        DocQueryMgr selSQLManager = queryMaster.getAtSQLManager(4, iFileIndex);
        String insertQuery = selSQLManager.toQuery();
        strReturn[0] = insertQuery;

        iFileIndex = objGrid.getSQLIndex(3);
        selSQLManager = queryMaster.getAtSQLManager(4, iFileIndex);
        String updateQuery = selSQLManager.toQuery();
        strReturn[1] = updateQuery;

        iFileIndex = objGrid.getSQLIndex(4);
        selSQLManager = queryMaster.getAtSQLManager(4, iFileIndex);
        String deleteQuery = selSQLManager.toQuery();
        selSQLManager.getFieldForInsert();
        strReturn[2] = deleteQuery;


        return strReturn;
    }

    // Replaces each @Field (optionally @Field_New / @Field_Orig) placeholder with the row's cell value.
    private String convertQueryValue(String strTempQuery, GridTableRow objRow, String[] fieldList, int fixedCol, int fixedRow) {
        // For an INSERT template every placeholder takes the current cell value, whatever its
        // suffix. Other templates take the original value unless the suffix is _New.
        boolean isInsertQuery = strTempQuery.startsWith("INSERT");

        StringBuilder strChangedTempQuery = new StringBuilder();
        int iStartIndex = 0;
        int iEndPoint = 0;
        // The row's position in its TableLayout gives the grid row used for fixed-column lookups.
        // A row with no parent keeps iRow at 0 and is read through its own typed cells instead.
        TableLayout objTable = (TableLayout) objRow.getParent();
        int iRow = 0;
        if (objTable != null) {
            iRow = objTable.indexOfChild(objRow);
        }
        // Each pass copies the text up to the next @ and replaces one placeholder. It then resumes
        // at the character that ended the placeholder, so that space, comma or bracket stays in
        // the output.
        while (true) {
            iStartIndex = strTempQuery.indexOf('@', iEndPoint);

            // Only an @ after position 0 counts. When no further @ is found, the loop ends and the
            // text after the last placeholder is appended below.
            if (iStartIndex > 0) {
                strChangedTempQuery.append(strTempQuery.substring(iEndPoint, iStartIndex));


                // A placeholder ends at the nearest following space, comma or closing bracket; if
                // none follows, it runs to the end and iEndPoint stays negative. Example: in
                // VALUES (@CODE, @NAME) the first token ends at the comma and reads CODE, and the
                // second ends at the bracket and reads NAME.
                int comma = strTempQuery.indexOf(",", iStartIndex);
                int space = strTempQuery.indexOf(" ", iStartIndex);
                int bracket = strTempQuery.indexOf(")", iStartIndex);
                iEndPoint = space;
                if (comma > 0) {
                    if (iEndPoint < 0 || comma < iEndPoint) {
                        iEndPoint = comma;
                    }
                }
                if (bracket > 0) {
                    if (iEndPoint < 0 || bracket < iEndPoint) {
                        iEndPoint = bracket;
                    }
                }

                String strField;
                String strFlag = "";
                int iFlag = 0;
                if (iEndPoint < 0) {
                    strField = strTempQuery.substring(iStartIndex + 1);
                } else {
                    strField = strTempQuery.substring(iStartIndex + 1, iEndPoint);
                }
                // The text after the first underscore is the suffix. _New sets iFlag to 1 (current
                // value); _Orig, any other suffix, or no suffix leaves it at 0 (original value). A
                // field name that itself contains an underscore is cut there and then cannot match
                // fieldList.
                int iFlagPoint = strField.indexOf('_');
                if (iFlagPoint > 0) {
                    strFlag = strField.substring(iFlagPoint + 1);
                    strField = strField.substring(0, iFlagPoint);
                    if (strFlag.equals("New")) {
                        iFlag = 1;
                    } else if (strFlag.equals("Orig")) {
                        iFlag = 0;
                    }
                }

                // Only the first matching field name is used. If the placeholder names no field in
                // fieldList, nothing is written in its place.
                for (int f = 0; f < fieldList.length; f++) {
                    if (fieldList[f].equals(strField)) {

                        // Fixed columns are looked up in the grid at the row index offset by
                        // fixedRow. When no grid cell exists there, nothing is written.
                        if (f < fixedCol) {
                            GridCell editCell = ((DBGridExofAtom) m_objGrid.getAtomView()).getCell(iRow + fixedRow, f);

                            if (editCell != null) {

                                // A detached row is read through its own cells, tried in the order
                                // edit, date, check, then combo. In this branch a current value is
                                // always quoted, even when empty or null, rather than turned into
                                // SQL NULL.
                                if (objTable == null) {
                                    GridEditCell cell = objRow.getEditCell(f);
                                    if (cell != null) {
                                        if (0 == iFlag && !isInsertQuery) {
                                            strChangedTempQuery.append(quoteValue(
                                                    cell.getOrigin()));
                                        } else {
                                            strChangedTempQuery.append(quoteValue(
                                                    cell.getValue()));
                                        }
                                    } else {
                                        GridDateCell dateCell = objRow
                                                .getDateCell(f);
                                        if (dateCell != null) {
                                            if (0 == iFlag && !isInsertQuery) {
                                                strChangedTempQuery
                                                        .append(quoteValue(dateCell
                                                                .getOrigin()));
                                            } else {
                                                strChangedTempQuery
                                                        .append(quoteValue(dateCell
                                                                .getValue()));
                                            }
                                        } else {
                                            GridCheckCell checkCell = objRow
                                                    .getCheckCell(f);
                                            if (checkCell != null) {
                                                if (0 == iFlag && !isInsertQuery) {
                                                    strChangedTempQuery
                                                            .append(quoteValue(checkCell
                                                                    .getOrigin()));
                                                } else {
                                                    strChangedTempQuery
                                                            .append(quoteValue(checkCell
                                                                    .getValue()));
                                                }
                                            } else {
                                                GridComboCell comboCell = objRow
                                                        .getComboCell(f);
                                                if (0 == iFlag && !isInsertQuery) {
                                                    strChangedTempQuery
                                                            .append(quoteValue(comboCell
                                                                    .getOrigin()));
                                                } else {
                                                    strChangedTempQuery
                                                            .append(quoteValue(comboCell
                                                                    .getValue()));
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    // For an attached row, the fixed cell's current value is used
                                    // regardless of suffix or statement type. A null or empty
                                    // value becomes the bare NULL keyword.
                                    if (editCell.getValue() != null
                                            && !editCell.getValue().equals("")) {
                                        strChangedTempQuery
                                                .append(quoteValue(editCell.getValue()));
                                    } else {

                                        strChangedTempQuery.append(" null ");
                                    }
                                }
                            }

                        } else {
                            // For non-fixed columns the row's cells are tried in the order edit,
                            // date, check, then combo. The combo cell is dereferenced without a
                            // check, so one of the four cell types must exist for the column.
                            GridEditCell cell = objRow.getEditCell(f);

                            if (cell == null) {
                                GridDateCell dateCell = objRow
                                        .getDateCell(f);
                                if (dateCell == null) {
                                    GridCheckCell checkCell = objRow
                                            .getCheckCell(f);
                                    if (checkCell == null) {
                                        GridComboCell comboCell = objRow
                                                .getComboCell(f);
                                        if (0 == iFlag && !isInsertQuery) {
                                            strChangedTempQuery
                                                    .append(quoteValue(comboCell
                                                            .getOrigin()));
                                        } else {
                                            // For check and combo cells, only a null current value
                                            // becomes NULL; an empty string is written as ''.
                                            if (comboCell.getValue() != null) {
                                                strChangedTempQuery.append(quoteValue(comboCell.getValue()));
                                            } else {
                                                strChangedTempQuery.append(" null ");
                                            }
                                        }
                                    } else {
                                        if (0 == iFlag && !isInsertQuery) {
                                            strChangedTempQuery
                                                    .append(quoteValue(checkCell
                                                            .getOrigin()));
                                        } else {
                                            if (checkCell.getValue() != null) {
                                                strChangedTempQuery.append(quoteValue(checkCell.getValue()));
                                            } else {
                                                strChangedTempQuery.append(" null ");
                                            }
                                        }
                                    }
                                } else {
                                    if (0 == iFlag && !isInsertQuery) {
                                        // A date's original value is quoted whenever the template
                                        // starts with DELETE, even when it is empty. In other
                                        // statements a null or empty original becomes NULL.
                                        // Because && binds tighter than ||, the DELETE test alone
                                        // decides that case.
                                        if (strTempQuery.startsWith("DELETE") || dateCell.getOrigin() != null
                                                && !dateCell.getOrigin().equals("")) {
                                            strChangedTempQuery.append(quoteValue(dateCell.getOrigin()));
                                        } else {
                                            strChangedTempQuery.append(" null ");
                                        }
                                    } else {
                                        if (dateCell.getValue() != null
                                                && !dateCell.getValue().equals("")) {
                                            strChangedTempQuery
                                                    .append(quoteValue(dateCell.getValue()));
                                        } else {

                                            strChangedTempQuery.append(" null ");
                                        }
                                    }
                                }
                            } else {
                                // The edit cell's original value is quoted as it is, including
                                // when empty. Its current value becomes NULL when null or empty.
                                if (0 == iFlag && !isInsertQuery) {
                                    strChangedTempQuery.append(quoteValue(
                                            cell.getOrigin()));
                                } else {
                                    if (cell.getValue() != null
                                            && !cell.getValue().equals("")) {
                                        strChangedTempQuery.append(quoteValue(
                                                cell.getValue()));
                                    } else {

                                        strChangedTempQuery.append(" null ");
                                    }
                                }
                            }
                        }

                        break;
                    }
                }
                // A placeholder that ran to the end of the query leaves no text after it, so the
                // scan stops here without a tail.
                if (iEndPoint < 0) {
                    break;
                }
            } else {
                break;
            }
        }
        // Appends the text after the last placeholder, starting from its terminator.
        if (iEndPoint > 0) {
            strChangedTempQuery.append(strTempQuery.substring(iEndPoint));
        }
        strTempQuery = strChangedTempQuery.toString();
        return strTempQuery;
    }

    // Wraps a cell value as a SQL string literal, doubling embedded quotes.
    private static String quoteValue(Object value) {
        // String.valueOf turns null into the text null, so a null value becomes the literal
        // 'null'. Callers that want SQL NULL append " null " themselves instead.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
