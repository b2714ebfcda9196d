package com.bralador.pqbos.function;

import android.content.res.Resources;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.param.DBIOParam;
import com.bralador.pqbos.param.OuterQueryParam;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.server.JBinDataTableHelper;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topdbmanager.IParameterNode;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.processmanager.ProcessEventInformation;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToStringX;

import java.util.ArrayList;

/**
 * AppServer 콜 하는 명령어들을 정의한 클래스
 */
public class ScriptAction {
    private LightJDoc m_objDoc;                            //나를 생성한 객체
    private CScriptServer m_objScriptServer;               //나를 생성한 객체가 가지고 있는 스크립트 서버
    private SQLModel m_objSQLModel;                        //나를 생성한 객체가 가지고 있는 SQLModel
    /**
     * Script index of the event being handled. execute and executeProcessManagerAfterAction set
     * it, and the process manager lookups read it.
     */
    private int m_nScriptIndex;
    /**
     * Event ID of the event being handled. It picks the process manager events and decides which
     * parameters extractPMTempVariable stores.
     */
    private int m_nEventID;
    /**
     * Raw string parameters of the current event. It may be null, and extractPMTempVariable then
     * stores nothing.
     */
    private String[] m_arParam;
    private boolean m_bStop;

    // 모델 UID
    private String m_strModelUID = null;
    /**
     * Each runOuterQuery call replaces this value, so it holds the result of the latest query
     * only.
     */
    private OuterQueryParam m_objResultParam;                //OuterQuery 실행 결과를 담을 객체.
    /**
     * Only execute refreshes this from the document. The after-action path and
     * setVariableToPMVariable use the map captured by the most recent execute call.
     */
    private CMapStringToStringX m_htPMVariable;            //프로세스 매니저 변수를 저장하고 있는 Map

    /**
     * 생성자.
     *
     * @param objDoc - 스크립트 문서.
     */
    public ScriptAction(CScriptDoc objDoc) {
        // The cast requires the document to be a LightJDoc, or a ClassCastException is thrown. The
        // script server and SQL model are read once here and kept for the life of this object.
        m_objDoc = (LightJDoc) objDoc;
        m_objScriptServer = m_objDoc.getScriptServer();
        m_objSQLModel = objDoc.getSQLModel();
    }

    /**
     * 입력 받은 ID에 해당하는 실행함수를 실행한다.
     *
     * @param nScriptIdx - 스크립트 Index
     * @param nEventID - 이벤트 ID
     * @param arParam - 스크립트 파리미터
     * @param bIncludeProcessManager - Process Manager 실행여부
     * @return 스크립트 반환값, Process Manager가 중단시키면 -1
     */
    public int execute(int nScriptIdx, int nEventID, String[] arParam, boolean bIncludeProcessManager) {
        // Starting at -1 means that a veto from the process manager before-action returns -1
        // without running the script.
        int nRetValue = -1;
        m_nScriptIndex = nScriptIdx;
        m_nEventID = nEventID;
        m_arParam = arParam;
        // The map is fetched before the before-action runs, so the temporary variables written by
        // extractPMTempVariable go into the document's current map.
        m_htPMVariable = m_objDoc.getPMVariable();

        // Only the before-action runs here. The caller must invoke
        // executeProcessManagerAfterAction on its own, with the same index, event and parameters.
        if (bIncludeProcessManager == true) {
            // Process Manager Before 실행.
            int nPMRet = executeProcessManagerBeforeAction();

            // -1 이면 스크립트를 실행하지 않고 -1을 반환한다.
            if (-1 != nPMRet) {
                // Any before-action result other than -1, including 0, lets the script run.
                nRetValue = executeScript(nScriptIdx, nEventID, arParam);
            }
        } else {
            nRetValue = executeScript(nScriptIdx, nEventID, arParam);
        }

        return nRetValue;
    }

    /**
     * Process Manager After Action을 실행 한다.
     */
    public void executeProcessManagerAfterAction(int nScriptIdx, int nEventID, String[] arParam) {
        // These values are stored first because getProcessManagerEvent and extractPMTempVariable
        // read them from the fields and not from the arguments. The result of the after-action is
        // dropped.
        m_nScriptIndex = nScriptIdx;
        m_nEventID = nEventID;
        m_arParam = arParam;
        executeProcessManagerAfterAction();
    }

    /**
     * SCRIPT HANDLER 명칭을 가져온다.
     * 이벤트 ID가 34~46, 96, 97 이면 IMx, 그 외에는 스크립트Index_이벤트ID 형태이다.
     */
    private String getMessage(int nScriptIdx, int nEventID) {
        String strMessage = null;

        // Event IDs 34 to 46, 96 and 97 use a name that ignores the script index. For example,
        // index 3 with event 40 gives "IM40", and index 3 with event 12 gives "3_12".
        if ((34 <= nEventID && nEventID <= 46) || nEventID == 96 ||
                nEventID == 97) {
            strMessage = "IM" + String.valueOf(nEventID);
        } else {
            strMessage = String.valueOf(nScriptIdx) + "_" + String.valueOf(nEventID);
        }

        return strMessage;
    }

    /**
     * 이벤트에 해당하는 스크립트를 실행한다.
     */
    private int executeScript(int nScriptIdx, int nEventID, String[] arParam) {
        // Stays 0 when no handler has this name or when the handler throws a script exception.
        int nRetVal = 0;
        String strFunctionName = getMessage(nScriptIdx, nEventID);

        if (m_objScriptServer.findFunction(strFunctionName)) {
            // May be null when the event ID has no mapping or the parameter count does not match;
            // the handler is then called with a null argument array.
            CVariantX[] strParam = extractEventParamter(nEventID, arParam);

            // Starting from 0 means a handler that never sets a return value yields 0.
            CVariantX objReturn = new CVariantX(0);

            try {
                // These are static fields on MessageDialog, so they record the running handler for
                // every ScriptAction at once.
                MessageDialog.s_strPorc = strFunctionName;
                MessageDialog.s_bAction = true;
                m_objScriptServer.callMsgHandler(strFunctionName, strParam, objReturn);

                nRetVal = objReturn.toInt();
            } catch (PQScriptException objEx) {
                // The exception is reported with code "3000" and a localized message, and it does
                // not propagate; the method then returns 0.
                objEx.printStackTrace();
                String strReason = objEx.getReason();
                ReportManager.reportException("3000",
                        m_objDoc.getActivityCtx().getText(R.string.msg_scriptaction_1).toString(), strReason, objEx);
            }
        }

        return nRetVal;
    }

    /**
     * 이벤트 메세지 프로시져에 삽입되는 파라메터를 설정
     *
     * @param nEventID - 이벤트 ID
     * @param arParameter - 이벤트 파라미터
     * @return 스크립트 인자 배열, 해당 파라미터가 없으면 null
     */
    private CVariantX[] extractEventParamter(int nEventID, String[] arParameter) {
        // Element 0 of each array holds the number of real arguments that follow it. For example,
        // event 42 with ["1","2","3"] becomes [3, 1, 2, 3].
        CVariantX[] objReturn = null;
        String strBuf = null;

        if (arParameter == null) {
            return null;
        }

        if (nEventID == 39) {
            // Event 39 needs at least two parameters and passes only the second one, converted
            // with TypeX.toInt; the first parameter is ignored.
            if (1 < arParameter.length) {
                objReturn = makeArgs(2);
                objReturn[0].setValue(1);
                objReturn[1].setValue(TypeX.toInt(arParameter[1]));
            }
        } else if (nEventID == 40 || nEventID == 41) {
            // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing in
            // this method or in executeScript catches it.
            if (1 == arParameter.length) {
                objReturn = makeArgs(3);
                objReturn[0].setValue(2);
                objReturn[1].setValue(Integer.parseInt(arParameter[0]));
            }
        } else if (nEventID == 42) {
            // Events 42 and 44 need exactly three parameters, and each one is parsed as an
            // integer.
            if (3 == arParameter.length) {
                objReturn = makeArgs(4);
                objReturn[0].setValue(3);
                objReturn[1].setValue(Integer.parseInt(arParameter[0]));
                objReturn[2].setValue(Integer.parseInt(arParameter[1]));
                objReturn[3].setValue(Integer.parseInt(arParameter[2]));
            }
        } else if (nEventID == 44) {
            if (3 == arParameter.length) {
                objReturn = makeArgs(4);
                objReturn[0].setValue(3);
                objReturn[1].setValue(Integer.parseInt(arParameter[0]));
                objReturn[2].setValue(Integer.parseInt(arParameter[1]));
                objReturn[3].setValue(Integer.parseInt(arParameter[2]));
            }
        } else if (nEventID == 45) {
            {
                // Event 45 reads the first three parameters as strings without checking the
                // length, so the caller must supply at least three.
                objReturn = makeArgs(4);
                objReturn[0].setValue(3);
                objReturn[1].setValue(arParameter[0]);
                objReturn[2].setValue(arParameter[1]);
                objReturn[3].setValue(arParameter[2]);
            }
        } else if (nEventID == 46) {
            // Event 46 also reads two string parameters without a length check.
            objReturn = makeArgs(3);
            objReturn[0].setValue(2);
            objReturn[1].setValue(arParameter[0]);
            objReturn[2].setValue(arParameter[1]);
        } else if (nEventID == 51) {
            // Event 51 accepts one integer, or three parameters where the middle one stays a
            // string.
            if (1 == arParameter.length) {
                objReturn = makeArgs(2);
                objReturn[0].setValue(1);
                objReturn[1].setValue(Integer.parseInt(arParameter[0]));
            } else if (3 == arParameter.length) {
                objReturn = makeArgs(4);
                objReturn[0].setValue(3);
                objReturn[1].setValue(Integer.parseInt(arParameter[0]));
                objReturn[2].setValue(arParameter[1]);
                objReturn[3].setValue(Integer.parseInt(arParameter[2]));
            }
        } else if (nEventID == 53) {
            if (1 < arParameter.length) {
                // 첫번째 파라미터는 각 인자의 타입을 3진수로 담고 있다.
                int nCount = arParameter.length - 1;
                // The lowest base-3 digit describes the first argument: 0 is integer, 1 is double,
                // 2 is string. For example, mode 5 with ["5","a","2.5","7"] gives digits 2, 1, 0,
                // so the arguments are "a", 2.5 and 7.
                int nMode = Integer.parseInt(arParameter[0]);
                objReturn = makeArgs(nCount + 1);
                objReturn[0].setValue(nCount);

                for (int i = 1; i <= nCount; i++) {
                    if ((nMode % 3) == 0) {
                        // 정수
                        objReturn[i].setValue(TypeX.toInt(arParameter[i]));
                    } else if ((1 == (nMode % 3))) {
                        // 실수
                        objReturn[i].setValue(TypeX.toDouble(arParameter[i]));
                    } else if ((2 == (nMode % 3))) {
                        // 문자열
                        objReturn[i].setValue(arParameter[i]);
                    }

                    // Dividing by 3 moves to the next base-3 digit. Once the digits run out, every
                    // further argument is read as an integer.
                    nMode = nMode / 3;
                }
            }
        } else if (nEventID == 54 ||
                nEventID == 55 ||
                nEventID == 56 ||
                nEventID == 81 ||
                nEventID == 50) {
            // These events take an integer, optionally followed by a string.
            if (1 == arParameter.length) {
                objReturn = makeArgs(2);
                objReturn[0].setValue(1);
                objReturn[1].setValue(Integer.parseInt(arParameter[0]));
            } else if (2 == arParameter.length) {
                objReturn = makeArgs(3);
                objReturn[0].setValue(2);
                objReturn[1].setValue(Integer.parseInt(arParameter[0]));
                objReturn[2].setValue(arParameter[1]);
            }
        } else if (nEventID == 59) {
            if (1 == arParameter.length) {
                objReturn = makeArgs(2);
                objReturn[0].setValue(1);
                // Boolean.parseBoolean yields true only for "true" in any letter case; any other
                // text, including "1", gives false.
                objReturn[1].setValue(Boolean.parseBoolean(arParameter[0]));
            }
        } else if (nEventID == 61 ||
                nEventID == 62 ||
                nEventID == 63) {
            if (1 == arParameter.length) {
                objReturn = makeArgs(2);
                objReturn[0].setValue(1);
                objReturn[1].setValue(Integer.parseInt(arParameter[0]));
            }
        } else if (nEventID == 64) {
            if (2 == arParameter.length) {
                objReturn = makeArgs(3);
                objReturn[0].setValue(2);
                objReturn[1].setValue(TypeX.toInt(arParameter[0]));
                objReturn[2].setValue(TypeX.toInt(arParameter[1]));
            }
        } else if (nEventID == 67) {
            if (4 == arParameter.length) {
                objReturn = makeArgs(5);
                objReturn[0].setValue(4);
                // The first two values are row or column indexes and are shifted by
                // getRealReturnIndex. The last two are passed unchanged.
                objReturn[1].setValue(getRealReturnIndex(TypeX.toInt(arParameter[0])));
                objReturn[2].setValue(getRealReturnIndex(TypeX.toInt(arParameter[1])));
                objReturn[3].setValue(TypeX.toInt(arParameter[2]));
                objReturn[4].setValue(TypeX.toInt(arParameter[3]));
            }
        } else if (nEventID == 70) {
            // Event 70 requires exactly four parameters but passes only the first two, as strings.
            if (4 == arParameter.length) {
                objReturn = makeArgs(3);
                objReturn[0].setValue(2);
                objReturn[1].setValue(arParameter[0]);
                objReturn[2].setValue(arParameter[1]);
            }
        } else if (nEventID == 71) {
            if (1 == arParameter.length) {
                objReturn = makeArgs(3);
                strBuf = arParameter[0];
                // The number is treated as a character code. For example, "65" gives "A" in slot 1
                // and "65" in slot 2.
                char ch = (char) TypeX.toInt(strBuf);

                objReturn[0].setValue(2);
                objReturn[1].setValue(String.valueOf(ch));
                objReturn[2].setValue(strBuf);
            }
        } else if (nEventID == 74 || nEventID == 96 || nEventID == 97 || nEventID == 98 ||
                nEventID == 1501 || nEventID == 1503 || nEventID == 79 ||
                nEventID == 1518 || nEventID == 1517) {
            // For event 97 the first parameter goes into slot 1, and all later parameters are
            // collected in order into a CStringArray in slot 2. With only one parameter, slot 2
            // stays a default CVariantX.
            if (nEventID == 97) {
                objReturn = makeArgs(3);
                objReturn[0].setValue(1);
                objReturn[1].setValue(arParameter[0]);

                // 나머지 파라미터는 문자열 배열로 전달한다.
                CStringArray arrValues = new CStringArray();

                if (1 < arParameter.length) {
                    for (int i = 1; i < arParameter.length; i++) {
                        arrValues.add(arParameter[i]);
                    }

                    objReturn[2].setValue(arrValues);
                }
            } else if (1 == arParameter.length) {
                objReturn = makeArgs(2);
                objReturn[0].setValue(1);
                objReturn[1].setValue(arParameter[0]);
            } else if (1 < arParameter.length) {
                String strScriptName = arParameter[0];

                // For the three fixed script names, or for event 96, two or three string
                // parameters are passed through. Any parameters after the third are dropped.
                if (strScriptName.equals("\uc74c\uc131\uc815\ubcf4") || strScriptName.equals("\ubc88\uc5ed\uc815\ubcf4")
                        || strScriptName.equals("\ube14\ub8e8\ud22c\uc2a4") || nEventID == 96) {
                    if (arParameter.length == 2) {
                        objReturn = makeArgs(3);
                        objReturn[0].setValue(2);
                        objReturn[1].setValue(arParameter[0]);
                        objReturn[2].setValue(arParameter[1]);
                    } else {
                        objReturn = makeArgs(4);
                        objReturn[0].setValue(3);
                        objReturn[1].setValue(arParameter[0]);
                        objReturn[2].setValue(arParameter[1]);
                        objReturn[3].setValue(arParameter[2]);
                    }
                } else {
                    // For other names only the name is passed to the script, and the following
                    // parameters become global info.
                    objReturn = makeArgs(2);
                    objReturn[0].setValue(1);
                    objReturn[1].setValue(arParameter[0]);

                    // 이름=값 형태의 파라미터는 전역 정보로 등록한다.
                    if (1 < arParameter.length) {
                        for (int i = 1; i < arParameter.length; i++) {
                            // For example, "KEY=abc" registers KEY as "abc". A parameter with no
                            // "=" is skipped, and "a=b=c" registers only "a" as "b".
                            String[] strSplit = arParameter[i].split("=");

                            if (strSplit.length > 1) {
                                CScriptApp.addGlobalInfo(strSplit[0].toString(), strSplit[1].toString());
                            }
                        }
                    }
                }
            }
        } else if (nEventID == 85 ||
                nEventID == 47 ||
                nEventID == 48 ||
                nEventID == 49 ||
                nEventID == 36) {
            // These events pass only their first parameter, as a string, and ignore the rest.
            if (arParameter.length > 0) {
                objReturn = makeArgs(2);
                objReturn[0].setValue(1);
                objReturn[1].setValue(arParameter[0]);
            }
        } else if (nEventID == 95) {
            if (arParameter != null && 4 == arParameter.length) {
                objReturn = makeArgs(5);
                objReturn[0].setValue(4);
                objReturn[1].setValue(arParameter[0]);
                objReturn[2].setValue(arParameter[1]);
                objReturn[3].setValue(arParameter[2]);
                objReturn[4].setValue(arParameter[3]);
            }
        } else if (nEventID == 91) {
            if (arParameter != null && 2 == arParameter.length) {
                objReturn = makeArgs(3);
                objReturn[0].setValue(2);
                objReturn[1].setValue(TypeX.toInt(arParameter[0]));
                // Unlike event 59, this check is case-sensitive and matches only the exact text
                // "true".
                objReturn[2].setValue(arParameter[1].equals("true"));
            }
        }

        // Null for any event ID not listed above, or when the parameter count matches none of the
        // forms for that event.
        return objReturn;
    }

    /**
     * Every slot gets its own new CVariantX, so callers can call setValue on any index without a
     * null check.
     */
    private CVariantX[] makeArgs(int nLength) {
        CVariantX[] objReturn = new CVariantX[nLength];

        for (int i = 0; i < nLength; i++) {
            objReturn[i] = new CVariantX();
        }

        return objReturn;
    }

    /**
     * With an EBL script source, each non-negative index is raised by one, so 0 becomes 1 while -1
     * stays -1. For other sources the index is returned unchanged.
     */
    protected int getRealReturnIndex(int nOriginalIndex) {
        // EBL 스크립트일때는 음수가 아닌 인덱스에 1을 더한다.
        if (m_objScriptServer.isEBLScriptSource()) {
            if (nOriginalIndex >= 0) {
                nOriginalIndex++;
            }
        }

        return nOriginalIndex;
    }

    /**
     * Process Manager 의 Before Action을 실행한다.
     */
    private int executeProcessManagerBeforeAction() {
        // Phase 0 selects the before-actions for the current script index and event; the
        // after-action lookup passes 1.
        return executeProcessManager(m_objDoc.getProcessManagerEvent(m_nScriptIndex, m_nEventID, 0));
    }

    /**
     * Process Manager 의 After Action을 실행한다.
     */
    private int executeProcessManagerAfterAction() {
        return executeProcessManager(m_objDoc.getProcessManagerEvent(m_nScriptIndex, m_nEventID, 1));
    }

    /**
     * 실행할 이벤트가 있으면 이벤트에 매핑된 ProcessManager 스크립트를 실행한다.
     *
     * @return 실행 결과, 중단되거나 오류가 나면 -1
     */
    private int executeProcessManager(CObArray objProcessManager) {
        // The initial -1 is always overwritten. The value that counts is objReturn, which starts
        // as a true variant, so a null list or one with no matching entry returns that value
        // instead of the explicit -1 used for stops and errors.
        int nReturn = -1;
        CVariantX objReturn = new CVariantX(true);

        if (objProcessManager != null) {
            int nLength = objProcessManager.size();

            for (int i = 0; i != nLength; i++) {
                // Called before each entry, so every process event starts with the variables built
                // from the current event's parameters.
                extractPMTempVariable();
                ProcessEventInformation objEventInfo = (ProcessEventInformation) objProcessManager.get(i);

                // Entries that are null or that do not match the document are skipped without
                // changing the result.
                if (objEventInfo != null && objEventInfo.compare(m_objDoc)) {
                    try {
                        // The result of the last entry that ran is the one returned, unless a
                        // later step forces -1.
                        objReturn = objEventInfo.execute(m_objDoc);

                        // An entry that does not allow continuation stops the loop with -1, which
                        // makes execute skip the script.
                        if (!objEventInfo.isContinue()) {
                            // 다음 이벤트를 계속 진행하지 않는다.
                            objReturn.setValue(-1);
                            break;
                        }
                    } catch (PQScriptException objEx) {
                        // A script error in any entry is not reported. It ends the loop with -1,
                        // which also cancels the script.
                        objReturn.setValue(-1);
                        break;
                    }
                }
            }
        }

        nReturn = objReturn.toInt();

        return nReturn;
    }

    /**
     * Process Manager Temp Variable 값을 저장한다.
     */
    private void extractPMTempVariable() {
        // Variable names are "@" plus a localized resource string, so the exact keys depend on the
        // app's string resources.
        int nEventID = m_nEventID;

        if (m_arParam == null) {
            return;
        }

        Resources objResources = m_objDoc.getActivityCtx().getResources();

        if (nEventID == 40 || nEventID == 41) {
            if (1 == m_arParam.length) {
                // The boolean text is stored as "1" or "0". For example, "true" stores "1" and
                // "yes" stores "0".
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_2),
                        Boolean.parseBoolean(m_arParam[0]) ? "1" : "0");
            }
        } else if (nEventID == 42) {
            if (3 == m_arParam.length) {
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_3), m_arParam[0]);
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_4), m_arParam[1]);
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_5), m_arParam[2]);
            }
        } else if (nEventID == 51) {
            if (1 == m_arParam.length) {
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_6), m_arParam[0]);
            } else if (3 == m_arParam.length) {
                // In the three-parameter form of event 51, the third value is stored under the
                // same name that the one-parameter form uses for its only value.
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_7), m_arParam[0]);
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_8), m_arParam[1]);
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_6), m_arParam[2]);
            }

        } else if (nEventID == 59) {
            if (m_arParam != null && 1 == m_arParam.length) {
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_2),
                        Boolean.parseBoolean(m_arParam[0]) ? "1" : "0");
            }
        } else if (nEventID == 67) {
            if (4 == m_arParam.length) {
                // The raw indexes are stored here, without the EBL shift that getRealReturnIndex
                // applies to the script arguments.
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_9), m_arParam[0]);
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_10), m_arParam[1]);
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_11), m_arParam[2]);
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_12), m_arParam[3]);
            }
        } else if (nEventID == 71) {
            if (m_arParam != null && 1 == m_arParam.length) {
                String strBuf = m_arParam[0];
                // The same character conversion as in extractEventParamter, so the process manager
                // sees both the character and its numeric code.
                char ch = (char) TypeX.toInt(strBuf);

                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_13), String.valueOf(ch));
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_14), strBuf);
            }
        } else if (nEventID == 81) {
            if (m_arParam != null && 2 == m_arParam.length) {
                // Event 81 reuses the name that event 42 uses for its second value, and stores the
                // flag as "1" or "0".
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_4),
                        Boolean.parseBoolean(m_arParam[0]) ? "1" : "0");
                setVariableToPMVariable("@" + objResources.getString(R.string.msg_scriptaction_15), m_arParam[1]);
            }
        }
    }

    /**
     * 프로세스 매니저 변수 값 지정
     *
     * @param strName
     * @param strValue
     */
    public void setVariableToPMVariable(String strName, String strValue) {
        // Relies on m_htPMVariable, which is set only in execute, so execute must have run at
        // least once on this object before this is called.
        m_htPMVariable.setAt(strName, strValue);
    }

    /**
     * 쿼리 매니저에 정의된 쿼리를 실행하고 결과를 화면 객체와 스크립트 변수에 설정한다.
     *
     * @param objOuterQuery - 실행할 쿼리 매니저
     * @param arrParam - 스크립트 인자
     * @param objOutRet - 실행 결과
     * @param bSearch - 스크립트 반환값 처리 여부
     */
    public void runOuterQuery(DocQueryMgr objOuterQuery, CVariantX[] arrParam, CVariantX objOutRet,
                              boolean bSearch) {
        // Without an SQL model nothing runs, and objOutRet is left untouched.
        if (m_objSQLModel == null) {
            return;
        }

        String strQuery = "";
        int nDBIndex = objOuterQuery.getDBIndex();

        // A negative DB index means the query has no DB of its own; for example, -1 falls back to
        // the DB index of its query manager.
        if (nDBIndex < 0) {
            // 쿼리의 DB 번호가 없으면 쿼리 매니저의 DB 번호를 사용한다.
            nDBIndex = objOuterQuery.getDBIndexOfManager();
        }

        int nSqlMode = objOuterQuery.getSqlMode();
        String[][] strParam = null;

        // SQL mode 4 is a procedure call. The query text becomes the converted procedure name, and
        // the parameter matrix is built from the procedure's parameter nodes.
        if (4 == nSqlMode) {
            // 프로시져인 경우에는 매개변수를 넣고 빼는 처리를 해야한다.
            String strProcedureName = objOuterQuery.getNameForProcedure();
            strQuery = m_objSQLModel.convertProcedureName(strProcedureName, nDBIndex,
                    m_objSQLModel.getModulekeys());

            strParam = makeProcedureParam(objOuterQuery.getParameterForProcedure());
        } else {
            strQuery = objOuterQuery.toQuery();
        }

        // Sub-queries are inserted before the DBMS conversion, so the inserted text is converted
        // along with the rest. Atom variable names are replaced after that conversion.
        strQuery = insertSubQuery(strQuery);

        strQuery = m_objSQLModel.convertQuery(strQuery, nDBIndex);
        strQuery = replaceQuery(strQuery, nDBIndex);

        // sqlite일경우 전용 쿼리로 변환한다.
        if (m_objSQLModel.isLocalDB(nDBIndex)) {
            // The SQLite conversion runs last, on text that has already had its variables
            // replaced.
            strQuery = SqlQueryLib.convertSqliteCustomQuery(strQuery);
        }

        m_objResultParam = executeOuterQuery(strQuery, strParam, nSqlMode, nDBIndex, bSearch);

        // Only modes 0, 4 and 5 can return a table. Modes 1 to 3 only execute and leave nothing to
        // spread.
        if (0 == nSqlMode || 5 == nSqlMode || 4 == nSqlMode) {
            JBinDataTable objQueryResult = m_objResultParam.getResultDataTable();

            if (objQueryResult != null) {
                // 쿼리결과가 있을 때만 처리
                if (objQueryResult.rowData != null && 0 < objQueryResult.rowData.length) {
                    // 결과를 화면에 설정한다.
                    fillQueryDataAtAtom(objQueryResult, objOuterQuery.getSelectAtomList());
                }
                // 프로시져이면 매개변수 값도 가져온다.
                if (objQueryResult.param != null && 0 < objQueryResult.param.length) {
                    // The returned parameter rows line up with the used parameter nodes, which is
                    // how fillQueryParamAtAtom maps them back.
                    fillQueryParamAtAtom(objQueryResult.param, objOuterQuery.getParameterForProcedure());
                }
                // 스크립트에서 실행시킨 경우 반환값을 처리한다.
                if (bSearch) {
                    // The result is handed back to the script only when there is a result table
                    // and the caller asked for search handling.
                    handleReturnValue(m_objResultParam, arrParam, objOuterQuery.getSQLIndex());
                }
            }
        }

        // Always sets 1 for rows returned or a successful execution, 0 for an empty result, and -1
        // for a failure.
        objOutRet.setValue(m_objResultParam.getResult());
    }

    /**
     * 쿼리에 서브쿼리로 설정된 쿼리 문장을 삽입한다.
     */
    private String insertSubQuery(String oldQuery) {
        String newQuery = oldQuery;

        // The localized sub-query token is first rewritten to "#SUB", so both spellings are
        // expanded below.
        newQuery = newQuery.replace(m_objDoc.getActivityCtx().getString(R.string.token_subquery), "#SUB");
        int nCharNum = newQuery.indexOf("#SUB(");                               // 서브 쿼리 삽입이면
        while (-1 != nCharNum) {
            int nEndCharNum = newQuery.indexOf(")", nCharNum + 5);              // #SUB(이후로 first ) 를 찾는다.
            if (-1 != nEndCharNum) {                                            // 찾으면
                // For example, "A IN #SUB(Q1)" becomes "A IN (" followed by the text of query
                // manager Q1 and ")". An unknown ID is replaced with "()".
                String strSubQueryID = newQuery.substring(nCharNum + 5,         // #SUB( 와 ) 사이가 쿼리 ID이다.
                        nEndCharNum);
                if (!StringLib.isEmpty(strSubQueryID)) {
                    DocQueryMgr objSubQueryMgr = m_objDoc.getDBMaster()
                            .getOuterQueryMangerByName(strSubQueryID);

                    String strOldSubToken = "#SUB(" + strSubQueryID + ")";
                    String strNewSubToken = "";

                    if (objSubQueryMgr != null) {
                        strNewSubToken = objSubQueryMgr.toQuery();
                    }

                    strNewSubToken = "(" + strNewSubToken + ")";

                    // String.replace swaps every occurrence of the same token at once. An empty ID
                    // such as "#SUB()" is left in the text.
                    newQuery = newQuery.replace(strOldSubToken, strNewSubToken);
                }
            }

            // The search resumes five characters past the last match, so the scan moves forward
            // even when a token is left in place.
            nCharNum = newQuery.indexOf("#SUB(", nCharNum + 5);
        }

        return newQuery;
    }

    /**
     * 공통 SQL을 DBMS에 맞게 바꾸고 쿼리문안의 변수를 실제 객체의 값으로 바꾼다.
     *
     * @param strQuery - 쿼리
     * @param nDBIndex - DB Index
     * @return 변환된 쿼리
     */
    protected String replaceQuery(String strQuery, int nDBIndex) {
        String strTempQuery;

        strTempQuery = strQuery;

        // Common SQL is first rewritten into the target DBMS dialect, and then atom variable names
        // are replaced with the document's values.
        if (SqlQueryLib.isCommonSQL(strTempQuery)) {
            strTempQuery = SqlQueryLib.getDBMSQuery(strTempQuery, m_objSQLModel, nDBIndex);
        }

        strTempQuery = SqlQueryLib.replaceAtomVarName(strTempQuery, m_objDoc, false);

        return strTempQuery;
    }

    /**
     * 쿼리를 실행한다. 실제 DBMS에 쿼리를 날린다.
     *
     * @param query   - 실행할 쿼리
     * @param arrParam - 프로시져의 경우 매개변수 목록
     * @param nQueryMode   - 쿼리의 모드
     * @param nDBHpID    - 쿼리를 날릴 DataBase
     * @param bSqlMode - 쿼리 모드가 5일때 조회로 실행할지 여부
     * @return 1 : 정상 실행. 0 : 조회 결과 없음. -1 : 실행 실패.
     */
    private OuterQueryParam executeOuterQuery(String query, String[][] arrParam, int nQueryMode,
                                        int nDBHpID, boolean bSqlMode) {
        OuterQueryParam objReturnValue = new OuterQueryParam();
        int ret = 1;
        int nDMLMode;
        JBinDataTable objTable = null;
        String strModuleKey = null;
        boolean bLocalDB = false;

        // 실행 방식 : 0 - 프로시져(결과 없음), 1 - SQL, 2 - 조회, 3 - 프로시져(결과 반환)
        switch (nQueryMode) {
            case 0:
                nDMLMode = 2;
                break;
            case 1:
            case 2:
            case 3:
                nDMLMode = 1;
                break;
            case 4:
                nDMLMode = 3;
                break;
            case 5:
                if (bSqlMode) {
                    nDMLMode = 2;
                    break;
                }
                // 조회가 아니면 default로 넘어간다.
            default:
                nDMLMode = 0;
                break;
        }

        strModuleKey = m_objSQLModel.getModuleKey(nDBHpID);
        bLocalDB = m_objSQLModel.isLocalDB(nDBHpID);
        // The module key, local flag and model UID are read again on every call, so a change of DB
        // index or model takes effect at once.
        m_strModelUID = m_objDoc.getActionManager().getModelUid();

        try {
            // When the data service allows a transaction, the calls below pass a fixed code string
            // instead of the model UID as their second argument.
            boolean bTransaction = DataService.executeGetCanTransaction(m_strModelUID, bLocalDB);

            if (1 == nDMLMode) {
                // 조회가 아닌경우 실행만을 수행한다.
                if (1 == nQueryMode) {
                    // 중복 여부를 확인한다.
                    if (bTransaction) {
                        DataService.executeKeySQL(query, "31", nDBHpID, strModuleKey,
                                "_CheckDuplicate_", false, bLocalDB);
                    } else {
                        DataService.executeKeySQL(query, m_strModelUID, nDBHpID, strModuleKey, "_CheckDuplicate_", true,
                                bLocalDB);
                    }
                } else {
                    // 일반 DML 명령을 수행한다.
                    if (bTransaction) {
                        DataService.executeSQL(query, "32", nDBHpID, strModuleKey, bLocalDB);
                    } else {
                        DataService.executeSQL(query, m_strModelUID, nDBHpID, strModuleKey, bLocalDB);
                    }
                }
            } else if (0 == nDMLMode) {
                DataService.executeProcedure(query, null, nDBHpID, strModuleKey, "33");
            } else if (2 == nDMLMode) {
                objTable = DataService.executeOpenX(query, "34", nDBHpID, strModuleKey, bLocalDB);
                objReturnValue.setResultData(objTable);

                // A null table, a table without row data, or a table with zero rows counts as an
                // empty result (0).
                if (objTable == null || objTable.rowData == null || objTable.rowData.length <= 0) {
                    ret = 0;
                }
            } else if (3 == nDMLMode) {
                objTable = DataService.executeProcedure(query, arrParam, nDBHpID, strModuleKey, "35");
                objReturnValue.setResultData(objTable);

                if (objTable == null || objTable.rowData == null || objTable.rowData.length <= 0) {
                    ret = 0;
                }
            } else {
                ret = -1;
            }
        } catch (PQRemoteException e) {
            // 쿼리에러를 메시지로 보여준다.
            String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_action_manager_2).toString();

            // The query failure is shown as a long toast, the localized prefix is followed by the
            // exception's reason on a new line, and the error does not propagate.
            Toast.makeText(m_objDoc.getActivityCtx(), strMsg + "\n" + e.getReason(),
                    Toast.LENGTH_LONG).show();

            ret = -1;
        } catch (PQDataServiceException e) {
            Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_LONG).show();
            ret = -1;
        } catch (PQLocalDBException e) {
            Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_LONG).show();
            ret = -1;
        } catch (PQSessionTimeOutException e) {
            // 세션타임아웃 예외처리.
            ModelEvent objModelEvent = new ModelEvent(this, ModelEventType.LOGIN_AGAIN);
            m_objDoc.fireModelEvent(objModelEvent);
            ret = -1;
        } finally {
            // The finally block stores the result code even when one of the catch branches above
            // has run.
            objReturnValue.setResult(ret);
        }

        return objReturnValue;
    }

    /**
     * 프로시져 매개변수에 대한 내용을 생성한다.
     *
     * @param arrParameter - 매개변수 목록
     * @return [이름, 데이터타입, 길이, 값, 매개변수타입] 배열
     */
    private String[][] makeProcedureParam(ArrayList<IParameterNode> arrParameter) {
        String[][] strArr = null;

        if (arrParameter != null) {
            // One row is allocated per node, but only used nodes fill a row. For example, three
            // nodes with the middle one unused fill rows 0 and 1 and leave row 2 as nulls.
            strArr = new String[arrParameter.size()][5];

            int nPos = 0;
            for (IParameterNode node : arrParameter) {
                if (node.isUse() == false) {
                    continue;
                }

                strArr[nPos][0] = node.getText();
                int nDataType = node.getDataType();
                String strDataType = "1082";

                // Converts the node's data type into a type code string. Types not listed keep the
                // default, which is the same code as types 0 and 8.
                switch (nDataType) {
                    case 0:
                    case 8:
                        strDataType = "1082";
                        break;
                    case 1:
                        strDataType = "1080";
                        break;
                    case 4:
                        strDataType = "1081";
                        break;
                    case 6:
                        strDataType = "1004";
                        break;
                    case 9:
                        strDataType = "1330";
                        break;
                    default:
                        break;
                }

                strArr[nPos][1] = strDataType;
                strArr[nPos][2] = TypeX.toString(node.getDataLength());

                // The value defaults to "". A "#name" link reads the atom with that name, or the
                // script variable when no such atom exists. Any other link is a literal.
                Object objValue = "";
                String[] strValues = node.getLinkedVariables();

                if (strValues != null && 0 < strValues.length) {
                    String strVariable = strValues[0];

                    if (strVariable.indexOf("#") == 0) {
                        // 변수명만 남기고 #를 지운다.
                        strVariable = strVariable.substring(1);
                        Atom objAtom = m_objDoc.getAtomByVarName(strVariable);
                        String strValue;

                        if (objAtom != null) {
                            strValue = objAtom.getValue();
                        } else {
                            strValue = m_objDoc.getScriptVarValue(strVariable);
                        }

                        objValue = strValue;

                        if (objValue != null) {
                            strValue.length();
                        }
                    } else {
                        // 숫자형
                        if (1 == nDataType) {
                            // For types 1 and 4 the literal must be an integer, or Integer.valueOf
                            // throws NumberFormatException.
                            objValue = Integer.valueOf(strVariable);
                        } else if (4 == nDataType) {
                            objValue = Integer.valueOf(strVariable);
                        } else {
                            if (!(StringLib.isEmpty(strVariable))) {
                                objValue = strVariable;
                            }
                        }
                    }
                } else {
                    // With no linked variable, types 1 and 4 send 0 and all other types send "".
                    if (1 == nDataType) {
                        objValue = Integer.valueOf("0");
                    } else if (4 == nDataType) {
                        objValue = Integer.valueOf("0");
                    }
                }

                strArr[nPos][3] = TypeX.toString(objValue);

                String strParamType = "";

                // Converts the parameter direction into a code. fillQueryParamAtAtom later treats
                // the codes for directions 1, 2 and 3 as output values to read back.
                switch (node.getParameterType()) {
                    case 0:
                        strParamType = "1327";
                        break;
                    case 1:
                        strParamType = "1329";
                        break;
                    case 2:
                        strParamType = "1328";
                        break;
                    case 3:
                        strParamType = "1091";
                        break;
                    default:
                        break;
                }

                strArr[nPos][4] = strParamType;
                nPos++;
            }
        }

        return strArr;
    }

    /**
     * 쿼리 결과를 선택된 Atom 들과 스크립트 변수에 설정한다.
     *
     * @param objT - 쿼리 결과
     * @param arrReturnAtom - 결과를 받을 Atom 이름 목록
     */
    private void fillQueryDataAtAtom(JBinDataTable objT, String[] arrReturnAtom) {
        Object[][] strcData = objT.rowData;
        String strAtomName = "";
        Atom objAtom = null;
        Scrollable objScroll = null;
        // Reads row 0 before any check, so callers must pass a table with at least one row, as
        // runOuterQuery does. Column i of the result belongs to arrReturnAtom[i].
        Object[] strData = strcData[0];

        if (arrReturnAtom == null || arrReturnAtom.length < 1 || strData == null || strData.length == 0) {
            return;
        }

        // 스크롤 Atom이 있으면 최대 데이터 건수를 설정하고 내용을 지운다.
        for (int i = 0; i < arrReturnAtom.length; i++) {
            strAtomName = arrReturnAtom[i];

            objAtom = m_objDoc.getAtomByVarName(strAtomName);

            objScroll = null;

            if (objAtom != null) {
                objScroll = objAtom.getScrollAtom();

                if (objScroll != null) {
                    objScroll.setMaxDataCount(strcData.length);
                }
            }

            if (objScroll != null) {
                objScroll.clearContent(true, true, false);
                break;
            }
        }

        // 지연로딩Scan만을 가져오기위해
        CObArray arrLazeLoadAtom;
        // Scan 타입 정의
        Scan objScan = null;

        for (int i = 0; i < arrReturnAtom.length; i++) {
            strAtomName = arrReturnAtom[i];
            objAtom = m_objDoc.getAtomByVarName(strAtomName);

            objScroll = null;
            // The lazy-load list is created fresh for each column, so the size check below is true
            // whenever the atom is a load field.
            arrLazeLoadAtom = new CObArray();

            if (objAtom == null) {
                // A dotted name such as "R.C" looks up the atom "R". When that atom is a
                // ReportBrowse, the whole result table is passed to it as a finished cursor. Each
                // dotted column with the same prefix passes the table again.
                if (strAtomName.indexOf(".") > 0) {
                    String[] arrTmpAtom = strAtomName.split("[.]");

                    objAtom = m_objDoc.getAtomByVarName(arrTmpAtom[0]);

                    // 리포트의 경우 결과 전체를 설정한다.
                    if (objAtom != null && objAtom.isClassOf(ReportBrowse.class)) {
                        JCursorDBTable objCursor = new JCursorDBTable();
                        objCursor.TABLE = objT;
                        objCursor.CURSOR_RECORD = objT.rowCount;
                        objCursor.CURSOR_REMAIN = false;

                        Browse objReportBrowse = (Browse) objAtom;

                        if (objReportBrowse.getSumInfoManager() != null) {
                            objReportBrowse.clearSumInfo();
                        }

                        objReportBrowse.setSearchData(objCursor, false, arrReturnAtom);
                    }
                    continue;
                }

                String strValue = TypeX.toString(strData[i]);

                // '_' 로 시작하지 않는 이름은 스크립트 변수에 값을 설정한다.
                if (strAtomName.length() > 0 && strAtomName.charAt(0) != '_') {
                    m_objDoc.setScriptVarValue(strAtomName, strValue);
                }

                continue;
            } else {
                objScroll = objAtom.getScrollAtom();
            }

            if (objScroll == null) {
                // Only the exact Combo class gets this handling. Subclasses take the plain atom
                // path below.
                if (objAtom.getClass() == Combo.class) {
                    Combo objCombo = (Combo) objAtom;
                    // 기존 값을 제거하고 새로 설정한다.
                    objCombo.setChangedItem(true);

                    // Each row's value in this column becomes a combo item. The changed flag is
                    // set before the first item and cleared after each one.
                    for (int j = 0; j < strcData.length; j++) {
                        objCombo.setDataValue(TypeX.toString(strcData[j][i]));
                        objCombo.setChangedItem(false);
                    }

                    // The first row's value becomes the selected value, and then the atom's
                    // operation runs.
                    objCombo.setValue(TypeX.toString(strData[i]));
                    m_objDoc.executeAtomOperation(objAtom);

                    continue;
                }

                // A plain atom outside a scroll receives only the first row's value.
                objAtom.setValue(TypeX.toString(strData[i]));
                m_objDoc.executeAtomOperation(objAtom);

                continue;
            }

            // 지연로딩Scan만을 가져오기위해
            if (objAtom.isLoadField() && arrLazeLoadAtom.size() == 0) {
                // Collects every Scan bound to this scroll, so images can be loaded for each row
                // below.
                for (Atom atomTemp : objScroll.getBindedAtoms()) {
                    if (atomTemp.isKindOf(Scan.class)) {
                        objScan = (Scan) atomTemp;
                        arrLazeLoadAtom.add(objScan);
                    }
                }
            }

            // Makes sure the scroll has enough row views for all result rows before values are
            // written by row index.
            objScroll.checkAndMakeRowViewSize(strcData.length);

            for (int j = 0; j < strcData.length; j++) {
                String strValue = TypeX.toString(strcData[j][i]);

                // 이미지 필드인 경우 값을 설정하지 않는다.
                if (!objAtom.getAttrib().getFieldTypeString().equals("image")) {
                    objScroll.setValue(j, strAtomName, strValue);
                }

                objScroll.doScrollOperation(j, strAtomName);

                if (arrLazeLoadAtom.size() > 0) {
                    for (int v = 0; v < arrLazeLoadAtom.size(); v++) {
                        objScan = (Scan) arrLazeLoadAtom.get(v);
                        // A new InquiryAction is created for each row and each lazy Scan. It loads
                        // that row's image, and then the Scan's scroll query is cleared.
                        InquiryAction objInquiryAction = new InquiryAction(m_objDoc, m_objSQLModel);
                        objInquiryAction.loadSaveEndingImage(objScan, false, j);

                        objScan.setScrollQuery("");
                    }
                }
            }
        }
    }

    /**
     * 프로시져 OUTPUT 매개변수 값을 연결된 Atom 또는 스크립트 변수에 설정한다.
     *
     * @param arrParam - 프로시져 실행 결과 매개변수
     * @param arrParameter - 매개변수 목록
     */
    private void fillQueryParamAtAtom(String[][] arrParam, ArrayList<IParameterNode> arrParameter) {
        if (arrParameter != null) {
            for (int i = 0; i < arrParam.length; i++) {
                String[] strData = arrParam[i];
                // Column 4 holds the direction code that makeProcedureParam produced. Codes 1091,
                // 1328 and 1329 are the output directions whose values are copied back.
                int nParamType = TypeX.toInt(strData[4]);

                // OUTPUT, INOUTPUT 매개변수 값을 처리한다.
                if (nParamType == 1091 || nParamType == 1328 || nParamType == 1329) {
                    // Result row i is matched to the i-th used node, in the same order in which
                    // makeProcedureParam skipped unused nodes when it built the request.
                    IParameterNode node = getUsedParameter(arrParameter, i);
                    String[] strValues = node != null ? node.getLinkedVariables() : null;

                    if (strValues != null && 0 < strValues.length) {
                        String strVariable = strValues[0];

                        if (strVariable.indexOf("#") == 0) {
                            // 변수명만 남기고 #를 지운다.
                            strVariable = strVariable.substring(1);
                            String strValue = strData[3];

                            // The text "NULL" from the procedure becomes an empty string before it
                            // is stored. Links that do not start with "#" are ignored.
                            if ("NULL".equals(strValue)) {
                                strValue = "";
                            }

                            // 같은 이름의 Atom이 있으면 Atom의 값이 우선된다.
                            Atom objAtom = m_objDoc.getAtomByVarName(strVariable);

                            if (objAtom != null) {
                                objAtom.setValue(strValue);
                            } else // script macro 변수값 설정
                            {
                                m_objDoc.setScriptVarValue(strVariable, strValue);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 사용하는 매개변수 중 nPos 번째 매개변수를 가져온다.
     */
    private IParameterNode getUsedParameter(ArrayList<IParameterNode> arrParameter, int nPos) {
        for (IParameterNode node : arrParameter) {
            // Counts down only on used nodes. For nodes [A used, B unused, C used], position 1
            // passes over A (1 becomes 0), skips B without counting, and returns C. It returns
            // null when too few nodes are used.
            if (node.isUse() && nPos-- == 0) {
                return node;
            }
        }
        return null;
    }

    /**
     * 스크립트 커맨드에서 결과셋 처리를 위해서 사용한다.
     * 결과셋을 스크립트 인자에 참조값으로 전달한다.
     */
    private void handleReturnValue(OuterQueryParam objResultParam, CVariantX[] arrParam, int nSQLIndex) {
        JBinDataTable objQueryResult = objResultParam.getResultDataTable();
        int nRealQueryReturn = 0;

        if (objQueryResult == null || objQueryResult.rowCount == 0) {
            return;
        }

        // Reads the script argument convention: element 0 is the count, slot 2 receives the
        // result, and slot 3 gives the return mode. With fewer than three arguments the mode is
        // -1.
        if (2 < arrParam[0].toInt()) {
            nRealQueryReturn = arrParam[3].toInt();
        } else {
            // 설정된 값이 없다. 임시값을 지정한다.
            nRealQueryReturn = -1;
        }

        // Mode 0 writes one value taken from the row object into slot 2. Mode 1 puts the row
        // object itself into slot 2 and records it under the SQL index.
        if (nRealQueryReturn == 0 || nRealQueryReturn == 1) {
            CDataRowServer objDataRow = new CDataRowServer(m_objDoc, objQueryResult, m_objDoc.isEBLSource());

            // Trailing values are trimmed from the row data held by the row wrapper before the
            // script sees it.
            StringLib.trimEndTwoDimArray(objDataRow.getDataTable().rowData);

            if (nRealQueryReturn == 0) {
                CVariantX[] arrReturnValue = new CVariantX[]{new CVariantX(),
                        new CVariantX()};
                arrReturnValue[0].setValue(1);
                arrReturnValue[1].setValue(0);
                objDataRow.get_Value(arrReturnValue, arrParam[2]);
            } else {
                arrParam[2].setValue(objDataRow);
                m_objDoc.addQueryResult(nSQLIndex, objDataRow);
            }
        } else {
            CDataTableServer objDataTableServer = new CDataTableServer(m_objDoc, m_objDoc.isEBLSource());
            JBinDataTable objTable = objQueryResult;

            // 지정된 건수를 넘는 행은 제거한다.
            if (1 < nRealQueryReturn) {
                while (nRealQueryReturn < objTable.rowCount) {
                    objTable = JBinDataTableHelper.removeRow(objTable, nRealQueryReturn);
                }
            }

            objDataTableServer.attach(objTable, true);

            arrParam[2].setValue(objDataTableServer);
            m_objDoc.addQueryResult(nSQLIndex, objDataTableServer);
        }

        // 결과값이 참조값으로 넘어가야한다.
        arrParam[2].setOutputParam(true);
    }

    /*
     * SQL을 실행하고 결과를 DBIOParam에 담는다.
     */
    public DBIOParam executeSQL(DBIOParam objParam) {
        // Runs the query text as given, apart from the common SQL conversion. Unlike
        // runOuterQuery, it does no sub-query or atom variable replacement.
        JBinDataTable objResult = null;
        Object[][] rtnQueryList;
        String strQuery = objParam.getQuery();
        int nDBIndex = objParam.getDbIndex();

        if (SqlQueryLib.isCommonSQL(strQuery)) {
            strQuery = SqlQueryLib.getDBMSQuery(strQuery, m_objSQLModel, nDBIndex);
        }

        String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
        boolean bLocalDB = m_objSQLModel.isLocalDB(nDBIndex);

        if (objParam.isLoadData()) {
            objResult = new JBinDataTable();

            try {
                // If this call throws, objResult still refers to the table created above, so the
                // result fields below come from that table and are not null.
                objResult = DataService.executeOpenX(strQuery, "37", nDBIndex, strModuleKey, bLocalDB);
            } catch (PQRemoteException objEx) {
                Toast.makeText(m_objDoc.getActivityCtx(), objEx.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (PQDataServiceException objEx) {
                Toast.makeText(m_objDoc.getActivityCtx(), objEx.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (PQLocalDBException objEx) {
                // A local DB error in load mode returns null instead of objParam. The other errors
                // show a short toast and still return objParam.
                return null;
            } catch (PQSessionTimeOutException objEx) {
                // 세션타임아웃 예외처리.
                ModelEvent objModelEvent = new ModelEvent(this, ModelEventType.LOGIN_AGAIN);
                m_objDoc.fireModelEvent(objModelEvent);
            }

            rtnQueryList = objResult != null ? objResult.rowData : null;
            objParam.setResult(rtnQueryList);
            objParam.setColumnName(objResult != null ? objResult.colName : null);
            objParam.setColumnType(objResult != null ? objResult.colType : null);
        } else {
            try {
                // In the non-load path every error, including a local DB error, only shows a
                // toast, and objParam comes back without result fields.
                DataService.executeSQL(strQuery, "38", nDBIndex, strModuleKey, bLocalDB);
            } catch (PQRemoteException objEx) {
                Toast.makeText(m_objDoc.getActivityCtx(), objEx.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (PQDataServiceException objEx) {
                Toast.makeText(m_objDoc.getActivityCtx(), objEx.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (PQLocalDBException objEx) {
                Toast.makeText(m_objDoc.getActivityCtx(), objEx.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (PQSessionTimeOutException objEx) {
                // 세션타임아웃 예외처리.
                ModelEvent objModelEvent = new ModelEvent(this, ModelEventType.LOGIN_AGAIN);
                m_objDoc.fireModelEvent(objModelEvent);
            }
        }

        return objParam;
    }

    /**
     * 단일 값을 조회하는 쿼리를 실행한다. 결과는 한칸짜리 컬럼으로 반환된다.
     *
     * @param objParam   : 쿼리와 DB Index를 담은 객체
     * @param strColName : 컬럼명
     * @return 결과를 담은 objParam, 로컬 DB 오류시 null
     */
    public DBIOParam executeOpenScalarX(DBIOParam objParam, String strColName) {
        // Starts as "", so a remote or data service error still produces a one-cell result holding
        // "".
        String result = "";
        String strQuery = objParam.getQuery();
        int nDBIndex = objParam.getDbIndex();

        if (SqlQueryLib.isCommonSQL(strQuery)) {
            strQuery = SqlQueryLib.getDBMSQuery(strQuery, m_objSQLModel, nDBIndex);
        }

        String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
        boolean bLocalDB = m_objSQLModel.isLocalDB(nDBIndex);

        try {
            result = DataService.executeOpenScalarX(strQuery, "22", nDBIndex, strModuleKey, bLocalDB);
        } catch (PQRemoteException objEx) {
            Toast.makeText(m_objDoc.getActivityCtx(), objEx.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (PQDataServiceException objEx) {
            Toast.makeText(m_objDoc.getActivityCtx(), objEx.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (PQLocalDBException objEx) {
            // A local DB error returns null, matching executeSQL in load mode.
            return null;
        } catch (PQSessionTimeOutException objEx) {
            // 세션타임아웃 예외처리.
            ModelEvent objModelEvent = new ModelEvent(this, ModelEventType.LOGIN_AGAIN);
            m_objDoc.fireModelEvent(objModelEvent);
        }

        JBinDataTable objResult = new JBinDataTable();

        // The scalar is wrapped as a 1 by 1 table whose single column is named strColName and
        // typed "String".
        objResult.rowData = new String[][]{{result}};
        objResult.rowCount = 1;
        objResult.colCount = 1;
        objResult.colName = new String[]{strColName};
        objResult.colType = new String[]{"String"};

        // When the data service returns null, the result, the column names and the column types
        // are all set to null.
        objParam.setResult(result != null ? objResult.rowData : null);
        objParam.setColumnName(result != null ? objResult.colName : null);
        objParam.setColumnType(result != null ? objResult.colType : null);

        return objParam;
    }

    /**
     * Scan 등의 ATOM에 대하여서 이미지 데이터를 가져온다.
     *
     * @param strWhereClause - 실행할 쿼리문.
     * @param objAtom        - 객체
     * @return 이미지 Data, 실패하면 null
     */
    public byte[] getScanData(String strWhereClause, Atom objAtom) {
        byte[] bytesReturn = null;
        // The cast requires the atom's attribute to be an InputScndAttrib, or a ClassCastException
        // is thrown. The method returns null when the atom has no DB master or no attribute.
        InputScndAttrib objScntAttr = (InputScndAttrib) objAtom.getAttrib();
        DBMaster objDBMaster = objAtom.getDBMaster();

        if (objDBMaster != null && objScntAttr != null) {
            int nDBIndex = objScntAttr.getDBIndex();
            // A negative DB index falls back to DB 0. For example, -1 reads from DB index 0.
            nDBIndex = (nDBIndex >= 0) ? nDBIndex : 0;
            boolean bLocalDB = m_objSQLModel.isLocalDB(nDBIndex);
            String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);

            try {
                // The text passed in as strWhereClause is sent as the query text. Every checked
                // data error makes the method return null.
                bytesReturn = (byte[]) DataService.executeOpenBlob(strWhereClause, "22", nDBIndex, strModuleKey, bLocalDB);
            } catch (PQDataServiceException e) {
                return null;
            } catch (PQRemoteException e) {
                return null;
            } catch (PQLocalDBException e) {
                return null;
            } catch (PQSessionTimeOutException e) {
                return null;
            }
        }

        return bytesReturn;
    }

    /**
     * 입력 데이터셋 종료 이벤트의 스크립트 인자를 만든다.
     *
     * @param objReturn : RETURN VALUE
     * @param strParams : 프로세스 이름과 변수 값들
     */
    private void endInputDataSet(CVariantX[] objReturn, String[] strParams) {
        String strBuf;
        strBuf = strParams[0];

        // For names other than the two fixed names, only the process name goes into the arguments,
        // and each later "name=value" parameter is registered as global info.
        if (!strBuf.equals("\uc74c\uc131\uc815\ubcf4") && !strBuf.equals("\ubc88\uc5ed\uc815\ubcf4")) {
            CVariantX[] arrArgs = makeArgs(2);
            arrArgs[0].setValue(1);
            arrArgs[1].setValue(strParams[0]);

            if (1 < strParams.length) {
                for (int i = 1; i < strParams.length; i++) {
                    // For example, "MODE=1" registers MODE as "1". Entries without "=" are
                    // skipped.
                    String[] strSplit = strParams[i].split("=");

                    if (strSplit.length > 1) {
                        CScriptApp.addGlobalInfo(strSplit[0].toString(), strSplit[1].toString());
                    }
                }
            }
        } else {
            // For the two fixed names, the first two parameters are packed as strings, so at least
            // two parameters are required.
            CVariantX[] arrArgs = makeArgs(3);
            arrArgs[0].setValue(2);
            arrArgs[1].setValue(strParams[0]);
            arrArgs[2].setValue(strParams[1]);
        }
    }
}
