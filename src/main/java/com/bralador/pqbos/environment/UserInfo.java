/*
 * Holds the signed-in user's session values as static fields shared across the app. The user id,
 * the password and the department string are saved in the private "MbizInfo" SharedPreferences
 * through MessageDialog.s_objModelContext, so that context must be set before those methods run.
 * The flags and the remaining strings live only in memory. setDepInfo both saves the raw
 * department string and parses it into the in-memory DeptInfo list returned by getDepInfoArray.
 */
package com.bralador.pqbos.environment;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class UserInfo {
 
    /**
     * Rebuilt by setDepInfo and swapped out whole by setDepInfoArray; getDepInfoArray hands out
     * this same list object, so callers' changes affect it.
     */
    private static ArrayList<DeptInfo>s_alSelDepInfo= new ArrayList<DeptInfo>();     // 선택한 부서의 정보들

    private static String s_strUserId        = "";             // 사용자 아이디
    private static String s_strUserPwd        = "";             // 사용자 비밀번호
    /**
     * Read and written only by getStrDepInfo/setStrDepInfo; it is separate from the
     * preference-backed value behind getDepInfo/setDepInfo.
     */
    private static String s_strDepInfo        = "";             // 사용자 부서번호
    private static String s_strGmailId        = "";
    private static String s_strGmailPass        = "";
    private static boolean s_bValidInfo     = false;
    private static boolean   s_bisUPLUS = false;
    private static boolean   s_bisCloud = false;

    private static String    m_setLoginResultStr = "";

	public static void setLoginResult(String m_setLoginResultStr) {
		UserInfo.m_setLoginResultStr = m_setLoginResultStr;
	}
    
    public static String getLoginResult() {
    	return m_setLoginResultStr;
    }
    
    public static void setValidInfo(boolean a_bValidInfo) {
        s_bValidInfo=a_bValidInfo;
    }
    
    public static boolean getValidInfo() {
        return s_bValidInfo;
    }

    public static void setisUPLUS(boolean a_bisUPLUS) {
        s_bisUPLUS=a_bisUPLUS;
    }

    public static boolean getisUPLUS() {
        return s_bisUPLUS;
    }
    public static boolean getisCloud() {
        return s_bisCloud;
    }

    public static void setisCloud(boolean a_bisCloud) {
        s_bisCloud=a_bisCloud;
    }



    public static String getStrDepInfo() {
        return s_strDepInfo;
	}

	public static void setStrDepInfo(String a_strDepInfo) {
        UserInfo.s_strDepInfo = a_strDepInfo;
	}

    /**
     * Reads the saved preference rather than s_strUserId and returns empty when nothing was
     * stored; a null MessageDialog.s_objModelContext throws NullPointerException.
     */
    public static String getUserId() {
    	SharedPreferences setting = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
    	return setting.getString("UserId", "");
    }

    public static void setUserId(String a_strUserId) {
    	SharedPreferences setting = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = setting.edit();
    	//Editor 객체를 통한 값 저장
    	editor.putString("UserId", a_strUserId);
    	// commit writes synchronously, so the value is saved before the setter returns.
    	editor.commit();
    }

    public static String getUserPwd() {
    	SharedPreferences setting = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
    	return setting.getString("UserPwd", "");
    }

    public static void setUserPwd(String a_strUserPwd) {
    	SharedPreferences setting = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = setting.edit();
    	//Editor 객체를 통한 값 저장
    	editor.putString("UserPwd", a_strUserPwd);
    	editor.commit();
    }

    public static String getDepInfo() {
    	
        String strDepInfo = "";
    	
		for (int i = 0; i < s_alSelDepInfo.size(); i++) {
			if (i > 0)
				strDepInfo += ",";

			DeptInfo objDep = s_alSelDepInfo.get(i);
			strDepInfo += objDep.getDeptCode() + "$" + objDep.getDepName()
					+ "$" + objDep.getDBName() + "$" + objDep.getModuleKey()
					+ "$" + objDep.getDBKind();
		}
		
		// Returns the string last saved by setDepInfo, or empty if none was ever saved.
		SharedPreferences setting = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
    	return setting.getString("DepInfo", "");  
    }
    
  

    // 형식: code$name$dbName$moduleKey$dbKind,code$name$dbName$moduleKey$dbKind,...
    public static void setDepInfo(String a_strDepInfo) {

    	// If setDepInfoArray installed a caller's list, that same list object is emptied here
    	// before being refilled.
    	s_alSelDepInfo.clear();

        String[] strDepCodeInfo = a_strDepInfo.split(",");

        // 부서코드 저장
        for (int i = 0; i < strDepCodeInfo.length; i++) {
            // [$] is a regex class for a literal dollar sign; a bare $ would mean end of input.
            String[] strCode = strDepCodeInfo[i].split("[$]");
            // Entries with fewer than five parts are skipped and parts after the fifth are
            // dropped; "A1$Sales$db$mk$2" gives a DeptInfo with kind 2, while "A1$Sales" or an
            // empty input adds nothing.
            if (4 < strCode.length)
            	s_alSelDepInfo.add(new DeptInfo(strCode[0], strCode[1], strCode[2], strCode[3], TypeX.toInt(strCode[4])));
        }
        
      //Preferences 객체 얻기
        SharedPreferences setting = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
        // The raw input is saved even when some or all entries were skipped, so getDepInfo returns
        // it unchanged.
        SharedPreferences.Editor editor = setting.edit();
        
        //Editor 객체를 통한 값 저장
        editor.putString("DepInfo", a_strDepInfo);
        
        //commit으로 마무리
        editor.commit();
        
    }
    
    public static ArrayList<DeptInfo> getDepInfoArray()
    {
    	return s_alSelDepInfo;
    }
    
    public static void setDepInfoArray(ArrayList<DeptInfo> a_alDepInfo)
    {
    	s_alSelDepInfo = a_alDepInfo;
    }
    
    public static void setGmailId(String gmailid){
    	s_strGmailId = gmailid;
    }
    
    public static String getGmailId(){
    	return s_strGmailId;
    }
    public static void setGmailPass(String gmailpass){
    	s_strGmailPass = gmailpass;
    }
    
    public static String getGmailPass(){
    	return s_strGmailPass;
    }
}
