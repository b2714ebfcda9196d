/*
 * Serializable settings object for the running app, passed around as one instance. Nearly every
 * member is a get/set pair over a private field. A few derive or transform values: the server URL
 * helpers parse the stored address for a port, the store password is encrypted on write and
 * decrypted on read, and the update-date check lives in shared preferences. The two market
 * addresses are seeded from the launcher type in the constructor and re-seeded whenever a getter
 * finds them empty. getDeveloperUrl can overwrite the developer address.
 */
package com.bralador.pqbos.environment;

import android.content.SharedPreferences;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.Serializable;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Holds per-app settings: server, market and developer addresses, license state, login data and
 * display flags. Most fields are plain values; the market addresses are filled lazily and the
 * store password is kept only in encrypted form.
 */
public class EnvironmentInfo implements Serializable
{
	/**
	 * Starts null and changes only through setstrQPMname, so getstrQPMname returns null until a
	 * name with an accepted suffix has been passed.
	 */
	private String	m_strQPMname;
	private String	s_strServerAddress		= "";
	/**
	 * Non-empty by default, so the server-address fallback in getDeveloperUrl applies only after
	 * setDeveloperAddress stores an empty value.
	 */
	private String	s_strDeveloperAddress	= "http://192.168.0.1";
	private String	s_strMarketLicense		= "";
	private String	s_strAppMarket			= "";
	private boolean	s_bLocalTopComm			= false;
	private boolean	s_bUseMultiDB			= false;
	private boolean	s_bAutoLogin			= false;
	private String	s_strProjectName		= "";
	/**
	 * Public, so callers can assign it directly and skip setPackageName; both paths write the same
	 * field.
	 */
	public String	s_strPackageName		= "";
	private String	s_strProjectCode		= "";
	private String	s_strLicenseCompany		= "";
	private String	s_strLicenseNumber		= "";
	private String	s_strCreateDate			= "";
	private String	s_strLastLoginProject	= "";
	/**
	 * Both license statuses start at -1 and keep it until their setters run, so callers see -1
	 * before any status is stored.
	 */
	private int 	s_nLicenseStatus 		= -1;
	private int 	s_nLicenseAppStatus 	= -1;
	private boolean	s_bUpdateEnable			= true;
	private String	s_nIMEI					= "";
	private boolean s_bStartedlogo			= false;
	private boolean s_bUserApp   			= false;
	private boolean s_bDevloperMode   		= false;
	private boolean s_bEnableReport   		= false;
	private boolean	s_bDemoVersion			= false;
	private boolean s_bB2B					= true;
	private boolean	s_bFixedSize			= false;
	private boolean	s_bDisplayMode			= false;
	
	private String  m_strUserId				= "";
	private String  m_strUserPwd            = "";
	private String  m_strDepInfo            = "";
	private String  m_strStoreId            = "";
	/**
	 * After setStorePwd this holds SecurityLib.encrypt output, not the password the caller passed;
	 * read it only through getStorePwd.
	 */
	private String  m_strStorePwd           = "";
	private String  m_strStoreLoginType		= "2";
	private boolean m_bStoreLogin           = false;
	private boolean m_bMDMapp				= false;
	private boolean m_bKRLocale				= true;
	private boolean m_bTad					= false;
	private String  m_strAppUpdateDate      = "";
		
	/**
	 * The port is kept as text: getStrSSL returns it unchanged and getSSL converts it on each
	 * call. getServerUrl never inserts it into the URL.
	 */
	private String m_strSSL		           = "443";
	private boolean m_bSSL					= false;
	private int m_nMapType					= 0;
	private int m_nTimeOut					= 5000;
	
	private String m_strMOSLicenseNumber	= "";
	private String m_strMOSDateCheck		= "";
	
	private boolean m_bSecurity				= false;
	private boolean m_bHexa					= false;
	private boolean m_bClosedoor			= false;
	private boolean m_bBKMODAL				= false;
	
	private int m_nBKMODALX					= 0;
	private int m_nBKMODALY					= 0;
	
	/**
	 * Null until setFailMessage is called, so getFailMessage can return null.
	 */
	private String m_strFailMessage			= null;
	
	private boolean m_bServerChanged		= false;
	private boolean m_bChangeSuccess		= false;
	
	private boolean m_bEbook				= false;
	private int		m_nDispalyMode			= 0;
	private boolean	m_nDisplaystate			= true;
	
	private DefaultHttpClient s_objHttpClient;
	
	/**
	 * These two constants are the only values initMarkerServer and initMarkerAddress assign; the
	 * launcher type picks one.
	 */
	private final String SMARTMAKER_MARKET_URL	= "http://www.market-one.example";
	private final String MBIZMAKER_STOREE_URL	= "http://www.store-two.example";
	
	private boolean m_nAdApp				= false;
	/**
	 * Neither market field has an initializer; the constructor fills both before any getter can
	 * run.
	 */
	private String	s_strMarketAddress;
	private String	s_strMBizMarket;
	
	private boolean m_bShowMarket			= true;
	private boolean m_bShowStartLogo		= true;
	private boolean m_bShowEndLogo			= true;
	private boolean m_bShowAdvertise		= true;
	
	private String	m_strSecurityPass       = "";
	private String  m_strFirstModelPath		= "";
	
	/**
	 * Both market addresses are set here, so they start non-empty and the lazy refills below only
	 * matter after a setter blanks them.
	 */
	public EnvironmentInfo()
	{	
		initMarkerServer();
		initMarkerAddress();
	}

	public boolean isB2B()
	{
		return s_bB2B;
	}
	
	public boolean isDisplaystate() {
		
		return m_nDisplaystate;
	}

	public void setDisplaystate(boolean m_nDisplaystate) {
		
		this.m_nDisplaystate = m_nDisplaystate;
	}

	public void setDispalyMode(int aDisplayMode)
	{
		m_nDispalyMode = aDisplayMode;
	}

	public int getDispalyMode()
	{
		return m_nDispalyMode;
	}	

	public void setEbook(boolean aIsEbook)
	{
		m_bEbook = aIsEbook;
	}
	
	public boolean isEbook()
	{
		return m_bEbook;
	}

	public boolean isChangeSuccess() {
		return m_bChangeSuccess;
	}


	public void setChangeSuccess(boolean m_bChangeSuccess) {
		this.m_bChangeSuccess = m_bChangeSuccess;
	}

	public boolean isServerChanged() {
		return m_bServerChanged;
	}

	public void setServerChanged(boolean m_bServerChanged) {
		this.m_bServerChanged = m_bServerChanged;
	}

	public String getFailMessage() {
		return this.m_strFailMessage;
	}
	
	public void setFailMessage(String aCode) {
		this.m_strFailMessage = aCode;
	}
	
	public String getstrQPMname() {
		return this.m_strQPMname;
	}
	
	/**
	 * Names not ending in ".QEB" or ".QPM" are ignored and the previous value stays; the check is
	 * case-sensitive, and a null argument throws.
	 */
	public void setstrQPMname(String aQPMname) {
		if(aQPMname.endsWith(".QEB") || aQPMname.endsWith(".QPM")) {
			this.m_strQPMname = aQPMname;
		}
	}
	
	public boolean getClosedoor() {	
		return this.m_bClosedoor;
	}
	
	public void setClosedoor(boolean aClosedoor) {
		this.m_bClosedoor = aClosedoor;
	}
	
	public void setBKMODALX(int aBKMODALX) {
		this.m_nBKMODALX = aBKMODALX;
	}
	
	public int getBKMODALX() {
		return this.m_nBKMODALX;
	}
	
	public void setBKMODALY(int aBKMODALY) {
		this.m_nBKMODALY = aBKMODALY;
	}
	
	public int getBKMODALY() {
		return this.m_nBKMODALY;
	}

	public void setBKMODAL(boolean aBKMODAL) {
		this.m_bBKMODAL = aBKMODAL;
	}
	
	public boolean getBKMODAL() {	
		return this.m_bBKMODAL;
	}
	
	public void setHexa(boolean aHexa) {
		this.m_bHexa = aHexa;
	}
	
	public boolean getHexa()
	{
		return this.m_bHexa;
	}
	
	public void setSecurity(boolean aSecurity) {
		this.m_bSecurity = aSecurity;
	}
	
	public boolean getSecurity() {
		return this.m_bSecurity;
	}
	
	public void setMOSLicenseNumber(String aMOSLicenseNumber) {
		this.m_strMOSLicenseNumber = aMOSLicenseNumber;
	}
	
	public String getMOSLicenseNumber() {
		return this.m_strMOSLicenseNumber;
	}
	
	public void setMOSDateCheck(String aMOSDateCheck) {
		this.m_strMOSDateCheck = aMOSDateCheck;
	}
	
	public String getMOSDateCheck() {
		return this.m_strMOSDateCheck;
	}
	
	public int getMapType()
	{
		return this.m_nMapType;
	}
	
	public void setMapType(int aMapType)
	{
		this.m_nMapType = aMapType;
	}
	
	public int getTimeOut()
	{
		return this.m_nTimeOut;
	}
	
	public void setTimeOut(int aTimeOut)
	{
		this.m_nTimeOut = aTimeOut;
	}
	
	public String getFirstModelPath() {
		return m_strFirstModelPath;
	}

	public void setFirstModelPath(String m_strFirstModelPath) {
		this.m_strFirstModelPath = m_strFirstModelPath;
	}

	public void setSSL(String aSSL)
	{
		this.m_strSSL = aSSL;
	}
	
	/**
	 * Numeric form of the stored port text, converted by TypeX.toInt on every call; the default
	 * "443" gives 443.
	 */
	public int getSSL()
	{
		// Conversion happens on every call, so a later setSSL takes effect immediately.
		return TypeX.toInt(m_strSSL);
	}
	
	public String getStrSSL()
	{
		return m_strSSL;
	}

	
	/**
	 * Despite its name this is the setter for the SSL flag read by isSSL().
	 */
	public void isSSL(boolean aIsSSL)
	{
		// Stores the flag that getServerUrl checks together with DataService.s_bSSL before
		// switching to https.
		this.m_bSSL = aIsSSL;		
	}
	
	public boolean isSSL()
	{
		return this.m_bSSL;
	}
	

	
	public void setTad(boolean aTad)
	{
		this.m_bTad = aTad;
	}
	
	public boolean getTad()
	{
		return this.m_bTad;
	}
	
	public void setKRLocale(boolean aKRLocale)
	{
		this.m_bKRLocale = aKRLocale;
	}
	
	public boolean getKRLocale()
	{
		return this.m_bKRLocale;
	}
	
	public void setMDMapp(boolean aMDMapp)
	{
		this.m_bMDMapp = aMDMapp;
	}
	
	public boolean getMDMapp()
	{
		return this.m_bMDMapp;
	}
	
	public void setUserId(String aUserId)
	{
		this.m_strUserId = aUserId;
	}
	
	public String getUserId()
	{
		return this.m_strUserId;
	}
	
	public void setUserPwd(String aUserPwd)
	{
		this.m_strUserPwd = aUserPwd;
	}
	
	public String getUserPwd()
	{
		return this.m_strUserPwd;
	}
	
	public void setDepInfo(String aDepInfo)
	{
		this.m_strDepInfo = aDepInfo;
	}
	
	public String getDepInfo()
	{
		return this.m_strDepInfo;
	}
	
	public String getStoreId()
	{
		return this.m_strStoreId;

	}
	
	public void setStoreId(String aStoreId)
	{
		this.m_strStoreId = aStoreId;
	}
	
	/**
	 * The field holds ciphertext, so every read decrypts with the same key that setStorePwd
	 * encrypts with; the two keys must stay identical.
	 */
	public String getStorePwd()
	{	
		return SecurityLib.decrypt(m_strStorePwd, "STORE_PWD_KEY_PLACEHOLDER");
	}
	
	public void setStorePwd(String aStorePwd)
	{
		this.m_strStorePwd = SecurityLib.encrypt(aStorePwd, "STORE_PWD_KEY_PLACEHOLDER");
	}
	
	public String getStoreLoginType()
	{
		return this.m_strStoreLoginType;
	}
	
	public void setStoreLoginType(String aStoreLoginType)
	{
		this.m_strStoreLoginType = aStoreLoginType;
	}
	
	public boolean isStoreLogin()
	{
		return this.m_bStoreLogin;
	}

	public void setStoreLogin(boolean aStoreLogin)
	{
		this.m_bStoreLogin = aStoreLogin;
	}

	public void setServerAddress(String strAddress)
	{
		s_strServerAddress = strAddress;
	}
	
	public String getServerAddress()
	{
		return s_strServerAddress;
	}

	public int getServerPort()
	{
		char[] chars = s_strServerAddress.toCharArray();

		int nCount = 0;

		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == ':') {
				nCount++;
			}
		}

		int nPort = 80;
		if (1 < nCount) {
			int nLocation = s_strServerAddress.lastIndexOf(":") + 1;
			nPort = Integer.parseInt(s_strServerAddress.substring(nLocation));
		}
		return nPort;
	}
	
	public String getServerUrl()
	{
		// Computed before the colon count but used only in the explicit-port branch below.
		int nLocation = s_strServerAddress.lastIndexOf(":");
		char[] chars = s_strServerAddress.toCharArray();
		int nCount = 0;

		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == ':') {
				nCount++;
			}
		}
		String strServerUrl;	
		// a second ':' means an explicit port, which is cut off here
		if (1 < nCount)
			strServerUrl = s_strServerAddress.substring(0, nLocation) + "/ups/";
		else
			strServerUrl = s_strServerAddress + "/ups/";
		if(m_bSSL && DataService.s_bSSL)
		{
			strServerUrl = strServerUrl.replace("http://", "https://");
		}
		return strServerUrl;
	}
	
	/**
	 * Unlike getServerUrl, the port is kept and no https rewrite is applied.
	 */
	public String getStructDataServerUrl()
	{
		return s_strServerAddress + "/ups/";
	}

	public void setDeveloperAddress(String strAddress)
	{
		s_strDeveloperAddress = strAddress;
	}
	
	public String getDeveloperAddress(){
		return s_strDeveloperAddress;
	}
	
	/**
	 * An empty developer address is overwritten with the server address, so after one call that
	 * fallback sticks even if the server address changes later.
	 */
	public String getDeveloperUrl()
	{
		if(StringLib.isEmpty(s_strDeveloperAddress)) {
			s_strDeveloperAddress = s_strServerAddress;
		}
		
		// After the fallback, "/ups/" is appended the same way as in getStructDataServerUrl.
		return s_strDeveloperAddress+"/ups/";
	}
	
	public String getMarketUrl(){

		// A blank market address, for example one cleared with setMarketAddress(""), is replaced
		// by the launcher default before "/ups/" is appended.
		if(StringLib.isEmpty(s_strMarketAddress)) {
			initMarkerAddress();
		}
		
		return s_strMarketAddress + "/ups/";
	}
	
	/**
	 * True when the market address equals the default store for the current launcher type; either
	 * address is first refilled if empty.
	 */
	public boolean isMbizMarketServer(){
	
		// Refilling both sides first means a cleared field compares as its launcher default, not
		// as empty.
		if(StringLib.isEmpty(s_strMarketAddress)){
			initMarkerAddress();
		}
		if(StringLib.isEmpty(s_strMBizMarket)){
			initMarkerServer();
		}

		// Example: with both fields at their constructor defaults they are equal and this returns
		// true; after setMarketAddress with any other URL it returns false until that address is
		// cleared again.
		if(s_strMarketAddress.equals(s_strMBizMarket)){
			return true;
		}		
		return false;
	}
	
	public String getMBizMarket(){
		
		// Nothing in this class clears this field, so in this code the refill runs only if a
		// deserialized instance arrives with it empty.
		if(StringLib.isEmpty(s_strMBizMarket)){
			initMarkerServer();
		}
		
		return s_strMBizMarket;
	}

	public String getMarketAddress()
	{
		if(StringLib.isEmpty(s_strMarketAddress)) {
			initMarkerAddress();
		}
		return s_strMarketAddress;
	}
	
	public void setMarketAddress(String strAddress)
	{
		// Any value is stored as given, but an empty one lasts only until the next market getter
		// refills it.
		s_strMarketAddress = strAddress;
	}
	
	public String getAppMarket()
	{
		return s_strAppMarket;
	}
	
	public void setAppMarket(String strMarket)
	{
		s_strAppMarket = strMarket;
	}
	
	public String getMarketLicense()
	{
		return s_strMarketLicense;
	}
	
	public void setMarketLicense(String strLicense)
	{
		s_strMarketLicense = strLicense;
	}
	
	public DefaultHttpClient getHttpClient()
	{
		return s_objHttpClient;
	}
	
	public void setLocalTopComm(boolean bFlag)
	{
		s_bLocalTopComm = bFlag;
	}
	
	public boolean isLocalTopcomm()
	{
		return s_bLocalTopComm;
	}
	
	public void setUseMultiDB(boolean bFlag)
	{
		s_bUseMultiDB = bFlag;
	}
	
	public boolean isUseMultiDB()
	{
		return s_bUseMultiDB;
	}

	public void setProjectName(String strProjectName)
	{
		s_strProjectName = strProjectName;
	}
	
	public String getProjectName()
	{
		return s_strProjectName;
	}
	
	public void setPackageName(String strPackageName)
	{
		s_strPackageName = strPackageName;
	}

	public String getPackageName()
	{
		return s_strPackageName;
	}
	
	public void setProjectCode(String strProjectCode)
	{
		s_strProjectCode = strProjectCode;
	}
	
	public String getProjectCode()
	{
		return s_strProjectCode;
	}
	
	public void setLicenseCompany(String strCompany)
	{
		s_strLicenseCompany = strCompany;
	}
	
	public String getLicenseCompany()
	{
		return s_strLicenseCompany;
	}
	
	public void setLicenseNumber(String strNumber)
	{
		s_strLicenseNumber = strNumber;
	}
	
	public String getLicenseNumber()
	{
		return s_strLicenseNumber;
	}
	
	public void setCreateDate(String strDate)
	{
		s_strCreateDate = strDate;
	}
	
	public String getCreateDate()
	{
		return s_strCreateDate;
	}
	
	public void setAutoLogin(boolean bFlag)
	{
		s_bAutoLogin = bFlag;
	}
	
	public boolean getAutoLogin()
	{
		return s_bAutoLogin;
	}

	public void setLoginProject(String strLoginProject)
	{
		s_strLastLoginProject = strLoginProject;
	}
	
	public String getLoginProject()
	{
		return s_strLastLoginProject;
	}
	
	public int getLicenseStatus()
	{
		return s_nLicenseStatus;
	}
	
	public void setLicenseStatus(int nLicenseStatus)
	{
		s_nLicenseStatus = nLicenseStatus;
	}
	
	public int getLicenseAppStatus()
	{
		return s_nLicenseAppStatus;
	}
	
	public void setLicenseAppStatus(int nLicenseStatus)
	{
		s_nLicenseAppStatus = nLicenseStatus;
	}
	
	public String getIMEI()
	{
		
		return s_nIMEI;
	}
	
	public void setIMEI(String nIMEI)
	{
		s_nIMEI = nIMEI;
	}
		
	public boolean isStartedlogo()
	{
		return s_bStartedlogo;
	}

	public void setStartedlogo(boolean nStartedlogo)
	{
		s_bStartedlogo = nStartedlogo;
	}
	
	public boolean isUserApp()
	{
		return s_bUserApp;
	}
	
	public void setUserApp(boolean bFlag)
	{
		s_bUserApp = bFlag;
	}
	
	/**
	 * Read from and written to the "MbizInfo" shared preferences rather than a field, so the value
	 * outlives this object. Without a model context the getter returns "" and the setter does
	 * nothing.
	 */
	public String getUpdateDateCheck()
	{
		// The context comes from a static field on MessageDialog, so this value is readable only
		// after that context has been set somewhere else.
		if (MessageDialog.s_objModelContext == null)
		{
			return "";
		}
		else 
		{
			// MODE_PRIVATE limits the "MbizInfo" file to this app. The key and default here must
			// match the ones setUpdateDateCheck writes.
			SharedPreferences prefs = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", MessageDialog.s_objModelContext.MODE_PRIVATE);
			return prefs.getString("UpdateDateCheck", "");
		}
	}
	
	public void setUpdateDateCheck(String aUpdateDateCheck)
	{
		if (MessageDialog.s_objModelContext == null)
		{
			return;
		}
		else {

			// Uses the same "MbizInfo" file and "UpdateDateCheck" key as the getter, so a value
			// written here is what getUpdateDateCheck returns later, in this or another instance.
			SharedPreferences sprefs =  MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo",MessageDialog.s_objModelContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sprefs.edit();
			editor.putString("UpdateDateCheck", aUpdateDateCheck);
			// commit() writes synchronously, so the value is on disk before this method returns.
			editor.commit();
		}
	}
	
	/**
	 * Unlike getUpdateDateCheck, this value is only an instance field; it is kept when the object
	 * is serialized but not written to preferences.
	 */
	public String getAppUpdateDateCheck()
	{
		return m_strAppUpdateDate;
	}
	
	public void setAppUpdateDateCheck(String aAppUpdateDateCheck)
	{
		m_strAppUpdateDate = aAppUpdateDateCheck;
	}
	
	public boolean isUpdateEnable()
	{
		return s_bUpdateEnable;
	}
	
	public void setUpdateEnable(boolean aEnable)
	{
		s_bUpdateEnable = aEnable;
	}
	
	public boolean isDeveloperMode()
	{
		return s_bDevloperMode;
	}
	
	public void setDeveloperMode(boolean bMode)
	{
		s_bDevloperMode = bMode;
	}
	
	public boolean isEnableReport()
	{
		return s_bEnableReport;
	}
	
	public void setEnableReport(boolean bMode)
	{

		s_bEnableReport = bMode;
	}
	
	public boolean isDemoVersion()
	{
		return s_bDemoVersion;
	}
	
	public void setDemoVersion(boolean bMode)
	{
		s_bDemoVersion = bMode;
	}
	
	public boolean isDisplayMode()
	{
		return s_bDisplayMode;
	}

	public void setDisplayMode(boolean bDisplayMode)
	{
		s_bDisplayMode = bDisplayMode;
	}
	
	public boolean isFixedSize()
	{
		return s_bFixedSize;
	}

	public void setFixedSize(boolean bFixedSize)
	{
		s_bFixedSize = bFixedSize;
	}
	
	public boolean isAdApp() {
		return m_nAdApp;
	}


	public void setAdApp(boolean aAdApp) {
		this.m_nAdApp = aAdApp;
	}
	

	/**
	 * The launcher type picks which default store URL applies; initMarkerAddress uses the same
	 * rule for the market address.
	 */
	private void initMarkerServer(){

		// LauncherDefine.isSmartLauncher() is evaluated on each call, so a refill uses the
		// launcher type current at that moment rather than at construction.
		if(LauncherDefine.isSmartLauncher()){
			s_strMBizMarket = SMARTMAKER_MARKET_URL;
		}else{
			s_strMBizMarket = MBIZMAKER_STOREE_URL;
		}
	}
	
	private void initMarkerAddress(){
			
		// Same branch as initMarkerServer, so right after both run the market address and the MBiz
		// market hold the same URL, and isMbizMarketServer returns true.
		if(LauncherDefine.isSmartLauncher()){
			s_strMarketAddress = SMARTMAKER_MARKET_URL;
		}else{
			s_strMarketAddress = MBIZMAKER_STOREE_URL;
		}
	}

	/**
	 * The four show flags start true and change only through their setters.
	 */
	public boolean isShowMarket() {
		return m_bShowMarket;
	}

	public void setShowMarket(boolean aShowMarket) {
		this.m_bShowMarket = aShowMarket;
	}

	public boolean isShowStartLogo() {
		return m_bShowStartLogo;
	}

	public void setShowStartLogo(boolean aShowStartLogo) {
		this.m_bShowStartLogo = aShowStartLogo;
	}

	public boolean isShowEndLogo() {
		return m_bShowEndLogo;
	}

	public void setShowEndLogo(boolean aShowEndLogo) {
		this.m_bShowEndLogo = aShowEndLogo;
	}

	public boolean isShowAdvertise() {
		return m_bShowAdvertise;
	}

	public void setShowAdvertise(boolean aShowAdvertise) {
		this.m_bShowAdvertise = aShowAdvertise;
	}

	public String getSecurityPass() {
		return m_strSecurityPass;
	}

	public void setSecurityPass(String aSecurityPass) {
		this.m_strSecurityPass = aSecurityPass;
	}

}
