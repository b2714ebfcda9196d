/*
 * Fills a popup lookup with search results, fetched off the calling thread. threadPopup shows a
 * progress bar and starts a worker that calls executePopup. The worker leaves its table in
 * objTempResult and posts a status code to a Handler, which closes the progress bar and then
 * either hands the rows to the popup or reports the failure. executePopup tries a prefix search
 * first and, if asked, falls back to a paged cursor over the unfiltered query; getQuery splices
 * the LIKE filter and ORDER BY into the stored SELECT.
 */
package com.bralador.pqbos.function.atom;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.PopAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;

public class PopupAction extends SearchAction {

    /**
     * Popup last passed to executePopup. The Handler in threadPopup delivers rows to it, and
     * getQuery reads its query master.
     */
    private BindPopup m_objPopup;
    /**
     * Table written by the worker thread and read by the Handler. It is cleared before each run,
     * so a failed run delivers no rows.
     */
    private JBinDataTable objTempResult = null;

    public PopupAction(LightJDoc obj) {
        super(obj);
    }

    public void threadPopup(final BindPopup objPopup,
                            final String strOrderKey, final String strOrderBy,
                            final boolean bResearchAll, final boolean bCursor)
            throws PQRemoteException {

        ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());
        final Handler mHandle;
        // The no-argument Handler is bound to the calling thread's Looper, so threadPopup must be
        // called on a thread that has one. The what codes are 0 success, 1 remote error, 2
        // data-service error, 3 local-DB error (short toast) and 4 session timeout, which fires
        // LOGIN_AGAIN.
        mHandle = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ProgressLibrary.destroyProgressBar(m_objDoc.getActivityCtx());
                String strMessage = (String) msg.obj;
                if (0 == msg.what) {
                    if (objTempResult != null) {
                        // bCursor true means the rows came from continuing an existing cursor and
                        // go to setCursorResult; otherwise they go to setThreadResult.
                        if (bCursor) {
                            m_objPopup.setCursorResult(objTempResult.rowData);
                        } else {
                            m_objPopup.setThreadResult(objTempResult.rowData);
                        }
                    }
                } else if (1 == msg.what) {
                    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
                } else if (2 == msg.what) {
                    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
                } else if (3 == msg.what) {
                    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_SHORT).show();
                } else if (4 == msg.what) {
                    // Inside the Handler, this refers to the Handler itself, so the Handler is the
                    // event's source.
                    m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
                }
            }
        };

        new Thread() {
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                try {
                    objTempResult = null;
                    objTempResult = executePopup(objPopup, strOrderKey, strOrderBy, bResearchAll,
                            bCursor);

                } catch (PQRemoteException e) {
                    msg.what = 1;
                    msg.obj = e.getMessage();
                } catch (PQDataServiceException e) {
                    msg.what = 2;
                    msg.obj = e.getMessage();
                } catch (PQLocalDBException e) {
                    msg.what = 3;
                    msg.obj = e.getMessage();
                } catch (PQSessionTimeOutException e) {
                    msg.what = 4;
                    msg.obj = e.getMessage();
                }
                mHandle.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Returns null when there is no SQL model or no query entry for the popup's SQL index. It also
     * returns null when bCursor asks to continue a cursor that is missing or at position 0. As
     * side effects it sets m_objPopup and the popup's cursor flag.
     */
    public JBinDataTable executePopup(BindPopup objPopup, String searchText,
                                      String orderBy, boolean bResearchAll, boolean bCursor)
            throws PQRemoteException, PQDataServiceException,
            PQLocalDBException, PQSessionTimeOutException {
        if (m_objSQLModel == null) {
            return null;
        }
        this.m_objPopup = objPopup;
        PopAttrib attrib = (PopAttrib) m_objPopup.getAttrib();
        DocQueryMgr sqlManager = m_objPopup.getDBMaster().getAtSQLManager(4,
                attrib.getSQLIndex());

        if (sqlManager == null) {
            return null;
        }
        JBinDataTable result = null;
        String atomName = objPopup.getVarName();
        int dbIndex = sqlManager.getDBIndex();
        boolean localDB = m_objSQLModel.isLocalDB(dbIndex);
        String moduleUID = m_objSQLModel.getModuleKey(dbIndex);
        // A non-empty searchText runs one filtered query, passing "21", and marks the popup as not
        // cursor-based.
        if (!StringLib.isEmpty(searchText) && searchText.length() > 0) {
            String query = getQuery(sqlManager, searchText, orderBy, dbIndex);
            result = DataService.executeOpenX(query, "21", dbIndex, moduleUID, localDB);
            m_objPopup.setCursor(false);
        }

        // The cursor fallback runs only when bResearchAll is set and the filtered search returned
        // no rows or was skipped. Otherwise the filtered result, possibly null, is returned.
        if (bResearchAll && (result == null || result != null && result.rowCount == 0)) {

            CursorInfo cursorInfo = null;
            m_objPopup.setCursor(true);
            String query = getQuery(sqlManager, "", orderBy, dbIndex);

            // A query of eight characters or fewer is not run, and result is returned unchanged.
            if (8 < query.length()) {
                CursorHandler cursorHandler = m_objDoc.getCursorHandler();
                JCursorDBTable cursorResult = new JCursorDBTable();

                // A fresh search starts new cursor info and leaves cursorInfo null, while a
                // continuation reuses the stored info.
                if (!bCursor) {
                    cursorHandler.getNewCursorInfo(atomName);
                } else {
                    cursorInfo = cursorHandler.getCursorInfo(atomName);
                }

                DataService.setAtomInfo(atomName);
                String callModel = "22";
                if (!localDB) {
                    callModel = getModelUID();
                }
                // With no usable cursor, a continuation returns null and a fresh search opens the
                // cursor passing 0 and 50. An existing cursor fetches its next block, passing 1
                // and 50, but only while rows remain.
                if (cursorInfo == null || cursorInfo.getCursorPosition() == 0) {
                    if (true == bCursor) {
                        return null;
                    }
                    cursorHandler.getNewCursorInfo(atomName).setModelUID(callModel);
                    cursorResult = DataService.executeCusor(query, cursorHandler, atomName, 0,
                            50, dbIndex, moduleUID, callModel, localDB);
                } else {
                    if (cursorInfo.getCursorRemain()) {
                        cursorInfo.setModelUID(callModel);
                        cursorHandler.getCursorInfo(atomName).setQuery(query);
                        cursorResult = DataService.executeCusor(query, cursorHandler, atomName, 1,
                                50, dbIndex, moduleUID, callModel, localDB);
                    }

                }
                // Only a continuation reports the remaining-rows flag back through returnCursor.
                if (cursorResult != null) {
                    if (cursorInfo != null) {
                        m_objCursorHandler.returnCursor(atomName, cursorResult.CURSOR_REMAIN);
                    }
                    return cursorResult.TABLE;
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Builds the filter and ORDER BY addition, renders the stored SELECT, splices them in, then
     * applies the database-specific conversion and replaceQuery.
     */
    private String getQuery(DocQueryMgr sqlManager, String searchValue, String orderBy, int dbIndex) {
        String strIsUse = this.appendAdditionalWhereClause(sqlManager, searchValue, orderBy);

        String orderbyAdd = this.processOrderByStatement(sqlManager, orderBy);

        String strQuery = sqlManager.toQuery(m_objPopup.getDBMaster(), 3, false, false);

        strQuery = getSelectQuery(strQuery, strIsUse, orderbyAdd);

        strQuery = m_objSQLModel.convertQuery(strQuery, dbIndex);

        strQuery = replaceQuery(strQuery, m_objSQLModel.isLocalDB(dbIndex), dbIndex);

        return strQuery;
    }

    /**
     * Example: with fields CODE,NAME, orderBy name and search ab, the result is NAME LIKE 'ab%'.
     * Only the lowercase text "distinct " is stripped before the split.
     */
    private String appendAdditionalWhereClause(DocQueryMgr sqlManager, String searchValue, String orderBy) {
        String strIsUse = "";
        if (!StringLib.isEmpty(searchValue)) {
            strIsUse = this.findOrderField(
                    sqlManager.getFieldQuery().replace(
                            "distinct ", "").split(","), orderBy)
                    + " LIKE '" + searchValue.replace("'", "''") + "%'";
        }
        return strIsUse;
    }

    /**
     * Returns the first field, upper-cased, whose upper-cased text contains orderBy; if none
     * matches, it returns orderBy upper-cased. An empty orderBy matches the first field, and
     * orderBy must not be null.
     */
    private String findOrderField(String[] fields, String orderBy) {
        orderBy = orderBy.toUpperCase();
        for (String field : fields) {
            String tmp = field.toUpperCase();
            if (-1 < tmp.indexOf(orderBy)) {
                orderBy = tmp;
                break;
            }
        }
        return orderBy;
    }

    /**
     * The order field is returned only when the query entry has no ORDER BY of its own; otherwise
     * the result is empty and the stored ordering stays.
     */
    private String processOrderByStatement(DocQueryMgr sqlManager, String orderBy) {
        String orderbyAdd = "";

        sqlManager.getFieldForSelect();

        orderBy = this.findOrderField(sqlManager.getFieldQuery().replace(
                "distinct ", "").split(","), orderBy);

        orderbyAdd += orderBy;

        if (sqlManager.getOrderBy() == null || sqlManager.getOrderBy().length == 0) {
            orderbyAdd = "" + orderbyAdd;
        } else {
            orderbyAdd = "";
        }

        return orderbyAdd;
    }

    /**
     * Keywords are matched only in upper case with surrounding spaces. Example: SELECT A FROM T
     * WHERE X=1 ORDER BY A with the filter A LIKE 'b%' becomes SELECT A FROM T WHERE (X=1) AND A
     * LIKE 'b%' ORDER BY A. Without a WHERE, the filter goes before GROUP BY or ORDER BY, or is
     * appended at the end.
     */
    private String getSelectQuery(String query, String strIsUse, String orderbyAdd) {
        int where = -1;
        int orderby = -1;
        String strOrderBy = "";
        String strWhere = "";
        String generatedSql = query;

        if (strIsUse.length() > 0) {
            where = generatedSql.indexOf(" WHERE ");
            if (where > 0) {
                where += " WHERE ".length();
                strWhere = generatedSql.substring(where);
                orderby = strWhere.indexOf(" ORDER BY ");
                if (orderby > 0) {
                    strOrderBy = strWhere.substring(orderby);
                    strWhere = strWhere.substring(0, orderby);
                }
                generatedSql = generatedSql.substring(0, where) + "(" + strWhere + ")"
                        + " AND " + strIsUse + strOrderBy;
            } else {
                where = generatedSql.indexOf(" GROUP BY ");
                if (where > 0) {
                    generatedSql = generatedSql.substring(0, where)
                            + " WHERE " + strIsUse
                            + generatedSql.substring(where);
                } else {
                    if (generatedSql.contains("ORDER BY")) {
                        orderby = generatedSql.indexOf(" ORDER BY ");
                        if (orderby > 0) {
                            strOrderBy = generatedSql.substring(orderby);
                            generatedSql = generatedSql.substring(0, orderby)
                                    + " WHERE " + strIsUse
                                    + strOrderBy;
                        }
                    } else {
                        generatedSql += " WHERE " + strIsUse;
                    }
                }
            }
        }
        // ORDER BY is appended only when there is an addition and no ORDER BY tail was split off
        // above.
        if (orderbyAdd.length() > 0 && strOrderBy.length() == 0) {
            generatedSql += " ORDER BY " + orderbyAdd;
        }
        return generatedSql;
    }

}
