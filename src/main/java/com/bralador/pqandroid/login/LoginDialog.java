/*
 * Runs the user login: it builds a dialog showing the user id, a password field and the chosen
 * departments, and its buttons either start a login or open a department picker. A login runs in
 * one of two ways. It can run on a background thread that posts 1 (success) or 0 (failure) to a
 * Handler, or it can run synchronously through openLogin. Both ways call executeLogin, which logs
 * in through the local data service (with an optional remote login for multi-DB setups) or through
 * the remote login service. On success, credentials and departments are stored in UserInfo and
 * LoginManager is told the result. The department list m_alSelDeptInfo is shared by the dialog
 * text, the picker and every login call.
 */
package com.bralador.pqandroid.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.login.notify.NotifyProc;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LoginService;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class LoginDialog
{
	private EnvironmentInfo	m_objEnvironmentInfo	= null;
	private ProgressDialog	m_progressDailog		= null;
	private Activity		m_objActivity			= null;
	private View			m_entryView				= null;
	private LoginManager	m_objLoginManager		= null;
	private LoginService	m_objLoginService		= null;
	private String			m_strProjectName		= null;
	/**
	 * These defaults from UserInfo are overwritten in the constructor by the values held in the
	 * EnvironmentInfo.
	 */
	private String			m_strUserId				= UserInfo.getUserId();
	private String			m_strPassword			= UserInfo.getUserPwd();
	/**
	 * Stays null until initLoginDialog or autoLogin loads it from UserInfo, and resetDeptText and
	 * getDeptInfos iterate it, so neither should run before one of those.
	 */
	private ArrayList<DeptInfo>	m_alSelDeptInfo 	 = null;
	
	
    public LoginDialog(Activity activity, LoginManager loginManager, LoginService loginService, String projectName, EnvironmentInfo environmentInfo) 
    {
    	m_objLoginManager	 = loginManager;
    	m_objLoginService	 = loginService;
    	m_strProjectName	= projectName;
    	m_objActivity 		 = activity; 
    	m_objEnvironmentInfo  = environmentInfo;
    	// The environment info is read right away, so the constructor needs a non-null instance.
    	m_strUserId     	 = m_objEnvironmentInfo.getUserId();   
        m_strPassword		= m_objEnvironmentInfo.getUserPwd();   
    }     
	
	/**
	 * Builds the entry view. It must run before createLoginDialog and clickLogin, since both read
	 * m_entryView.
	 */
	private void initLoginDialog()
	{
		Context  context = m_objActivity.getApplicationContext();
		
		LayoutInflater inflater	= LayoutInflater.from(context);
		// Inflated without a parent because createLoginDialog places it in the dialog later
		// through setView.
		m_entryView= inflater.inflate(R.layout.login_dialog_entry, null);
		
		((TextView)m_entryView.findViewById(R.id.Text_login_dept)).setText(m_objActivity.getText(R.string.lay_login_dialog_1).toString());
		
		initDefaultComponent();
		setSelectEventListener();
		// Loaded before resetDeptText, which iterates this list to fill the department label.
		m_alSelDeptInfo = UserInfo.getDepInfoArray();
		resetDeptText();
		
		NotifyProc.init(context, m_objEnvironmentInfo);
	}
	
	private void initDefaultComponent() {
		((EditText)m_entryView.findViewById(R.id.login_userid)).setText(m_strUserId);
		((EditText)m_entryView.findViewById(R.id.login_password)).setText("");
	}	
	
	/**
	 * Joins department names with ", ". For example, "Sales" and "HR" give "Sales, HR". Because
	 * the separator is added only once the text is non-empty, a leading empty name adds no stray
	 * comma, and an empty list shows "".
	 */
	public void resetDeptText() 
	{		
		String strDeptText = "";
		for(int i = 0; i < m_alSelDeptInfo.size(); i++) 
		{
			if(StringLib.isEmpty(strDeptText) == true) { strDeptText = strDeptText + m_alSelDeptInfo.get(i).getDepName(); }
			else strDeptText = strDeptText + ", " + m_alSelDeptInfo.get(i).getDepName();
		}
		strDeptText = strDeptText.trim();
		((TextView)m_entryView.findViewById(R.id.login_dept)).setText(strDeptText);
	}	
	
	protected boolean checkEnableNetworkStatus() 
	{
		// When there is no network it shows an alert and returns false, so callers skip the login.
		boolean bIsEnableNetworkService = NetworkLib.isEnableNetworkService(m_objActivity);
		if(bIsEnableNetworkService == false)
		{
			String	strMsg = m_objActivity.getText(R.string.msg_logindialog_2).toString() + m_objActivity.getText(R.string.msg_developeractivity_4).toString();
			String	strTitleInfo		= m_objActivity.getText(R.string.msg_alarm).toString();
			MessageDialog.showAlertDialog(m_objActivity, strTitleInfo, strMsg);
		}
		return bIsEnableNetworkService;
	}

	private void createLoginDialog()
	{
		AlertDialogEx.Builder dialogBuilder = new AlertDialogEx.Builder(m_objActivity);
		dialogBuilder.setView(m_entryView);
		
		dialogBuilder.setIcon(R.drawable.mbiz_pop_title_icon_servercontact);
		dialogBuilder.setTitle(R.string.login_title);

		// The OK handler dismisses the dialog only after a successful login, so a failed attempt
		// leaves it open for a retry, while Cancel dismisses it itself.
		dialogBuilder.setAutoDismiss(false);
		dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{ 
				// In local mode the login needs no network, so the check is skipped.
				if(m_objEnvironmentInfo.isLocalTopcomm() != true)
				{					
					if(checkEnableNetworkStatus() == true) { openThreadLogin(dialog); }
				}
				else { openThreadLogin(dialog); }
			}
		});	
		
		dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss();
			}
		});	
		
		dialogBuilder.setNeutralButton(R.string.login_dept, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{ 
				if(m_objEnvironmentInfo.isLocalTopcomm() != true)
				{					
					if(checkEnableNetworkStatus() == true) { showSelDepDialog(); }
				}
				else { showSelDepDialog(); }
			}
		});	 		
		
		dialogBuilder.show();		
	}	
	
	protected void showProgressDialog() 
	{
		// With auto login in a user app only the title-bar spinner is shown. Otherwise a modal
		// wait dialog is shown and kept in m_progressDailog so destroyProgressDialog can dismiss
		// it.
		boolean bIsAutoLogin 	= m_objEnvironmentInfo.getAutoLogin();
		boolean bIsUserApp 	= m_objEnvironmentInfo.isUserApp();
		
		if( bIsAutoLogin == true && bIsUserApp == true ) 
		{
			m_objActivity.setProgressBarIndeterminateVisibility(true);
		}
		else
		{
			ProgressDialog progressDialog = EngineWaitDialog.getInstance(m_objActivity);
			progressDialog.show();
			m_progressDailog = progressDialog;
		}
	}	
	
	protected void destroyProgressDialog() 
	{
		// Clears the MessageDialog session-dialog flag each time progress ends, whichever
		// indicator was used.
		MessageDialog.s_bSessionDialogOn = false;
		boolean bIsAutoLogin 	= m_objEnvironmentInfo.getAutoLogin();
		boolean bIsUserApp 	= m_objEnvironmentInfo.isUserApp();
		
		if( bIsAutoLogin == true && bIsUserApp == true ) 
		{
			m_objActivity.setProgressBarIndeterminateVisibility(false);
		}
		else
		{
			if(m_progressDailog != null) { m_progressDailog.dismiss(); }
		}
	}	
		
	protected void openThreadLogin(final DialogInterface dialog) 
	{
        showProgressDialog(); 
		
        // The Handler binds to the Looper of the calling thread, so openThreadLogin must be called
        // on the UI thread, and handleMessage then does its UI work there.
        final Handler loginHandler    = new Handler() {
        	public void handleMessage(Message msg) 
        	{ 
        		super.handleMessage(msg);
        		
        		String strDeptInfos = "";
        		destroyProgressDialog();
        		
        		// 1 is the success code posted by the worker thread below, and any other value is
        		// handled as failure.
        		if(1 == msg.what) 
        		{
        			strDeptInfos = getDeptInfos();
        			
        			// When executeLogin has set the UPLUS flag, the user id is passed to
        			// loginSuccesss in place of the department codes.
        			if(UserInfo.getisUPLUS() == true) { strDeptInfos = m_strUserId; }
        			
        	 	    m_objLoginManager.loginSuccesss(strDeptInfos);        	 	   
        	 	   if(dialog != null) { dialog.dismiss(); }
        	 	  m_objLoginManager.addPhoneGlobalInfo();        	 	   
        	 	  // Warns by toast when the network is off, because the multi-DB login depends on
        	 	  // network availability.
        	 	  if(m_objEnvironmentInfo.isUseMultiDB() == true) 
        	 	   {
        	 		   if(NetworkLib.isEnableNetworkService(m_objActivity) != true)
        	 		   {
        	 			   String strMsg1 = m_objActivity.getText(R.string.msg_logindialog_2).toString();
        	 			   String strMsg2 = m_objActivity.getText(R.string.msg_developeractivity_4).toString();
        	 			   String strMsg3 = m_objActivity.getText(R.string.msg_logindialog_3).toString();
        	 			   Toast.makeText(m_objActivity, strMsg1+strMsg2+strMsg3, Toast.LENGTH_LONG).show();
        	 		   }
        	 	   }
        	 	    
        	 	   // In developer mode the result is written to the query log, which is then
        	 	   // flushed and closed. The log is initialised again at the end for later writes.
        	 	   if(m_objEnvironmentInfo.isDeveloperMode() == true) 
        	 	   {
        	 		   LogWriterLib.writeQueryLog("loginSucceses", " PN:"+m_strProjectName + " ID:"+m_strUserId + " DEP:"+strDeptInfos);
    				   LogWriterLib.flush();
    				   LogWriterLib.close();
    			   }
           } 
        	   else  
        	   { 
        		   if(m_objEnvironmentInfo.isDeveloperMode() == true) 
        		   {
        			   strDeptInfos = getDeptInfos();
            		   LogWriterLib.writeQueryLog("loginFailed", " PN:"+m_strProjectName + " ID:"+m_strUserId + " DEP:"+strDeptInfos);
            		   LogWriterLib.flush();
            		   LogWriterLib.close();
            	   }
               m_objLoginManager.loginFailed(); 
           } 
           LogWriterLib.init(m_objEnvironmentInfo);
        } 
       }; 	        
       
		new Thread() 
		{
	           public void run()
            { 
                try
                {
                   LogWriterLib.init(m_objEnvironmentInfo);
                   // Auto login takes credentials from the environment settings, while a manual
                   // login reads the dialog fields.
                   if(m_objEnvironmentInfo.getAutoLogin() == true) { if(autoLogin() == true) { loginHandler.sendEmptyMessage(1); } else { loginHandler.sendEmptyMessage(0);} }
                   else 
                   {
                	   if(clickLogin() == true) { loginHandler.sendEmptyMessage(1); }
                       else { loginHandler.sendEmptyMessage(0);}
                   }
                } 
                catch (Exception e) { destroyProgressDialog();  e.printStackTrace(); } 
            } 
        }.start(); 
	}

	/**
	 * Starts a background login with no dialog, so there is nothing to dismiss on success.
	 */
	public void executeAutoLogin() 
	{
		if(m_objEnvironmentInfo.isLocalTopcomm() != true)
		{		
			if(checkEnableNetworkStatus() == true) { openThreadLogin(null); }
		}
		else { openThreadLogin(null); }
	}
	
	/**
	 * Logs in synchronously through openLogin, so the caller's thread is blocked until autoLogin
	 * returns.
	 */
	public void executeAutologinAgain() 
	{
		if(m_objEnvironmentInfo.isLocalTopcomm() != true)
		{		
			if(checkEnableNetworkStatus() == true) { openLogin(); }
		}
		else { openLogin(); }
	}
	
	protected void openLogin() 
	{	
       showProgressDialog(); 		
       boolean bLoginSucess = autoLogin();
       destroyProgressDialog();
 	   // The server-changed flag records whether this login succeeded.
 	   m_objEnvironmentInfo.setServerChanged(bLoginSucess);
       	if(bLoginSucess == true) 
    	   {         		   
    		   String strDeptInfos = getDeptInfos();
    		   m_objLoginManager.loginSuccesss(strDeptInfos);   
    		   m_objLoginManager.addPhoneGlobalInfo();
    		   if(m_objEnvironmentInfo.isUseMultiDB() == true) 
    		   {
    			   if(NetworkLib.isEnableNetworkService(m_objActivity) != true)
    			   {
    				   String strMsg1 = m_objActivity.getText(R.string.msg_logindialog_2).toString();
    				   String strMsg2 = m_objActivity.getText(R.string.msg_developeractivity_4).toString();
    				   String strMsg3 = m_objActivity.getText(R.string.msg_logindialog_3).toString();
    				   Toast.makeText(m_objActivity, strMsg1+strMsg2+strMsg3, Toast.LENGTH_LONG).show();
    			   }
    		   }
    	   }
    	   else  {m_objLoginManager.loginFailed(); } 
	}	
	
	/**
	 * Takes the user id and password from EnvironmentInfo and falls back to UserInfo when they are
	 * empty. On success they are saved back to UserInfo. On failure the login project is cleared
	 * to "".
	 */
	private boolean autoLogin() {
		m_alSelDeptInfo = UserInfo.getDepInfoArray();
		m_strUserId	     = m_objEnvironmentInfo.getUserId();
		if(StringLib.isEmpty(m_strUserId) == true) { m_strUserId = UserInfo.getUserId();  }
		m_strPassword = m_objEnvironmentInfo.getUserPwd();
		if(StringLib.isEmpty(m_strPassword) == true) { m_strPassword = UserInfo.getUserPwd();  }
		m_strProjectName   = m_objEnvironmentInfo.getProjectName();		
		boolean	bLoginSucess	= executeLogin();
		if(bLoginSucess == true) 
		{
			UserInfo.setUserId(m_strUserId);
			UserInfo.setUserPwd(m_strPassword);
			UserInfo.setDepInfoArray(m_alSelDeptInfo);
			m_objEnvironmentInfo.setLoginProject(m_strProjectName);
		}
		else  { m_objEnvironmentInfo.setLoginProject(""); } 
		return bLoginSucess;
	}
	
	/**
	 * Uses the typed id and password together with the project name given to the constructor.
	 * Unlike autoLogin, it also writes the user id into EnvironmentInfo on success.
	 */
	private boolean clickLogin() {
		m_strUserId = ((EditText)m_entryView.findViewById(R.id.login_userid)).getText().toString();
		m_strPassword	= ((EditText)m_entryView.findViewById(R.id.login_password)).getText().toString();
		boolean	bLoginSucess = executeLogin();
		if(bLoginSucess == true) {
			UserInfo.setUserId(m_strUserId);
			UserInfo.setUserPwd(m_strPassword);
			UserInfo.setDepInfoArray(m_alSelDeptInfo);
			m_objEnvironmentInfo.setUserId(m_strUserId);		
			m_objEnvironmentInfo.setLoginProject(m_strProjectName);
		}
		else  { m_objEnvironmentInfo.setLoginProject(""); } 
		return bLoginSucess;
	}
	
	/**
	 * Joins department codes with "," and skips empty codes. For example, "A1", "" and "B2" give
	 * "A1,B2", and an empty list gives "".
	 */
	private String getDeptInfos() {
		String strDeptInfos = "";
		for(DeptInfo infoDept: m_alSelDeptInfo) {
			String strDeptCode = infoDept.getDeptCode();
			if(StringLib.isEmpty(strDeptCode) == true) { continue; }
			if(StringLib.isEmpty(strDeptInfos) == true) { strDeptInfos = strDeptInfos + strDeptCode; }
			else { strDeptInfos = strDeptInfos + "," + strDeptCode; }
	        } 	
		return strDeptInfos;		
	}
	
	/**
	 * Returns the code of the first department whose DB kind is not 8, or "" if there is none.
	 */
	private String getMultiDBRemoteDepCode() {
		String strDeptCode = "";
		for(DeptInfo infoDept: m_alSelDeptInfo){
			if(8 != infoDept.getDBKind()) {
				strDeptCode = infoDept.getDeptCode();
				break;
			}
		}
		return strDeptCode;
	}
	
	/**
	 * Returns false unless a login call reports success. Any exception from the local service is
	 * counted as a failure.
	 */
	private boolean executeLogin() 
	{
		boolean bLoginSucess	= false;
		boolean	bIsMultiDB 	= false;
		if(m_objEnvironmentInfo.isLocalTopcomm() == true) 
		{
			String strDeptInfos = getDeptInfos();
			
			try 
			{
				bLoginSucess = DataService.getLocalService().executeLoginSA(m_strUserId, m_strPassword, m_strProjectName, strDeptInfos);
			} catch (Exception e) 
			{
				 e.printStackTrace(); 
				 bLoginSucess = false;
			}
			
			if(bLoginSucess == true) 
			{
				bIsMultiDB = m_objEnvironmentInfo.isUseMultiDB();
					try 
					{
						if(bIsMultiDB == true) 
						{
							// Without a network the remote login is skipped, and the local result
							// stands.
							if(NetworkLib.isEnableNetworkService(m_objActivity) == true)
							{
								String strRemoteDept = getMultiDBRemoteDepCode();
								bLoginSucess = m_objLoginService.executeLogin(m_strUserId, m_strPassword, m_strProjectName, strRemoteDept, getLogInfo());
							}
						}
					} 
					catch (PQRemoteException e) 
					{ 
						// the local login already succeeded, so a remote failure is tolerated
						bLoginSucess = true;
					}
			}
		} 
		else 
		{
			try 
			{
				String strDeptInfos = getDeptInfos();
				// When the server URL contains "uplus", the user id is sent in place of the
				// department codes and the UPLUS flag is stored. This check comes first, so a URL
				// that also contains "cloud" takes this branch.
				if(m_objEnvironmentInfo.getServerUrl().contains("uplus"))
				{
					strDeptInfos = m_strUserId;
					UserInfo.setStrDepInfo(m_strUserId);
					UserInfo.setisUPLUS(true);
				}
				else if(m_objEnvironmentInfo.getServerUrl().contains("cloud"))
				{
					strDeptInfos = m_strUserId;
					// An id starting with "82" is stored without its first two characters, so
					// "821012345678" is stored as "1012345678". The full id is still sent to the
					// login service.
					if(strDeptInfos.startsWith("82"))
					{
						UserInfo.setStrDepInfo(strDeptInfos.substring(2));
					}
					else
					{
						UserInfo.setStrDepInfo(strDeptInfos);
					}
					UserInfo.setisCloud(true);
				}
				// A PQRemoteException is swallowed here, which leaves the result false.
				bLoginSucess = m_objLoginService.executeLogin(m_strUserId, m_strPassword, m_strProjectName, strDeptInfos, getLogInfo());
			}	 catch (PQRemoteException e) { }  
		}
		return bLoginSucess;
	}
	
	private SelectEventListener	m_enventListener = null;
	private void setSelectEventListener() {
		// After a selection in the department picker, the label is rebuilt from m_alSelDeptInfo.
		m_enventListener = new SelectEventListener() {
			public void selectEventOccured(SelectEvent event) {
				resetDeptText();
			}
		}; 		
	}
	
	private void showSelDepDialog() {
		SelDepDialog selectDialog = new SelDepDialog(m_objActivity, m_objEnvironmentInfo);
		selectDialog.setSelectEventListner(m_enventListener);
		// The picker receives the current department list, and its listener refreshes the label
		// afterwards.
		selectDialog.setDeptInfo(m_alSelDeptInfo);
		selectDialog.showDialog();
	}	
	
	/**
	 * The view must be built before the dialog that shows it.
	 */
	public void showDialog() {
		initLoginDialog();
		createLoginDialog();
	}
	
	private String getLogInfo() {
		PhoneManager phoneManager = new PhoneManager();
		// Builds a query-string fragment in which every pair starts with "&". It holds device
		// type, OS release, phone number, device id, subscriber id and location, and adds mdmUse
		// only when the MDM flag is set.
		String strLoginInfo = "&deviceType=MOBILE&osInfo=Android&programInfo=android_" + Build.VERSION.RELEASE;
		strLoginInfo	+= "&phoneNumber="+phoneManager.getPhoneNumber(m_objActivity);
		strLoginInfo	+= "&deviceId="+phoneManager.getDeviceID(m_objActivity);
		strLoginInfo	+= "&simSerialNumber="+phoneManager.getSubscriberID(m_objActivity);
		strLoginInfo	+= "&location=" + PhoneManager.s_strLogLocation;
		boolean bIsMDM  =  m_objEnvironmentInfo.getMDMapp();
		if(bIsMDM == true) 
		{
			strLoginInfo	+= "&mdmUse=true";
		}
		return strLoginInfo;
	}
	
}
