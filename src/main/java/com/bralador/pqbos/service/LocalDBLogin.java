/*
 * Checks a login against the local SQLite copy of the user, department and environment tables and
 * builds a StateManager with the user's details, global key/value settings and database connection
 * entries. A caller runs the query from getLoginQuery, passes the row to checkQueryResult, and
 * gets null on any mismatch. Connection entries come from two static maps shared by every
 * instance. They are filled once from TOP_DEP/TOP_ENV, and then per-login copies with a new DB
 * index are handed to the DataSourceManager. checkSALogin skips the user check and only builds the
 * connection entries.
 */
package com.bralador.pqbos.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.DataSourceManager;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.state.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class LocalDBLogin {
    /**
     * Department code (end-trimmed) to its connection entry, including the "TOP_COMM" entry at
     * index 0. It is static, so every instance sees it, and each new instance replaces it with an
     * empty map.
     */
    private volatile static HashMap<String, DataSourceInfo> m_hmDataSource_DepCode;

    /**
     * Same entries as the department-code map, keyed by end-trimmed module key; looked up
     * case-insensitively by getDataSourceInfoOfModuleKey.
     */
    private volatile static HashMap<String, DataSourceInfo> m_hmDataSource_ModuleKey;

    /**
     * Copied into every DataSourceInfo built later, so checkQueryResult sets them before any entry
     * is created; checkSALogin leaves whatever values were already here (null on a new instance).
     */
    private String m_strUserId;
    private String m_strPwd;

    public LocalDBLogin() {
        m_hmDataSource_DepCode =  new HashMap<>();
        m_hmDataSource_ModuleKey =  new HashMap<>();
    }

    // SQL 문자열 리터럴용 작은따옴표 이스케이프
    private static String escapeSql(String strValue) {
        // Doubles each quote so the value stays inside a quoted SQL literal, e.g. O'Neil becomes
        // O''Neil.
        return strValue == null ? null : strValue.replace("'", "''");
    }

    public String getLoginQuery(String strDepCode, String strUserId){
        // Result columns by index: 0 user id, 3 stored password, 8 encrypted level string, 9–10
        // department code and name, 11 comma-separated connection data, 12–13 environment values,
        // 14–16 extra user fields; checkQueryResult and makeGlobalInfo read by these positions.
        String query = "SELECT usr.S01, usr.S00, usr.S03, usr.S09, usr.S02, usr.S04, usr.S06, usr.S07, usr.S08, dep.S01, dep.S02, dep.S08, env.S03, env.S04 " +
                ", usr.S05 ,usr.S12, usr.S13 " +
                "FROM TOP_USR usr, TOP_DEP dep, TOP_ENV env " +
                "WHERE dep.s01 = '" + escapeSql(strDepCode) + "' AND usr.S01 = '" + escapeSql(strUserId) + "' AND dep.S01 = env.S01 AND dep.S01 = usr.S00";
        return query;
    }


    public StateManager checkQueryResult(String[] strArrRow, String strUserId, String strPwd, String[] strArrDCode, SQLiteDatabase db) {

        // Rejects rows too short to hold the connection data in column 11.
        if (strArrRow.length < 12) return null;

        String strDepData = strArrRow[11];
        if (strDepData == null || strDepData.length() == 0)
            return null;
        if (strArrRow[0].equalsIgnoreCase(strUserId) == false) return null;

        // Compares encrypted forms: the typed password is encrypted and matched against column 3,
        // and the encrypted value is what is kept.
        String strEPwd = SecurityLib.encrypt(strPwd, "key008");
        if (strArrRow[3].equals(strEPwd) == false) return null;

        m_strUserId = strUserId;
        m_strPwd = strEPwd;

        HashMap<String, ArrayList> hmDepData = new HashMap<String, ArrayList>();
        // The first code in strArrDCode is mapped to the login row's own connection data; the rest
        // are read from TOP_DEP.
        String strInitDepCode = strArrDCode[0];
        ArrayList<String> alDepInfo = getDepData(strDepData);
        hmDepData.put(strInitDepCode, alDepInfo);

        if (1 < strArrDCode.length) {
            getOtherDepData(hmDepData, strArrDCode, db);
        }

        StateManager sm = new StateManager();
        makeUserInfo(sm, strArrRow, strUserId, strEPwd, alDepInfo);
        makeGlobalInfo(sm, strArrRow, strUserId);

        // If a module key finds no entry, the exception ends makeLoginDataSourceInfo early and the
        // StateManager is still returned with the sources added so far.
        try {
            makeDataSourceInfo(sm, hmDepData, db, strArrDCode);
        } catch (PQLocalDBException e) {}

        return sm;
    }

    public StateManager checkSALogin(String[] strArrDCode, SQLiteDatabase db) throws PQLocalDBException {
        HashMap<String, ArrayList> hmDepData = new HashMap<String, ArrayList>();

        for (int i = 0; i < strArrDCode.length; i++) {
            getOtherDepData(hmDepData, strArrDCode, db);
        }

        StateManager sm = new StateManager();
        makeDataSourceInfo(sm, hmDepData, db, strArrDCode);

        return sm;
    }

    private ArrayList<String> getDepData(String strDepData) {
        // Expects at least five comma-separated fields in the order domain, port, kind, type,
        // name, and reorders them to kind index, domain, port, name, type. For example,
        // "h,1521,3,O,DB" becomes ["2","h","1521","DB","O"].
        String[] strArrTmp = strDepData.split(",");

        /* 응답순서 df_addr1, df_addr2, df_dbkind, df_dbtype, df_servname */
        ArrayList<String> alDepInfo = new ArrayList<String>(strArrTmp.length);
        alDepInfo.add(adjustDBKind(strArrTmp[2])); // TOP_COMM DB 사용되는 beans 구성번호
        alDepInfo.add(strArrTmp[0].trim());  // 도메인
        alDepInfo.add(strArrTmp[1].trim()); // 포트
        alDepInfo.add(strArrTmp[4].trim()); // DB 이름
        alDepInfo.add(strArrTmp[3].trim()); // DB 종류 한자리, O, M

        return alDepInfo;
    }

    private String adjustDBKind(String strDBBK) {
        // Turns a 1-based kind into a 0-based string, e.g. " 3" gives "2"; a value that does not
        // parse is logged and "0" is used.
        String strDBIndex = "0";
        try {
            strDBIndex = String.valueOf(Integer.parseInt(strDBBK.trim()) - 1);
        } catch (NumberFormatException e) {
            Log.e("UserLoginHelper.adjustDBKind()", e.getMessage());
        }

        return strDBIndex;
    }

    private void getOtherDepData(HashMap<String, ArrayList> hmDepData, String[] strArrDCode, SQLiteDatabase db) {
        if (hmDepData == null || strArrDCode == null) return;

        String query = getDepDataQuery(strArrDCode);
        Cursor cursor = db.rawQuery(query, new String[0]);
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                String strDepData = cursor.getString(0);
                ArrayList<String> alDepInfo = getDepData(strDepData);
                // Keyed by the trimmed department code so lookups by the plain codes in
                // strArrDCode match padded column values.
                hmDepData.put(cursor.getString(1).trim(), alDepInfo);

                cursor.moveToNext();
            }
        }

        // Cursor 자원 해제
        if (cursor != null) {
            if (cursor.isClosed() == false) cursor.close();
        }
    }
    
    public static String getDepDataQuery(String[] strArrDCode) {
    	StringBuilder sbQuery = new StringBuilder();
		for (int i = 0; i < strArrDCode.length; i++) {
			if (i == 0) {
				// Joins one equality test per code with OR, e.g. {"D1","D2"} gives S01 = 'D1' OR
				// S01 = 'D2'.
				sbQuery.append("S01 = '" + escapeSql(strArrDCode[i]) + "'");
			} else {
				sbQuery.append(" OR S01 = '" + escapeSql(strArrDCode[i]) + "'");
			}
		}

		String query = "SELECT S08, S01 FROM TOP_DEP "
				+ "WHERE " + sbQuery.toString();

		return query;
	}

    private void makeUserInfo(StateManager sm, String[] strArrRow, String strUserId, String strEnPwd, ArrayList<String> alDepInfo) {
        String strDepCode = strArrRow[9].trim();    //부서코드
        String strDepName = strArrRow[10].trim();   //부서명
        String strUserName = strArrRow[4];  //사용자명
        String strPsCode = strArrRow[2]; //직위코드
        String strPsName = strArrRow[5]; //직위명
        String strPsCodeName = strArrRow[6];    //직위급명
        String strJobCode = strArrRow[7];   //담당업무
        // Column 8 is decrypted into a level string such as "A3B1…", from which the "A" level is
        // taken.
        String strDPwd = SecurityLib.decrypt(strArrRow[8], "key008");
        String strJobLevel = TypeX.toString(getExtendLevel("A", strDPwd));   //직위급
        // Uses the fifth element of the department data only when its third element equals the
        // department name, otherwise an empty string.
        String strRemote = alDepInfo.get(2).equals(strDepName) ? alDepInfo.get(4) : "";
        String strConnName = "";   //DB 연결명

        UserInfo ui = new UserInfo(strUserId, strUserName, strUserId, strEnPwd, strDepCode, strDepName, strPsCode, strPsName, strJobLevel, strJobCode, strDPwd, strRemote, strConnName);
        sm.setUserInfo(ui);
    }

    // 레벨 설정 문자열(예: A1B1...)에서 코드 문자에 해당하는 한 자리 레벨 값을 구한다. 없거나 0이면 8
    public int getExtendLevel(String strDepLevelCode, String strDepLevelGrpJobLevelConf)
    {
        // An empty code returns 1; an empty config falls back to the default where every code has
        // level 1.
        int iRet = 1;
        if(StringLib.isEmpty(strDepLevelCode)) return iRet;
        if(StringLib.isEmpty(strDepLevelGrpJobLevelConf)) strDepLevelGrpJobLevelConf = "A1B1C1D1E1F1G1H1I1J1K1L1M1N1O1P1Q1R1S1T1";

        // Maps the letter to a 1-based position and reads the digit after it. For code "A" and
        // config "A3B1", iIdx=1, iStart=1, so the character '3' gives 3. A letter beyond the
        // config, or a digit 0, gives 8.
        int iIdx = (strDepLevelCode.charAt(0) - 'A') + 1;
        if(iIdx <= 0 || (iIdx*2)> strDepLevelGrpJobLevelConf.length()) {iIdx=8; return iIdx;}

        int iStart = (iIdx*2) - 1;
        iRet = TypeX.toInt(strDepLevelGrpJobLevelConf.substring(iStart, iStart+1));
        if(iRet == 0) iRet = 8;

        return iRet;
    }

    private void makeGlobalInfo(StateManager sm, String[] strArrRow, String strUserId) {
        String[] strArrKey = new String[] {"DP_SCODE", "DP_SNAME", "AB_SYEAR", "EV_DECIMAL", "USER_NAME", "PS_CODE", "PS_NAME", "PS_CLASS", "JOB_LEVEL", "TELCODE", "EMAIL"};

        String strDPwd = SecurityLib.decrypt(strArrRow[8], "key008");
        String strJobLevel = TypeX.toString(getExtendLevel("A", strDPwd));   //직위급

        // Each value is trimmed and null becomes an empty string, so the global map always holds
        // non-null strings for these keys.
        sm.addGlobalInfo(strArrKey[0], strArrRow[9] == null ? "" : strArrRow[9].trim());
        sm.addGlobalInfo(strArrKey[1], strArrRow[10] == null ? "" : strArrRow[10].trim());
        sm.addGlobalInfo(strArrKey[2], strArrRow[12] == null ? "" : strArrRow[12].trim());
        sm.addGlobalInfo(strArrKey[4], strArrRow[4] == null ? "" : strArrRow[4].trim());
        sm.addGlobalInfo(strArrKey[5], strArrRow[2] == null ? "" : strArrRow[2].trim());
        sm.addGlobalInfo(strArrKey[6], strArrRow[5] == null ? "" : strArrRow[5].trim());
        sm.addGlobalInfo(strArrKey[7], strArrRow[14] == null ? "" : strArrRow[14].trim());
        sm.addGlobalInfo(strArrKey[8], strJobLevel == null ? "" : strJobLevel.trim());
        sm.addGlobalInfo(strArrKey[9], strArrRow[15] == null ? "" : strArrRow[15].trim());
        sm.addGlobalInfo(strArrKey[10], strArrRow[16] == null ? "" : strArrRow[16].trim());
        if(StringLib.isEmpty(strArrRow[13]) == false) {
            String strEVNT = ContextApplication.getInstance().getResources().getString(R.string.msg_localdblogin_1);
            // Each comma-separated piece gets its own key made from the resource prefix plus a
            // number starting at 3, e.g. "2,0" adds suffixes 3 and 4; the whole string is also
            // stored under EV_DECIMAL.
            String[] strArrEVDecimal = strArrRow[13].trim().split(",");
            for (int i = 0; i < strArrEVDecimal.length; i++) {
                sm.addGlobalInfo(strEVNT + (i + 3), strArrEVDecimal[i]);
            }
            sm.addGlobalInfo(strArrKey[3], strArrRow[13].trim());
        }
        sm.addGlobalInfo("USER_ID", strUserId);
    }

    /*
    * Desc: Login 정보로 확인된 경우에 DataSource 정보를 추가한다.
    * */
    private void makeDataSourceInfo(StateManager sm, HashMap<String, ArrayList> hmDepData, SQLiteDatabase db, String[] strArrDCode) throws PQLocalDBException {
        DataSourceManager dsm = sm.getDataSourceManager();
        // The "TOP_COMM" entry doubles as a marker that the static maps are already filled, so the
        // department tables are read only when it is absent.
        DataSourceInfo dsi = getDataSourceInfo("TOP_COMM", 0);

        if (dsi == null) {
            // Index 0 entry with kind 8, domain "local", port "TOP_COMM", empty database name and
            // module key "TOP_COMM"; the kind is not decremented because the code is "TOP_COMM".
            ArrayList alDataSource = new ArrayList();
            alDataSource.add(8);
            alDataSource.add("local");
            alDataSource.add("TOP_COMM");
            alDataSource.add("");
            alDataSource.add("TOP_COMM");

            String strNoticeKind = ContextApplication.getInstance().getResources().getString(R.string.msg_localdblogin_2);
            makeDataSourceInfo(0, strNoticeKind, "TOP_COMM", "TOP_COMM", alDataSource);

            makeDBInfo(db);
            dsi = getDataSourceInfo("TOP_COMM", 0);
        }

        // Registers a copy of the "TOP_COMM" entry, then one entry per department code.
        dsm.addDataSourceInfo(dsi.getModuleKey(), dsi);
        makeLoginDataSourceInfo(dsm, hmDepData, strArrDCode);
    }

    private void makeDBInfo(SQLiteDatabase db) {
        String query = "SELECT dep.S08, dep.S01, dep.S02, env.S03, env.S04 FROM TOP_DEP dep, TOP_ENV env WHERE dep.s01 = env.s01";
        Cursor cursor = db.rawQuery(query, new String[0]);
        // Reads only when all five columns came back; rows with fewer than five comma fields are
        // skipped and do not use up an index.
        if (cursor.moveToFirst() && 5 == cursor.getColumnCount()) {
            ArrayList alDataSource = new ArrayList();

            String strNoticeKind = ContextApplication.getInstance().getResources().getString(R.string.msg_localdblogin_3);
            // Starts at 1 because index 0 belongs to the "TOP_COMM" entry.
            int idx = 1;
            while (cursor.isAfterLast() == false) {
                String[] strTmp = cursor.getString(0).split(",");
                if (5 <= strTmp.length) {
                    alDataSource.add(Integer.parseInt(strTmp[2].trim()));   // TOP_COMM DB 사용되는 beans 구성번호
                    alDataSource.add(strTmp[0].trim());  // 도메인
                    alDataSource.add(strTmp[1].trim()); // 포트
                    alDataSource.add(strTmp[4].trim()); // DB 이름
                    // The uppercased type becomes the module key that makeLoginDataSourceInfo
                    // later looks up.
                    alDataSource.add(strTmp[3].trim().toUpperCase()); // DB 종류 한자리, O, M

                    makeDataSourceInfo(idx, strNoticeKind, cursor.getString(1), cursor.getString(2), alDataSource);
                    // The list is reused for the next row; clearing it is safe only because
                    // makeDataSourceInfo copies the values out into the new entry.
                    alDataSource.clear();
                    idx++;
                }
                cursor.moveToNext();
            }
        }
        if (cursor.isClosed() == false) cursor.close();
    }

    public static DataSourceInfo getDataSourceInfo(String strDepartCode, int iDBIndex){

        DataSourceInfo dsi = m_hmDataSource_DepCode.get(strDepartCode);
        if(dsi != null) {
            // Returns a clone with the requested index, so the shared cached entry keeps its own
            // index.
            DataSourceInfo dsiTemp = (DataSourceInfo)dsi.clone();
            dsiTemp.setDBIndex(iDBIndex);
            return dsiTemp;
        }
        return null;
    }

    private void makeDataSourceInfo(int idx, String strNoticeKind, String strDepartCode, String strDeptName, ArrayList alDataSource) {
        String strDBKindTmp;

        if (strDepartCode.equals("TOP_COMM")) {
            strDBKindTmp = alDataSource.get(0).toString();
        } else {
            // Department rows store a 1-based kind, so 3 becomes 2; the "TOP_COMM" entry already
            // holds its final value.
            strDBKindTmp = String.valueOf(Integer.valueOf(alDataSource.get(0).toString()) - 1);
        }
        int iDBKind = Integer.valueOf(strDBKindTmp);

        String strDomainName = (String) alDataSource.get(1);
        String strPort = (String) alDataSource.get(2);
        String strDatabaseName = (String) alDataSource.get(3);
        String strModuleKey = (String) alDataSource.get(4);

        DataSourceInfo dsi = new DataSourceInfo(strDepartCode, strDeptName, strNoticeKind, strModuleKey, idx
                , iDBKind, strDomainName, strPort, strDatabaseName, m_strUserId, m_strPwd);

        // Writing the same code or module key again replaces the earlier entry in that map.
        m_hmDataSource_DepCode.put(StringLib.trimEnd(strDepartCode), dsi);
        m_hmDataSource_ModuleKey.put(StringLib.trimEnd(strModuleKey), dsi);
    }

    private void makeLoginDataSourceInfo(DataSourceManager dsm, HashMap<String, ArrayList> hmDepData, String[] strArrDCode) throws PQLocalDBException {
        int nDCode = strArrDCode.length;
        // The DB index follows the position in strArrDCode, starting at 1; codes with no
        // department data are skipped and leave a gap in the numbering.
        for (int i = 0; i < nDCode; i++) {
            ArrayList alDepInfo = hmDepData.get(strArrDCode[i]);
            if (alDepInfo == null) continue;

            // Element 4 of the department data is the type letter, used as the module key.
            DataSourceInfo dsi = getDataSourceInfoOfModuleKey((String) alDepInfo.get(4), i + 1);

            if (dsi != null) {
                dsm.addDataSourceInfo(dsi.getModuleKey(), dsi);
            }
        }
    }

    public static DataSourceInfo getDataSourceInfoOfModuleKey(String strModuleKey, int iDBIndex) throws PQLocalDBException {

        // Linear scan with a case-insensitive match, so "o" finds an entry stored as "O"; the
        // first match in HashMap order wins.
        Set<String> keys = m_hmDataSource_ModuleKey.keySet();
        for (String key : keys) {
            DataSourceInfo dsi = m_hmDataSource_ModuleKey.get(key);
            if(dsi == null) continue;
            if(dsi.getModuleKey().equalsIgnoreCase(strModuleKey)) {
                DataSourceInfo dsiTemp = (DataSourceInfo)dsi.clone();
                dsiTemp.setDBIndex(iDBIndex);
                return dsiTemp;
            }
        }

        // No match ends in a PQLocalDBException whose message is the module key followed by the
        // resource text.
        String strMsg = ContextApplication.getInstance().getResources().getString(R.string.msg_localdblogin_4);
        PQLocalDBException ex = PQLocalDBException.create(LocalDBLogin.class, strModuleKey+strMsg, "", null);
        throw ex;
    }
}
