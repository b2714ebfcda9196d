/*
 * Chooses, for each launch intent, which project environment to run, then takes it through
 * license, update and login checks before opening a model, menu or e-book screen, or shows the
 * fragment-based library and store UI. onCreate and onNewIntent pick an EnvironmentInfo from the
 * intent extras or data URI. selectExecuteType shows the splash, checks the platform license and
 * calls loadModel. loadModel prepares locale, metrics and reporting on a background thread, then a
 * UI-thread handler builds the navigation bar and fragment back stack. The shared
 * m_objEnvironmentInfo is replaced at several of these steps and every later step reads it, so the
 * call order matters; launched activities report back through onActivityResult by fixed request
 * codes.
 */
package com.bralador.pqandroid.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.zxing.client.android.integration.IntentIntegrator;
import com.google.zxing.client.android.integration.IntentResult;
import com.bralador.lh.LHImageUploadActivity;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.DMTFrame;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.environment.ShortcutManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.fragment.base.LimitedSizeStack;
import com.bralador.pqandroid.fragment.config.ConfigFragment;
import com.bralador.pqandroid.fragment.config.StoreServerFragment;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.fragment.membership.MembershipStoreFragment;
import com.bralador.pqandroid.fragment.store.AppDetailFragment;
import com.bralador.pqandroid.fragment.store.StoreFragment;
import com.bralador.pqandroid.license.EngineDeployManager;
import com.bralador.pqandroid.license.LicenseAppManager;
import com.bralador.pqandroid.license.LicenseAppServer;
import com.bralador.pqandroid.license.LicenseEvent;
import com.bralador.pqandroid.license.LicenseEventListener;
import com.bralador.pqandroid.license.UpdateAppManager;
import com.bralador.pqandroid.license.UpdateEvent;
import com.bralador.pqandroid.license.UpdateEventListener;
import com.bralador.pqandroid.license.define.LICENSE_STATUS;
import com.bralador.pqandroid.license.define.UPDATE_STATUS;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.login.notify.NotifyService;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.ProjectDeployManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.receiver.fcm.FCMManager;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * m_objEnvironmentInfo and m_handler are used here but not declared in this class, so they come
 * from the superclass chain. Every step below reads or replaces that shared environment object.
 */
public class MenuFileActivity extends BaseMenuActivity {
    /**
     * Capacity given to the LimitedSizeStack that initMenuFileActivity creates for fragment
     * history.
     */
    public static final int BACK_STACK_SIZE = 5;

    /**
     * Created lazily by loginSucceses or startMDM. It stays null until an MDM-enabled path first
     * needs it.
     */
    private MDMregister m_MDMregister;
    /**
     * Installed packages whose project directory holds a runnable file. A new list is allocated
     * each time the fragment UI is built, and getExecuteFileName consults it before it scans the
     * disk.
     */
    private ArrayList<LibPackageInfo> m_alLibPackageInfoList;
    /**
     * Static, so the one-time setup in onCreate runs once per process and not again when the
     * activity is recreated.
     */
    private static boolean s_bInit = false;
    private LicenseAppManager m_objLicenseManager;
    /**
     * Set by uninstallLibrary before the uninstall starts, and read when request code 3 returns.
     * It is cleared only after the package is confirmed gone.
     */
    private LibraryFragment.UninstallPackageInfo m_uninstallPackInfo;
	/**
	 * Cleared by showLoginDialog and set by loginSucceses to the project that just logged in.
	 */
	private String m_strLoginProject = "";
	//browsable
	private String m_strModelPath = null;
	/**
	 * Variable info passed to the model activity as BKMODELREFVARINFO, but only when it is
	 * non-empty.
	 */
	private String m_strModelVariable = null;
	/**
	 * True whenever the intent carries the BKMODAL key. It keeps the window hidden and suppresses
	 * the splash animation. Model intents are marked modal only when the environment's own BKMODAL
	 * flag is also set.
	 */
	private boolean m_bEXTERNAL_LINK = false;
	/**
	 * Set by getInstalledPackage when the device ID contains a fixed digit string. When true,
	 * getLibPackagePath no longer accepts .QMU files or the fallback .QPM match.
	 */
	private boolean m_bEbookTablet = false;
	
    private NavigationManager m_objNavigationManager = null;
	/**
	 * True when the intent carries StartFragment. Such launches skip the splash, and back-out
	 * calls finish() instead of the exit confirmation dialog.
	 */
	private boolean m_bIsFromModel = false;
	// 앱스토어 여부
	private boolean isStoreApp = true;

	@SuppressLint("NewApi") @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SmartLaunCher", "onCreate");
        Bundle bundle = getIntent().getExtras();
        Uri uriData = getIntent().getData();
        MbizHashInfo objHashInfo = new MbizHashInfo();
        // Permits all thread-policy operations so that disk and network work on the main thread in
        // this class, such as the MarketService calls reached from pgExcute, is not penalised by
        // StrictMode.
        if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // One-time per-process setup: contexts, launcher version and directories.
        // BKAPKEXECUTORVERSION defaults to 0 when the extra is absent, and the project directory
        // check runs only when extras exist.
        if(s_bInit == false) {
            initApplication();
            initLauncherStatus();
            FileLib.checkExecutionDirectory();
            if(bundle != null) {
                LauncherDefine.setAPKExecutorVersion(bundle.getInt("BKAPKEXECUTORVERSION", 0));
                ProjectDeployManager objProjectDeployManager = new ProjectDeployManager(this);
                objProjectDeployManager.checkProjectDirectory();
            }
            s_bInit = true;
        }
        // Registered again on every creation, even when the one-time init was skipped, so the
        // shared context always points at the live activity.
        ContextApplication.getInstance().setActivityContext(this);
        Log.d(MenuFileActivity.class.getSimpleName(), "packageName : " + this.getPackageName());
        // For one fixed package name, the launch is gated on a stored upload flag. Until LHCheck
        // finds it, the extras are forwarded to LHImageUploadActivity and this activity finishes,
        // returning before any environment is chosen.
        if(getPackageName().equals("com.bralador.modelexecutor80.LH_687151811")){
            //LH검사여부
            if(LHCheck(bundle) == false) {
                //이미지등록 화면으로
                Intent intent = new Intent(this, LHImageUploadActivity.class);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                finish();
                return;
            }
        }
        
        String strInitActivity = null;
        //페이지 값이 있는 경우
        if (bundle != null) {
            // Requests the kill, but execution continues through the rest of onCreate.
            if(bundle.getBoolean("FinishSelf")) {
                requestKillApp();
            }
            
            isStoreApp = bundle.getBoolean("ISSTOREAPP", true);
            
            //fragment 가 있는경우 view 셋팅

            if(bundle.containsKey("StartFragment")) {
            	setContentView(R.layout.menufile_activity);
            	
	 			//네비게이션 바
	 			initNavigationBar();
	 			// 네비게이션 바 넣어줌 
	 			RelativeLayout llNaviBar = (RelativeLayout)findViewById(R.id.menufile_navibar);
	 			llNaviBar.addView(m_objNavigationManager.getNavigationBar());
	     
                m_alLibPackageInfoList = new ArrayList<LibPackageInfo>();
                getInstalledPackage();
                super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                initMenuFileActivity();
            }
            //caller browsable
            if (bundle.containsKey("BKOPENEXECUTOR") && bundle.getBoolean("BKOPENEXECUTOR")){
                String strProjectName = bundle.getString("BKPROJECTNAME");
                m_strModelVariable = bundle.getString("BKMODELVARIABLE");
                
                m_objEnvironmentInfo = objHashInfo.getApp(strProjectName);
                m_objEnvironmentInfo.setUserApp(true);
                if(bundle.containsKey("BKMODAL")){
                	m_bEXTERNAL_LINK = true;
                	setVisible(false);
                }
            // ISP 결제 후 돌아온 경우.
            // parse the data from the Intent URI:
            } else if (null != uriData) {
                String strProjectName = uriData.getQueryParameter("project");
                // The project query parameter is URL-decoded; if decoding throws, the raw value is
                // kept. An empty parameter falls back to a fixed default project name.
                if(false == StringLib.isEmpty(strProjectName)){
                	
                	try {
						strProjectName = URLDecoder.decode(strProjectName, "utf8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
                    m_objEnvironmentInfo = objHashInfo.getApp(strProjectName);
                }else{
                    m_objEnvironmentInfo = objHashInfo.getApp("국립자연휴양림");
                }
            // 일반 실행
            } else {
                // A serialized EnvInfo extra takes priority over the engine defaults. The null
                // check covers an extra that deserializes to null.
                if(bundle.containsKey("EnvInfo")){
                    m_objEnvironmentInfo = (EnvironmentInfo)bundle.getSerializable("EnvInfo");
                }else{
                    m_objEnvironmentInfo = objHashInfo.getEngine();
                }
                if(m_objEnvironmentInfo != null){
                    m_objEnvironmentInfo.setUserApp(false);
                }
            }

            // The empty default makes selectExecuteType treat the launch as app mode.
            strInitActivity = bundle.getString("_BKSTARTINGACTIVITY", "");
            
        } else {
            // With no extras at all, the engine environment is used as a non-user app.
            m_objEnvironmentInfo = objHashInfo.getEngine();
            m_objEnvironmentInfo.setUserApp(false);
        }
        // 바로가기 기능이 활성화된 경우
        if (LauncherDefine.isEnableShortcut && isStoreApp == false) {
            new ShortcutManager(getApplicationContext()).checkShortcut();
        }
        // 페이지 셋팅
        selectExecuteType(strInitActivity);

        // FCM registration is deferred by initFCMManager. The notification channel is created
        // right away on API 26 and above.
        initFCMManager(this);
        createNotiChannel();
	}

	/**
	 * 
	 * LH 체크
	 * 
	 * @param bundle 인서트값
	 * @return 통과여부
	 * 
	 */
	private boolean LHCheck(Bundle bundle){
		// Reads isUpload from the private "LH" preferences. It is false when the value was never
		// written, and that sends onCreate to the upload screen.
		boolean bIN = false;
		SharedPreferences settings = getSharedPreferences("LH", Context.MODE_PRIVATE);
		bIN = settings.getBoolean("isUpload", false);
		
		Log.i("LHCheck", "isUpload : " + bIN);
		
		return bIN;
	}
    
    /**
     * 
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is needed because selectExecuteType and initValueActivity read getIntent().
        // Without it they would still see the original launch extras. An intent with no extras is
        // otherwise ignored.
        super.onNewIntent(intent);
        Log.d("", "onNewIntent");

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            
            setIntent(intent);
            if (bundle.containsKey("BKOPENEXECUTOR") && bundle.getBoolean("BKOPENEXECUTOR") == true){
                String strProjectName = bundle.getString("BKPROJECTNAME");
                MbizHashInfo objHashInfo = new MbizHashInfo();
                m_objEnvironmentInfo = objHashInfo.getApp(strProjectName);
                m_objEnvironmentInfo.setUserApp(true);
                if(bundle.containsKey("BKMODAL")){
                	m_bEXTERNAL_LINK = true;
                	setVisible(false);
                }
            }
            
            // 바로가기 기능이 활성화된 경우
            if (LauncherDefine.isEnableShortcut && isStoreApp == false) {
                new ShortcutManager(getApplicationContext()).checkShortcut();
            }
            // 페이지 셋팅
            String strInitActivity = bundle.getString("_BKSTARTINGACTIVITY", "");
            selectExecuteType(strInitActivity);
        }
    }
    

    /**
     * 
     */
    private void initLauncherStatus() {
        // Reads Launcher_Version from the manifest meta-data. Version 80 selects
        // initLauncherStatus(true). Any other value, including 0 when the key is missing
        // (Bundle.getInt's default), selects false. A NameNotFoundException is only printed.
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            
            int nLauncherVersion = ai.metaData.getInt("Launcher_Version");
            // project folder 추가
            FileLib.isFilePathProjectAdd(nLauncherVersion);
            
            LauncherDefine.setIsLauncher_Version(nLauncherVersion);
            if (nLauncherVersion == 80) {
                LauncherDefine.initLauncherStatus(true);
            } else {
                LauncherDefine.initLauncherStatus(false);
            }
            

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * @param strExecuterType
     */
    private void selectExecuteType(String strExecuterType) {
        // Only "SmartLauncher", compared case-insensitively, switches to launcher mode; null,
        // empty or any other value stays app mode. For example, "smartlauncher" gives bAppMode
        // false, so runAsLauncher is called and the launcher layout is shown.
        boolean bAppMode = true;
        if (StringLib.isEmpty(strExecuterType) == false) {
            if (strExecuterType.equalsIgnoreCase("SmartLauncher")) {
                bAppMode = false;
            }
        }
        Bundle bundle = getIntent().getExtras();
        
		// Recomputed from the current intent, so an onNewIntent carrying StartFragment also marks
		// the launch as coming from a model.
		m_bIsFromModel = (bundle!= null && bundle.containsKey("StartFragment"));
		
        boolean bShowAnimation = true;
        if(bundle!=null){
        	bShowAnimation = bundle.getBoolean("BKISSTARTLAYOUT", true);
        }
        
        // The transition animation and splash are skipped for fragment launches or when
        // BKISSTARTLAYOUT is false. Otherwise the layout for the mode is set and the logo is
        // animated.
        if (m_bIsFromModel == true
        		|| bShowAnimation == false) {
        	overridePendingTransition(0, 0);
        } else {
            // 런쳐인 경우 런쳐가 실행되었다는 상태 변수 셋팅
	        if (bAppMode) {
	            setContentView(R.layout.app_start_layout);
	        } else {
	        	LauncherDefine.runAsLauncher();
                setContentView(R.layout.launcher_start_layout);
	        }
            initAnitmationLogo(bAppMode);
        }

        // 라이선스 처리
        if (LauncherDefine.isSmartLauncher()) {
            if (!LicenseService.initLicenseEnvironment() && !isStoreApp) {
                if (StringLib.isEmpty(LicenseService.getDescription())) {
                    showAlertDialog("Failed to initialize the environment.");
                } else {
                    showAlertDialog(LicenseService.getDescription());
                }
            } else {
            	LicenseState licenseState = LicenseState.FAILED;
                
                // On SUCCESS, engine environments load at once and user apps go through
                // checkAppLicense first. On FAILED, an alert shows the service description, or a
                // fixed text when it is empty. Any other state loads nothing further.
                licenseState = LicenseService.isEnableLicense(LauncherDefine.PRODUCT_CODE);
                
                switch(licenseState) {
                    case SUCCESS:
                        if(m_objEnvironmentInfo.isUserApp()==false){
                            loadModel();
                        }else{
                            checkAppLicense(); 
                        }
                        break;
                    case FAILED:
                        if (StringLib.isEmpty(LicenseService.getDescription())) {
                            showAlertDialog("Failed to initialize the environment.");
                        } else {
                            showAlertDialog(LicenseService.getDescription());
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
        	loadModel();
        }
    }
    /**
     * FCM manager init
     * @param activity
     */
    private void initFCMManager(final Context activity) {
        // The Runnable runs 3000 ms later on the looper of the thread that called this, which is
        // the main thread from onCreate. It then requests the Firebase instance ID, and
        // FCMManager's listener handles the result.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FCMManager objFCMManager = new FCMManager(activity);
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(objFCMManager.getCompleteListener());
            }
        }, 3000);
    }
    /**
     * 
     * 
     */
    public void checkAppLicense(){
        LicenseState licenseState;
        // Only FAILED shows the license dialog, and loadModel runs regardless. Loading therefore
        // continues behind the dialog, whose OK then kills the app.
        licenseState = LicenseService.isEnableAppLicense();
        switch(licenseState) {
            case FAILED:
                showAlertLicenseDialog(getText(R.string.msg_alarm).toString(), LicenseService.getDescription());
                break;
        }
        loadModel();
    }
    
    /**
     * 
     */
    public void loadModel(){
        // Geocoder and GPS start on the UI thread. Posting openThreadModel with a 50 ms delay
        // defers it until after the caller, such as selectExecuteType with its setContentView, has
        // returned.
        GeocoderLib.initCoder(this);
        PhoneManager.getGpsLocation(this);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Start lengthy operation in a background thread
                openThreadModel(MenuFileActivity.this);
                
            }
        }, 50);
    }

    
    /**
     * 
     * @param bAppMode
     */
    private void initAnitmationLogo(boolean bAppMode) {
        // Does nothing when the environment disables the start logo. Otherwise, app mode swaps in
        // the user logo, and an external-link launch hides the main layout instead of fading the
        // logo.
        if (!m_objEnvironmentInfo.isShowStartLogo()) {
            return;
        }

        // Start animating the image
        final ImageView splash = (ImageView) findViewById(R.id.applogo);
        if(bAppMode) {
            splash.setImageResource(R.drawable.start_user);
        }
        if (m_bEXTERNAL_LINK) {
            // hide the splash immediately
            LinearLayout linearlayoutMain = (LinearLayout)findViewById(R.id.LinearLayoutMain);
    		linearlayoutMain.setVisibility(LinearLayout.GONE);
        } else {
            Animation splashAnim = AnimationUtils.loadAnimation(this, R.anim.form_fade_out);
            splash.startAnimation(splashAnim);
        }
    }
    /**
     * 
     * @param context
     */
    private void openThreadModel(final Context context) {
    	//Create the handler object on the UI thread so it
        //can communicate with the background thread after
        //loading is complete.
        m_handler = new Handler() {
          public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initValueActivity();
            setContentView(R.layout.menufile_activity);
			//네비게이션 바
			initNavigationBar();
            if (!m_objEnvironmentInfo.isUserApp() || m_objEnvironmentInfo.getAutoLogin() == false) {
            	// 네비게이션 바 넣어줌 
     			RelativeLayout llNaviBar = (RelativeLayout)findViewById(R.id.menufile_navibar);
     			llNaviBar.addView(m_objNavigationManager.getNavigationBar());
     			
                m_alLibPackageInfoList = new ArrayList<LibPackageInfo>();
                getInstalledPackage();
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                initMenuFileActivity();
                
                // External-link launches stay invisible here. The window is shown only when
                // opening a model fails in loginSucceses.
                if(m_bEXTERNAL_LINK == false){
                    ((MenuFileActivity) context).setVisible(true);
                }
                // SD카드 인식
                checkSDCard();
            }
          }
        };
        // open thread
        new Thread() {
          // Runs off the UI thread. It adjusts the locale flag, clears the login project, and
          // initializes graphics metrics and the report manager before signalling the handler.
          public void run() {
            MessageDialog.s_objModelContext = context;
            Locale objLocale = getResources().getConfiguration().locale;
            String strLanguage = objLocale.getDisplayLanguage();
            // getDisplayLanguage is localized to the default locale, so both "Korean" and "한국어"
            // are accepted. For example, "English" calls setKRLocale(false), while either Korean
            // form leaves the flag as it was.
            if (strLanguage.equals("Korean") == false && strLanguage.equals("한국어") == false) {
                m_objEnvironmentInfo.setKRLocale(false);
            }
            m_objEnvironmentInfo.setLoginProject("");
            GraphicLib.initMetrics((Activity)context);
            ReportManager.init(context, m_objEnvironmentInfo.isEnableReport());
            //Send empty message to indicate that loading is complete
            m_handler.sendEmptyMessage(0);
          }
        }.start();
    }
    /**
     * 
     * @param objHashInfo
     * @return
     */
    protected boolean setBrowsableExecute(MbizHashInfo objHashInfo) {
        // Returns false only when the intent has no data URI. Any URI returns true, even when
        // parsing throws or nothing is opened, and that true makes initValueActivity skip its
        // extras-based executor path.
        String strprojectName = "";
        String strModelPath = "";
        String strModelRefVarInfo = "";
        String strAppID = "";
        String strPID = "";
        String strResult = "";
        String strCharge = "";
        String strPOID = "";
        
        Uri uriData = getIntent().getData();
        if (uriData == null) {
            return false;
        } else {
            try {
                // parse the data from the Intent URI:
                strprojectName = uriData.getQueryParameter("project");
                strModelPath = uriData.getQueryParameter("model");
                strModelRefVarInfo = uriData.getQueryParameter("varinfo");
                strAppID = uriData.getQueryParameter("appid");
                strPID = uriData.getQueryParameter("PID");
                strResult = uriData.getQueryParameter("result");
                strCharge = uriData.getQueryParameter("charge");
                strPOID = uriData.getQueryParameter("P_OID");
                
                
                LogWriterLib.init(m_objEnvironmentInfo);
                
                LogWriterLib.writeQueryLog("ISP_Pay uriData : ", uriData.toString());

    			// 결제 결과 모델로 돌아온 경우
    			if(StringLib.isEmpty(strprojectName) == false && strprojectName.indexOf("pay_result.QPM") > -1){
    				String strTempProject = strprojectName.substring(0, strprojectName.length());
    				String strTempModelPath = "";
    				
    				String[] szTemp = strTempProject.split("[\\|]");
    				if(szTemp.length == 3){	
    					strprojectName = szTemp[0];
    					strTempModelPath = szTemp[1];
    					strModelPath = strTempModelPath.substring(6);
    				}
    				
    				String strBankPay_Value = uriData.getQueryParameter("bankpay_value");
    				String strBankPay_Code = uriData.getQueryParameter("bankpay_code");
    				String strAfterPayReq = "callbackparam2="+uriData.getQueryParameter("callbackparam2")+"&bankpay_code="+strBankPay_Code+"&bankpay_value="+strBankPay_Value+"";
    				// The variable info is rebuilt as "result$?" followed by a fixed payment
    				// address carrying callbackparam2, bankpay_code and bankpay_value from the
    				// URI.
    				strModelRefVarInfo = "result$?"+"https://web.nicepay.co.kr/smart/bank/payTrans.jsp?"+strAfterPayReq;
    			}
    			LogWriterLib.writeQueryLog("ISP_Pay project : ", strprojectName);
    			LogWriterLib.writeQueryLog("ISP_Pay model : ", strModelPath);
    			LogWriterLib.writeQueryLog("ISP_Pay varinfo : ", strModelRefVarInfo);
    			LogWriterLib.writeQueryLog("ISP_Pay appid : ", strAppID);
    			LogWriterLib.writeQueryLog("ISP_Pay PID : ", strPID);
    			LogWriterLib.writeQueryLog("ISP_Pay result : ", strResult);
    			LogWriterLib.writeQueryLog("ISP_Pay charge : ", strCharge);
    			LogWriterLib.writeQueryLog("ISP_Pay P_OID : ", strPOID);
                
                //실행처리
                if(StringLib.isEmpty(strPOID) == false){    
                	// When P_OID is present, pgExcute turns it into the model path. If the project
                	// is still empty, it is cut from between "project=" and the first '@'; for
                	// example, "abc&project=Demo@123" gives "Demo".
                	strModelPath = pgExcute(strPOID);
                	
                	if(StringLib.isEmpty(strprojectName) && strPOID.contains("project=") && strPOID.contains("@"))
            			strprojectName = strPOID.substring(strPOID.indexOf("project=") + "project=".length(), strPOID.indexOf("@"));
                   
                }
                // A query in the model path becomes the variable info when none was given. For
                // example, "main.QPM?a=1" becomes model "main.QPM" with variable info "?C=a=1".
                if(strModelPath != null && strModelPath.contains("?") && StringLib.isEmpty(strModelRefVarInfo)){
                	strModelRefVarInfo = "?C=" + strModelPath.substring(strModelPath.indexOf("?")+1);
                	strModelPath = strModelPath.substring(0, strModelPath.indexOf("?"));
                }
                //결제 서버 http:// Url 처리.
                if(StringLib.isEmpty(strModelRefVarInfo) == false && strModelRefVarInfo.indexOf("$") > -1){
                	String result[] = strModelRefVarInfo.split("[$]");
                	String szTempTitle = "";
                	
                    if((null != result) && (2 == result.length)){
                        if(result[1].startsWith("://")){
                        	szTempTitle = result[0];
                        	strModelRefVarInfo = szTempTitle + "$"+result[1].substring(3);
                        }
                    }
                	
                }
                // 1. 외부에서 앱이 들어왔을 경우
                if (StringLib.isEmpty(strAppID) == false) {
                    getInstalledPackage(strAppID);
                }
                // 2. PID가 있거나 유료 결제인 경우 실행하지 않음
                else if (StringLib.isEmpty(strPID) == false || (StringLib.isEmpty(strCharge) == false && true == strCharge.equals("Y"))) {
                    
                } 
                // 3. pqm 파일
                else if (false == StringLib.isEmpty(strprojectName) && false == StringLib.isEmpty(strModelPath)) {
                    // Decoding uses the "utf8" charset name; any failure lands in the catch below
                    // and is only logged.
                    String strProject = URLDecoder.decode(strprojectName, "utf8");
                    String strModel = URLDecoder.decode(strModelPath, "utf8");
                    String strModelPQEVar = strModelRefVarInfo;
                    if(false == StringLib.isEmpty(strModelRefVarInfo)){
                        strModelPQEVar = URLDecoder.decode(strModelRefVarInfo, "utf8");
                    }
                    //
                    if (!isPlainFileName(strProject)) {
                        return true;
                    }
                    File projectFile = FileLib.getProjectDir(strProject);
                    
                    // The model is resolved against the project directory, and it must
                    // canonicalize inside that directory and be readable. On success, the model
                    // path and variables are stored, the environment switches to the project as a
                    // user app, and the license chain starts.
                    File modelFile = new File(projectFile, strModel);
                    if(isInsideDirectory(projectFile, modelFile) && modelFile.canRead()) {
                        m_strModelPath = strModel;
                        m_strModelVariable =  strModelPQEVar;
                        LogWriterLib.writeQueryLog("ISP_Pay m_strModelVariable : ", strModelPQEVar);
                        m_objEnvironmentInfo = objHashInfo.getApp(strProject);
                        m_objEnvironmentInfo.setUserApp(true);
                        checkProjectExecute(strProject);
                    }
                }
            } catch (Exception ne) {
                // Exceptions are logged only when they carry a message, and the method still
                // returns true below.
                if (ne.getMessage() != null) {
                    Log.e("Browsable", ne.getMessage());
                }
            }

            return true;
        }
    }

    /**
     * Accepts a name only if it equals its own File.getName(). So "a/b" (name "b"), the empty
     * string, "." and ".." are rejected, while "Demo" passes.
     */
    private static boolean isPlainFileName(String strName) {
        return strName.length() > 0 && !".".equals(strName) && !"..".equals(strName)
                && new File(strName).getName().equals(strName);
    }

    /**
     * Compares canonical paths with a separator appended to the base, so "/p/proj" does not match
     * a sibling such as "/p/project2/x". A file equal to the directory itself also fails, since
     * its path lacks the trailing separator. An IOException returns false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String strBase = dir.getCanonicalPath();
            String strPath = file.getCanonicalPath();
            return strPath.startsWith(strBase.endsWith(File.separator) ? strBase : strBase + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 
     * @param strPOID
     * @return
     */
    public String pgExcute(String strPOID) {
    	String strResult = "";
    	String strModelPath = strPOID;
    	
    	// When P_OID contains ';' and "http", the text after the last ';' becomes the market
    	// server and the market license is cleared before the request.
    	if(strPOID.contains(";") && strPOID.contains("http")){
    		String strUrl = strPOID.substring(strPOID.lastIndexOf(";")+1);
			Log.i("pgExcute", "strUrl = " + strUrl);
    		MarketService.initMarketService(strUrl, "", true);
    		m_objEnvironmentInfo.setAppMarket(strUrl);
    		m_objEnvironmentInfo.setMarketLicense("");
    	}
		Log.i("pgExcute", "strPOID = " + strPOID);
    	strResult = MarketService.executeRreturn(strPOID);
		Log.i("pgExcute", "strResult = " + strResult);
    	// A result containing "model=" yields everything after its first occurrence; for example,
    	// "ok&model=a.QPM" gives "a.QPM". A result containing both "http" and "html" instead opens
    	// StorePayActivity with that URL and finishes this activity, returning P_OID unchanged.
    	// Any other result also returns P_OID itself.
    	if(StringLib.isEmpty(strResult) == false
    			&& strResult.contains("model=")){
    		strModelPath = strResult.substring(strResult.indexOf("model=")+ "model=".length());
    		Log.i("pgExcute", "strPOID = " + strModelPath);
    	} else if(strResult.contains("http") && strResult.contains("html")){
    		Intent  intent = new Intent(MenuFileActivity.this, StorePayActivity.class);
    		intent.putExtra("URL", strResult);
            startActivity(intent);
            this.finish();
    	}
    	
    	return strModelPath;
    }
    
    /**
     * 
     * @param strAppID
     */
    private void getInstalledPackage(String strAppID) {
        // Walks all launcher activities. Each package whose name contains strAppID as a substring,
        // not only an exact match, gets an intent to its ExecuteActivity, with BKOPENEXECUTOR and
        // its label as the project name. Several matches start several activities, and no match
        // does nothing.
        final Intent ehcintent = new Intent("android.intent.action.MAIN", null);
        ehcintent.addCategory("android.intent.category.LAUNCHER");

        String strPackageName = null;
        String strProjectName = null;
        final PackageManager pm = getPackageManager();        
        List<ResolveInfo> ehlist = pm.queryIntentActivities(ehcintent, 0);

        if (ehlist != null) {
            for (ResolveInfo ehresolve : ehlist) {
                strPackageName = ehresolve.activityInfo.packageName;
                strProjectName = ehresolve.activityInfo.loadLabel(pm).toString();
                if (strPackageName.contains(strAppID)) {
                    ComponentName componentName = new ComponentName(strPackageName, strPackageName + ".ExecuteActivity");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setComponent(componentName);
                    Bundle options = new Bundle();
                    options.putBoolean("BKOPENEXECUTOR", true);
                    options.putString("BKPROJECTNAME", strProjectName);
                    intent.putExtras(options);
                    startActivity(intent);
                }
            }
        }
    }
    /**
     * 
     * @return
     */
    private boolean checkSDCard() {
        // An unreadable deploy directory shows an alert whose OK kills the app, and the method
        // returns false so callers stop.
        File deployDir = FileLib.getDeployDir();
        boolean bSDCard = true;
        if (!deployDir.canRead()) {
            bSDCard = false;
            showAlertDialog(getText(R.string.msg_menufileactivity_1));
        }
        return bSDCard;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * 
     */
    private void mOSRegist() {
        // Demo versions skip registration, and the rest needs network service. Registration runs
        // only when no MOS license number is stored; a "success" result saves its S01 value into
        // the common properties with mode 1.
        if(m_objEnvironmentInfo.isDemoVersion()){
            return;
        }
        if (NetworkLib.isEnableNetworkService((Activity) this)) {
            if (StringLib.isEmpty(m_objEnvironmentInfo.getMOSLicenseNumber())) {
                LicenseAppServer server = new LicenseAppServer(this);
                // 처음 한번만 실행
                String mosResult = server.registMOSLicenseTable();
                Log.i("mOSRegist","mOSResult : " + mosResult);
                if(StringLib.isEmpty(mosResult) == false){
                    if (server.getResultValue(mosResult, "Result").equals("success")) {
                        String licenseNumber = server.getResultValue(mosResult, "S01");
                        m_objEnvironmentInfo.setMOSLicenseNumber(licenseNumber);
                        
                        File deployDir = FileLib.getDeployDir();
                        EnvManager envManger = new EnvManager();
                        envManger.saveCommonProperties(deployDir, m_objEnvironmentInfo, 1);
                    }
                }
            } else {
                String strMOSCheckDate = m_objEnvironmentInfo.getMOSDateCheck();
                // With a number already stored, only today's yyyyMMdd string is compared with the
                // stored check date. The yyyyMMdd format makes string order match date order.
                if(getToday().compareTo(strMOSCheckDate) > 0){
                    
                }else{
                    return;
                }
            }
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The e-book flag is reset on every result. Codes: 3 is an uninstall; 4 is a user-app
        // screen returning, which kills the app; 1 is an engine model returning, which saves
        // common properties. Result code 99999 kills the app, but only for request codes not
        // matched earlier in this chain.
        EngineWaitDialog.m_bIsEbook = false;
        if (requestCode == 3) {
            PackageManager pm = getPackageManager();
            // The uninstall counts as done when the package no longer has a launch intent. Only
            // then are its project files deleted, its list entry removed and the fragment
            // notified; otherwise the pending info is kept.
            boolean isUninstall = (pm.getLaunchIntentForPackage(m_uninstallPackInfo.getPackageName())) == null;

            if (isUninstall) {
                LibPackageInfo info = m_uninstallPackInfo.getPackageInfo();
                String launcherDir = FileLib.getProjectPath(info.m_strProjectName);
                UninstallManager uninstallManager = new UninstallManager(this);
                uninstallManager.deleteFiles(launcherDir);
                
                m_alLibPackageInfoList.remove(info);
                
                m_uninstallPackInfo.actionUninstallSuccess();
                m_uninstallPackInfo = null;
            }
        } else if (requestCode == 4) {
            KillApplication.requestKillApplication(this);
            removePreviewPages();
        } else if (requestCode == 1) {
            File deployDir = FileLib.getDeployDir();
            EnvManager envManger = new EnvManager();
            
            envManger.saveCommonProperties(deployDir, m_objEnvironmentInfo);
        } else if (99999 == resultCode) {
            requestKillApp();
        }
        else if (requestCode == 22) {
            //MDM
            if (data != null) {
                Bundle b = data.getExtras();
                // Result "Y", "C" and any other value each pick a different message, and missing
                // data picks a fourth. All of them go through showAlertDialog, so OK kills the
                // app.
                String strCheck = b.getString("MDMRESULTDATA");
                if (false == StringLib.isEmpty(strCheck) && strCheck.equals("Y")) {
                    showAlertDialog(getText(R.string.msg_menufileactivity_9).toString());
                } else if (false == StringLib.isEmpty(strCheck) && strCheck.equals("C")) {
                    showAlertDialog(getText(R.string.msg_menufileactivity_10).toString());
                } else {
                    showAlertDialog(getText(R.string.msg_menufileactivity_11).toString());
                }
            } else {
                showAlertDialog(getText(R.string.msg_menufileactivity_12).toString());
            }
        //MDM 앱설치
        } else if (requestCode == 20) {
            // Codes 20 and 21 come back from installMDM. Code 20, the message app install,
            // continues at startMDM(1); code 21 goes straight to startMDM(2).
            if (m_objEnvironmentInfo.getMDMapp()) {
                startMDM(1);
            }
        //MDM 앱설치
        } else if (requestCode == 21) {
            if (m_objEnvironmentInfo.getMDMapp()) {
                startMDM(2);
            }
        }
        else if (requestCode == 26 || requestCode == 28) {
            if(data != null){
                // Codes 26 and 28 return an updated environment, which replaces the shared one
                // only when data is present.
                m_objEnvironmentInfo = (EnvironmentInfo) data.getSerializableExtra("EnvInfo");
                setEnvironmentInfo(m_objEnvironmentInfo);
            }
        }
        else if(requestCode == 25){
            // A true STORE_PAYMENT marks the license valid before the check runs again on the
            // manager kept by checkAppLicense(String, listener).
            boolean bNext = data.getExtras().getBoolean("STORE_PAYMENT");
            if(bNext){
                m_objLicenseManager.setLicenseValidCode();
            }
            m_objLicenseManager.checkAppLicense();
        }
        else if(requestCode == 65112){
            // Expects a StoreServerFragment in the main container. Scanned text "url|license"
            // fills both fields; for example, "srv|ABC" gives URL "srv" and license "ABC". A
            // single part fills only the URL, and any other count is ignored.
            StoreServerFragment editDialog = (StoreServerFragment) getSupportFragmentManager().findFragmentById(R.id.ll_main_contents_fragment);
            EditText editUrl = editDialog.getUrlEdit();
            EditText editLicense = editDialog.getLicenseEdit();

            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {

                String contexts = result.getContents();
                if (false == StringLib.isEmpty(contexts) && null != editUrl && null != editLicense) {
                	// 형식: 서버 URL|라이선스
                    String contextArray[] = contexts.split("\\|");
                    if (contextArray.length == 2) {
                        editUrl.setText(contextArray[0]);
                        editLicense.setText(contextArray[1]);
                    } else if (contextArray.length == 1) {
                        editUrl.setText(contextArray[0]);
                    }
                }
            }
        }
    }

    private void checkCommonProperty() {
        File deployDir = FileLib.getDeployDir();
        EnvManager envManger = new EnvManager();
        
        // When the file is missing, the bundled raw default is copied into the deploy directory
        // first. If that write fails, the method returns without loading properties into the
        // environment.
        File commonProperty = new File(deployDir, "pqandroid.properties");
        if (!commonProperty.exists()) {
            InputStream inputStream = getResources().openRawResource(R.raw.pqandroid_properties);
            try {
                FileLib.writeFile(commonProperty, inputStream);
            } catch (IOException e) {
                Log.e("error", "can't create common property file");
                return;
            }
        }
        envManger.initCommonProperties(deployDir, m_objEnvironmentInfo);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * One-shot back handler. Returning true consumes the press; returning false clears it.
     * replaceFragmentEx also clears it on every replacement, so each fragment must register again
     * once shown.
     */
    OnBackButtonClickListener m_backBtnlistener = null;
    
    public interface OnBackButtonClickListener {
    	public boolean onBackPressed();
    }
    
    public void setOnBackButtonClickLinstener(OnBackButtonClickListener listener) {
    	m_backBtnlistener = listener;
    }
    
    /**
     * Null until initMenuFileActivity runs. Its top is the fragment now shown, because
     * replaceFragmentEx pushes every fragment it displays.
     */
    private LimitedSizeStack<Fragment> m_backStack = null;
    
    @Override
    public void onBackPressed() {
    	// initMenuFileActivity() 함수가 실행된 경우 초기화
    	if (m_backStack == null) {
    		// Without a fragment UI, the default back handling applies.
    		super.onBackPressed();
    		return;
    	}
    	if (!m_backStack.isEmpty()) {
    		if (m_backBtnlistener != null) {
    			if (m_backBtnlistener.onBackPressed()) {
    				return;
    			} else {
    				m_backBtnlistener = null;
    			}
    		}
	    	// 백버튼 현재 보던 프레그먼트 삭제 
	    	m_backStack.pop();
	    	
	    	//이전거 가져옴
	    	Fragment back = m_backStack.pop();
	    	if (back != null) {
	    		replaceFragment(back);
	    		return;
	    	}
    	}
        // Fragment launches, or environments without an end logo, finish at once. Otherwise a
        // confirmation dialog appears, and its positive button kills the app.
        if(m_bIsFromModel == true
        	|| m_objEnvironmentInfo.isShowEndLogo() == false) {
            finish();
            return;
        } else {
            finishActivity();
            return;
        }
    }
    
    private void finishActivity() {
        LauncherDialogBuilder dlgBuilder = new LauncherDialogBuilder(this);
        dlgBuilder.setTitle(getText(R.string.launcher_finish_title).toString());
        dlgBuilder.setMessage(getText(R.string.launcher_finish_text).toString());
        dlgBuilder.setPositiveButton();
        dlgBuilder.setNegativeButton();
        dlgBuilder.setLauncherDialogBasicListener(new LauncherDialogBuilder.LauncherDialogBasicListener(){
            @Override
            public void onClickPositiveButton() {
                KillApplication.requestKillApplication(MenuFileActivity.this);
                removePreviewPages();
            }
        });
        dlgBuilder.show();
    }
    /**
     * project license 인증 여부 확인
     * @param projectName
     */
    private void checkAppLicense(String projectName, LicenseEventListener listener) {
        // The same project, compared case-insensitively, with a status other than -1 reports
        // LICENSE_OK to the listener synchronously. Otherwise a new LicenseAppManager runs the
        // check and is kept in the field so that request code 25 can reuse it.
        boolean isDebug = true;
        // 프로젝트가 동일하고 라이선스 승인 상태면 바로 OK 처리
        if (projectName.equalsIgnoreCase(m_objEnvironmentInfo.getProjectName())) {
            if (-1 != m_objEnvironmentInfo.getLicenseAppStatus()) {
                LicenseEvent event = new LicenseEvent(this);
                event.setEventType(LICENSE_STATUS.LICENSE_OK);
                listener.licenseEventOccured(event);
                isDebug = false;
            }
        }
        
        if(isDebug){                    
            m_objLicenseManager = new LicenseAppManager(this, projectName, m_objEnvironmentInfo);
            m_objLicenseManager.setLicenseEventListener(listener);
            m_objLicenseManager.checkAppLicense();
        }
    }
    /**
     * check app update
     * @param listener
     */
    private void checkAppUpdate(UpdateEventListener listener) {
        // A new UpdateAppManager is created for each call, bound to the current environment.
        UpdateAppManager updateManager = new UpdateAppManager(this, m_objEnvironmentInfo);
        updateManager.setUpdateEventListener(listener);
        updateManager.checkAppUpdate();
    }
    @Override
    protected void onDestroy() {
        // Stops the notify service, drops location updates and closes the log writer before the
        // superclass tears down.
        stopService(new Intent(this, NotifyService.class));
        PhoneManager.removeLocationListener(this);
        LogWriterLib.close();
        super.onDestroy();
    }
    /**
     * 
     */
    private void initValueActivity() {
        // Runs on the UI thread from m_handler and picks the environment again from the current
        // intent. Executor extras give the project environment, no extras give the engine, and
        // other extras keep the current one. Locale and common properties are then applied before
        // URI handling.
        Bundle bundle = getIntent().getExtras();
        MbizHashInfo objHashInfo = new MbizHashInfo();
        if (bundle != null) {
            if (bundle.containsKey("BKOPENEXECUTOR") && bundle.getBoolean("BKOPENEXECUTOR")){
                String strProjectName = bundle.getString("BKPROJECTNAME");
                m_objEnvironmentInfo = objHashInfo.getApp(strProjectName);
            }
        } else {
            m_objEnvironmentInfo = objHashInfo.getEngine();
        }
        
        Locale objLocale = getResources().getConfiguration().locale;
        String strLanguage = objLocale.getDisplayLanguage();
        if (strLanguage.equals("Korean") == false && strLanguage.equals("한국어") == false) {
            m_objEnvironmentInfo.setKRLocale(false);
        }

        checkCommonProperty();
        // Order matters: setBrowsableExecute may swap m_objEnvironmentInfo, so the local database
        // below is bound to the project chosen by the URI.
        boolean bBrowsable = setBrowsableExecute(objHashInfo);
        LocalDBService localService = new LocalDBService(LauncherApplication.getInstance().getApplicationContext(), m_objEnvironmentInfo.getProjectName(), m_objEnvironmentInfo.isEnableReport());
        DataService.setLocalService(localService);
        
        // The extras-based executor path runs only when there was no data URI. It reads the
        // project environment again, marks it as a user app, and takes the model path and
        // variables from the extras.
        if (false == bBrowsable && null != bundle) {
            if (bundle.containsKey("BKOPENEXECUTOR") && bundle.getBoolean("BKOPENEXECUTOR")) {
                String strProjectName = bundle.getString("BKPROJECTNAME");
                m_objEnvironmentInfo = objHashInfo.getApp(strProjectName);
                m_objEnvironmentInfo.setUserApp(true);
                m_strModelPath = bundle.getString("BKMODELPATH");
                m_strModelVariable = bundle.getString("BKMODELVARIABLE");
                // The BKMODAL key alone sets the external-link flag. The modal coordinates are
                // stored only when its value is true.
                if(bundle.containsKey("BKMODAL")){
                	m_bEXTERNAL_LINK = true;
                	if(bundle.getBoolean("BKMODAL")){
                		int x = bundle.getInt("BKMODALX");
                		int y = bundle.getInt("BKMODALY");
                		m_objEnvironmentInfo.setBKMODAL(true);
                		m_objEnvironmentInfo.setBKMODALX(x);
                		m_objEnvironmentInfo.setBKMODALY(y);
                	}
                }
                // SD카드 인식
                if (checkSDCard()) {
                    checkProjectExecute(strProjectName);
                }
            } else {
                m_objEnvironmentInfo.setUserApp(false);
            }
        }     
    }
    /**
     * 
     */
    private void initMenuFileActivity() {
        
        //디폴트로 라이브러리 페이지
        Fragment f = new LibraryFragment();
        // product_id takes priority and opens that product's detail. Otherwise StartFragment
        // values 1 to 4 pick library, store, membership and config. With neither key, the library
        // is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("product_id")) {
            final HashMap<String, Object> itemInfo = new HashMap<String, Object>();
            itemInfo.put("product_id", bundle.get("product_id"));
            f = new AppDetailFragment(itemInfo);
        } else if (bundle != null && bundle.containsKey("StartFragment")) {
        	int fragment = bundle.getInt("StartFragment");
        	switch(fragment) {
        	case 1:
        		f = new LibraryFragment();
        		break;
        	case 2:
        		f = new StoreFragment();
        		break;
        	case 3:
        		f = new MembershipStoreFragment(null);
        		break;
        	case 4:
        		f = new ConfigFragment();
        		break;
        	default:
        		f = null;
        		break;
        	}
        }
        
    	// The back stack is recreated on each call, discarding earlier history, before the first
    	// fragment is pushed.
    	m_backStack = new LimitedSizeStack<Fragment>(BACK_STACK_SIZE);
        replaceFragment(f);
    }
    
    /**
     * 
     */
    protected void getInstalledPackage() {        
        PhoneManager phoneManager = new PhoneManager();
        String strSimNumber = phoneManager.getDeviceID(this);
        // The device ID is matched against a fixed digit string to set m_bEbookTablet before any
        // paths are chosen, because getLibPackagePath depends on it.
        if (!StringLib.isEmpty(strSimNumber) && strSimNumber.contains("821243252121508")) {
            m_bEbookTablet = true;
        }
        PackageManager pm = getPackageManager();
        List<PackageInfo> pinfos = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        String localPath;
        
        for (PackageInfo pinfo : pinfos) {
            // Keeps only packages LauncherDefine.isMbizPackage accepts and whose project directory
            // yields a runnable file. The package label serves as the project name.
            if (LauncherDefine.isMbizPackage(pinfo.packageName)) {

                String strProjectName = pinfo.applicationInfo.loadLabel(pm).toString();
                localPath = getLibPackagePath(strProjectName);
                if(!StringLib.isEmpty(localPath)) {
                    m_alLibPackageInfoList.add(new LibPackageInfo(
                            strProjectName, pinfo.packageName,
                            pinfo.applicationInfo.loadIcon(pm),
                            localPath));
                }
            }
        }
    }
    /**
     * 
     * @param strProjectName
     * @return
     */
    private String getLibPackagePath(String strProjectName) {
        // Returns a bare file name, not a full path. The first pass, in directory listing order,
        // matches "<project>.QPM" or ".QEB" case-insensitively, or ".QMU" unless on an e-book
        // tablet. For example, project "Demo" with files ["a.QEB","demo.qpm"] returns "demo.qpm".
        File projectFile = FileLib.getProjectDir(strProjectName);
        String localPath;
        String[] fileList = projectFile.list();
        if ( null != fileList) {
            for (String strFile : fileList) {
                if (strFile.equalsIgnoreCase(strProjectName + ".QPM")) {
                    return strFile;
                } else if (strFile.equalsIgnoreCase(strProjectName + ".QEB")) {
                    return strFile;
                } else if (strFile.equalsIgnoreCase(strProjectName + ".QMU") && !m_bEbookTablet) {
                    return strFile;
                }
            }
            // The fallback pass takes the first file whose name ends, case-sensitively, in .QMU or
            // .QPM (both skipped on an e-book tablet) or .QEB. For example, on a tablet with
            // ["x.QMU","y.QEB"] it returns "y.QEB". No match, or an unlistable directory, returns
            // "".
            for (String strFile : fileList) {
                localPath = strFile;
                // This if's body is only the nested tablet test. On a tablet, control falls
                // through to the .QPM and .QEB checks for the same file.
                if (localPath.endsWith(".QMU"))
                    if (!m_bEbookTablet) {
                        return strFile;
                    }
                if (localPath.endsWith(".QPM")) {
                    if (!m_bEbookTablet) {
                        return strFile;
                    }
                }
                if (localPath.endsWith(".QEB")) {
                    return strFile;
                }
            }
        }
        return "";
    }
    
    private void openApp(String strPackageName) {
        // Targets "<package>.StartActivity". A missing activity is only logged.
        ComponentName componentName = new ComponentName(strPackageName, strPackageName + ".StartActivity");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(componentName);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Log.e("app intent fail", strPackageName);
        }
    }
    /**
     * 
     * @param strProjectName
     * @return
     */
    private boolean checkProjectExist(String strProjectName) {
        // A project counts as deployed locally only when its directory holds project.properties.
        File projectFile = FileLib.getProjectDir(strProjectName);
        File ps = new File(projectFile, "project.properties");
        return ps.exists();
    }
    /**
     * 
     * @param projectName
     * @param fileName
     * @return
     */
    private boolean openExecuteFile(String projectName, String fileName) {
        // Dispatches on the extension. .QMU and .QPM use display mode 0 with e-book off. .QEB uses
        // mode 1 with e-book on, loads its page list and model, resets the page to 1 and opens the
        // viewer. Only menu or model opens return true, so a .QEB or an unknown extension returns
        // false.
        boolean result = false;
        if (fileName.endsWith(".QMU")) {
            m_objEnvironmentInfo.setDispalyMode(0);
            m_objEnvironmentInfo.setEbook(false);
            result = openMenuFile(projectName, fileName);
            EngineWaitDialog.m_bIsEbook = false;

        } else if (fileName.endsWith(".QPM")) {
            m_objEnvironmentInfo.setDispalyMode(0);
            m_objEnvironmentInfo.setEbook(false);
            result = openModelFile(projectName, fileName, m_strModelVariable);
            EngineWaitDialog.m_bIsEbook = false;
        } else if (fileName.endsWith(".QEB")) {
            m_objEnvironmentInfo.setEbook(true);
            m_objEnvironmentInfo.setDispalyMode(1);
            File projectFile = FileLib.getProjectDir(projectName);
            File modelFile = new File(projectFile, fileName);
            if (modelFile.canRead()) {
                DMTFrame dmtFrame = new DMTFrame(m_objEnvironmentInfo);
                dmtFrame.onLoadQEBPageList(modelFile.getPath(), projectName);
                dmtFrame.OnLoadEBookModel(modelFile.getPath());
                EbookInfo.s_nPage = 1;
                EngineWaitDialog.m_bIsEbook = true;
                openEbookActivity(modelFile.getPath());
            }
        }
        return result;
    }
    /**
     * 
     * @param modelName
     */
    private void openEbookActivity(String modelName) {
    	m_objEnvironmentInfo.getMapType();
        Intent intent = new Intent(MenuFileActivity.this, MapModelActivity.class);
        // Make sure that there will only ever be one instance on the activity stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EnvInfo", m_objEnvironmentInfo);
        intent.putExtra("_BKMODELNAME", modelName);
        if(m_objEnvironmentInfo.isUserApp()) {
            // User apps use code 4, whose result kills the app; engine environments use code 1,
            // whose result saves the common properties.
            startActivityForResult(intent, 4);
        }else{
            startActivityForResult(intent, 1);
        }
    }
    /**
     * 
     * @param projectName
     * @param fileName
     * @return
     */
    private boolean openMenuFile(String projectName, String fileName) {
        boolean result = false;
        File projectFile = FileLib.getProjectDir(projectName);
        File modelFile = new File(projectFile, fileName);

        // An unreadable menu file shows an alert, so its OK kills the app, and returns false.
        if (modelFile.canRead()) {
            openMenuActivity(projectName, modelFile.getPath());
            result = true;
        } else {
            showAlertDialog(fileName + getText(R.string.msg_menufileactivity_7).toString());
        }
        return result;
    }
    /**
     * 
     * @param projectName
     * @param fileName
     * @return
     */
    private boolean openModelFile(String projectName, String fileName, String strModelVar) {
        boolean result = false;
        File projectFile = FileLib.getProjectDir(projectName);
        File modelFile = new File(projectFile, fileName);
        
        if (modelFile.canRead()) {
            // Records the first model path, then passes the model file path as both the toolbar
            // and model name extras.
            m_objEnvironmentInfo.setFirstModelPath(fileName);
            m_objEnvironmentInfo.getMapType();
            Intent intent = new Intent(MenuFileActivity.this, MapModelActivity.class);
            // Make sure that there will only ever be one instance on the activity stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("_BKMODELTOOLBAR", modelFile.getPath());
            intent.putExtra("_BKMODELNAME", modelFile.getPath());
            intent.putExtra("EnvInfo", m_objEnvironmentInfo);
            //모달이면
            if(true == m_bEXTERNAL_LINK && m_objEnvironmentInfo.getBKMODAL()){
            	intent.putExtra("_BKMODELMODAL", "true");
            }
            
            // browsable
            if (!StringLib.isEmpty(strModelVar)) {
                intent.putExtra("BKMODELREFVARINFO", strModelVar);
            }
            
            if(m_objEnvironmentInfo.isUserApp()) {
                startActivityForResult(intent, 4);
            }else{
                startActivityForResult(intent, 1);
            }

            result = true;
        } else {
            // An unreadable model shows an alert whose OK kills the app, and returns false so
            // loginSucceses makes the window visible.
            showAlertDialog(fileName + getText(R.string.msg_menufileactivity_8));
        }
        return result;
    }
    
    /**
     * 메뉴메니저 화면으로 이동
     * @param strMenuTitle
     * @param fileName
     */
    private void openMenuActivity(String strMenuTitle, String fileName) {
        Intent intent = new Intent(MenuFileActivity.this, MenuManagerActivity.class);
        intent.putExtra("_BKMENUTITLE", strMenuTitle);
        intent.putExtra("_BKMENUPATH", fileName);
        intent.putExtra("EnvInfo", m_objEnvironmentInfo);
        if(m_objEnvironmentInfo.isUserApp()){
            startActivityForResult(intent, 4);
        }else{
            // Engine menus use code 6. Its return only resets the e-book flag, unless the result
            // code is 99999, which kills the app.
            startActivityForResult(intent, 6);
        }
    }
    
    
    private String getExecuteFileName(String strProjectName) {
        // The cached package list wins, with a case-insensitive project match. Otherwise the
        // project directory is scanned, and an empty string means nothing runnable was found.
        if (null != m_alLibPackageInfoList && !m_alLibPackageInfoList.isEmpty()) {
            for (LibPackageInfo info : m_alLibPackageInfoList) {
                if (info.m_strProjectName.equalsIgnoreCase(strProjectName)) {
                    return info.m_strPath;
                }
            }
        }
        return getLibPackagePath(strProjectName);
    }    
    
    private void checkProjectExecute(final String strProject) {
        // Chain: license, then project properties, then the engine APK check (skipped when the
        // Google store flag is on), then the update check and login. Any status other than
        // LICENSE_OK stops here without a message.
        checkAppLicense(strProject, new LicenseEventListener() {
            @Override
            public void licenseEventOccured(LicenseEvent event) {
                LICENSE_STATUS status = event.getEventType();
                if (LICENSE_STATUS.LICENSE_OK == status) {
                    EnvManager envManager = new EnvManager();
                    envManager.initProjectProperties(FileLib.getProjectDir(strProject), m_objEnvironmentInfo);
                    
                    boolean bParseOk;
                    if (LauncherDefine.isEnableGoogleStore) {
                        bParseOk = true;
                    } else {
                        // Engine 설치 여부 확인
                        EngineDeployManager engineManager = new EngineDeployManager(MenuFileActivity.this, m_objEnvironmentInfo);
                        bParseOk = engineManager.checkInstallEngineApk();
                    }
                    if (bParseOk) {
                        checkAppUpdate();
                    }
                }
            }
        });
    }
    
    /**
     * 
     */
    private void checkAppUpdate() {
        UpdateEventListener listener = new UpdateEventListener() {
            @Override
            public void updateEventOccured(UpdateEvent event) {
                UPDATE_STATUS status = event.getEventType();
                // OK, cancel and none all proceed to login; other statuses stop. A local topcomm
                // without multi-DB skips HTTP setup. Otherwise the HTTP client is initialized from
                // the environment's server settings, and failure shows an alert whose OK kills the
                // app.
                if (UPDATE_STATUS.UPDATE_OK == status || UPDATE_STATUS.UPDATE_CANCEL == status || UPDATE_STATUS.UPDATE_NONE == status) {
                    if (m_objEnvironmentInfo.isLocalTopcomm() && !m_objEnvironmentInfo.isUseMultiDB()) {
                        showLoginDialog();
                    } else { // 네트웍 통신 설정
                        boolean isSucess = HttpClientInfo.initEnvironmentInfo(
                                            m_objEnvironmentInfo.getServerUrl(),
                                            m_objEnvironmentInfo.isEnableReport(),
                                            m_objEnvironmentInfo.getServerPort(),
                                            m_objEnvironmentInfo.getSSL(),
                                            m_objEnvironmentInfo.getTimeOut());
                        if (isSucess) {
                            showLoginDialog();
                        } else {
                            showAlertDialog(getText(R.string.msg_menufileactivity_4));
                        }
                    }

                }
            }
        };
        checkAppUpdate(listener);
    }
    
    private void showLoginDialog() {
        // Cleared first, so it reflects only a later successful login.
        m_strLoginProject = "";
        LoginManager loginManager = new LoginManager(this, m_objEnvironmentInfo);
        loginManager.executeLogin();
    }
    
    /**
     * 
     * @param strProject
     */
    public void loginSucceses(String strProject) {
        // For MDM apps, the registrar is created on demand and an MDM prompt appears when the
        // device is not registered.
        if (m_objEnvironmentInfo.getMDMapp()) {
            if (m_MDMregister == null) {
                m_MDMregister = new MDMregister(this);
            }
            //MDM등록상태확인
            if(!m_MDMregister.checkMDM()){
                showAlertDialogMDM(getText(R.string.msg_menufileactivity_13));
            }
        }

        boolean bModel = false;
        // 로그인 성공 체크하고 실행해보자.
        if ((m_objEnvironmentInfo.getMDMapp() && (m_MDMregister.checkMESSAGE()) && (m_MDMregister.checkMDM())) || !(m_objEnvironmentInfo.getMDMapp())) {
            File deployDir = FileLib.getDeployDir();
            EnvManager envManger = new EnvManager();
            if(m_objEnvironmentInfo.getAutoLogin() == false){
                envManger.saveCommonProperties(deployDir, m_objEnvironmentInfo, 6);
                File projectDir = FileLib.getProjectDir(strProject);
                envManger.saveProjectProperties(projectDir, m_objEnvironmentInfo, 6);
            }else{
                envManger.saveCommonProperties(deployDir, m_objEnvironmentInfo, 6);
            }
            
            m_strLoginProject = strProject;
    
            // An empty project name opens nothing. An explicit model path takes priority over the
            // project's default executable file.
            if (m_strLoginProject.length() > 0) {
                if (m_strModelPath != null) {
                    bModel = openModelFile(m_strLoginProject, m_strModelPath, m_strModelVariable);
                } else {
                    String strLibIndex = getExecuteFileName(m_strLoginProject);        
                    if (StringLib.isEmpty(strLibIndex)) {
                        showAlertDialog(getText(R.string.msg_menufileactivity_5));
                    } else {
                        bModel = openExecuteFile(m_strLoginProject, strLibIndex);
                    }
                }
    
            }
        }
        
        // For user apps, an opened model keeps external-link launches hidden, and a failed open
        // makes the window visible.
        if(m_objEnvironmentInfo.isUserApp()){
            if(bModel == true){
            	if(m_bEXTERNAL_LINK){
            		setVisible(false);
            	}
            } else{
            		setVisible(true);
            }
        }
    }
    
    /**
     * 
     * @param strProject
     */
    public void loginFailed(String strProject) {
        String text = null;
        // Uses the stored login result, or a default message when it is empty.
        if(StringLib.isEmpty(UserInfo.getLoginResult())) {
            text = getText(R.string.msg_menufileactivity_6).toString();
        } else {
            text = UserInfo.getLoginResult();
        }
        if(m_objEnvironmentInfo.getMDMapp()){
            // MDM failures use the form "N|code|message". Code "0" shows the MDM prompt, and any
            // other code shows a plain alert. For example, "N|0|Register device" calls
            // showAlertDialogMDM("Register device"). The marker may appear anywhere in the text,
            // since indexOf is used.
            if(-1 < text.indexOf("N|")){
                String[] mdmMessage = text.split("\\|");
                if(mdmMessage[1].equals("0")){
                    showAlertDialogMDM(mdmMessage[2]);
                }else{
                    showAlertDialog(mdmMessage[2]);
                }
            }else{
                String strFailText = -1 < text.indexOf("N|") ? getText(R.string.msg_menufileactivity_6).toString() : text;
                showAlertDialog(strFailText);
            }
        }else{
            // Outside MDM apps, any text containing "N|" is replaced with the generic failure
            // message.
            String strFailText = -1 < text.indexOf("N|") ? getText(R.string.msg_menufileactivity_6).toString() : text;
            showAlertDialog(strFailText);
        }
    }
    
    /**
     * 
     * @param msg
     */
    private void showAlertDialogMDM(CharSequence msg) {
        LauncherDialogBuilder dlgBuilder = new LauncherDialogBuilder(this);
        // The positive button starts the MDM flow in mode 0. The negative button kills the app
        // only for user apps, and cancelling does nothing.
        dlgBuilder.showMessageDialog(getText(R.string.msg_alarm), msg, new LauncherDialogBuilder.LauncherDialogBasicListener(){
            @Override
            public void onClickPositiveButton() {
                startMDM(0);
            }}, new LauncherDialogBuilder.LauncherDialogAdditionalListener(){
                @Override
                public void onClickNegativeButton() {
                    if(m_objEnvironmentInfo.isUserApp()){
                        requestKillApp();
                    }
                }
                @Override
                public void onCancelDialog() {
                    
                }
                
            });
    }
    
    /**
     * 
     * @param msg
     */
    public void showAlertDialog(CharSequence msg) {
        LauncherDialogBuilder dlgBuilder = new LauncherDialogBuilder(this);
        // Every alert shown this way kills the app on OK, so it serves only for errors that end
        // the session.
        dlgBuilder.showMessageDialog(getText(R.string.msg_alarm), msg, new LauncherDialogBuilder.LauncherDialogBasicListener(){
            @Override
            public void onClickPositiveButton() {
                KillApplication.requestKillApplication(MenuFileActivity.this);
                removePreviewPages();
            }
        });
    }
    
    private void invisibleStartLogoDelay() {
        final Handler finishHandler = new Handler();
        // Hides the start logo 500 ms after the call.
        finishHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                invisibleStartLogo();
            }
        }, 500);
    }
    
    /**
     * Method to remove start logoe.
     */
    private void invisibleStartLogo() {
        final ImageView splash = (ImageView) findViewById(R.id.applogo);
        if (null != splash) {
            splash.setVisibility(View.GONE);
        }
    }
     
    /**
     * 
     * @param iMode
     */
    public void startMDM(int iMode) {
        // Modes 0 and 1 are identical: download the MDM APK when it is not registered, otherwise
        // continue as mode 2. Mode 2 opens the MDM app with a register address under the server
        // address and the post info, returning through code 22, or shows the MDM prompt again.
        // Other modes are ignored.
        switch (iMode) {
            case 0:
            case 1:
                if (m_MDMregister == null) {
                    m_MDMregister = new MDMregister(this);
                }
                if (!m_MDMregister.checkMDM()) {
                    m_MDMregister.downloadMDM("mBizMDM.apk");
                } else {
                    startMDM(2);
                }
                break;
            case 2:
                if (m_MDMregister == null) {
                    m_MDMregister = new MDMregister(this);
                }
                if (m_MDMregister.checkMDM()) {
                    String strServerAddress = m_objEnvironmentInfo.getServerAddress();
                    String strMDMUrl = strServerAddress + "/ups/register.do?";
                    String strMDMpost = m_MDMregister.getPostInfo();
                    ComponentName componentName = new ComponentName("com.mbiz.mdm", "com.mbiz.mdm.MDMStartActivity");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setComponent(componentName);
                    Bundle options = new Bundle();
                    options.putString("MDMURL", strMDMUrl);
                    options.putString("MDMPOST", strMDMpost);
                    intent.putExtras(options);
                    startActivityForResult(intent, 22);
                } else {
                    showAlertDialogMDM(getText(R.string.msg_menufileactivity_14));
                }
                break;
        }
    }

    /**
     * 
     * @param fileName
     */
    protected void installMDM(String fileName) {
        File file = new File(FileLib.getDeployDir(), fileName);
        // A missing file returns silently. Otherwise the package installer opens for the file;
        // "mBizMessage.apk" uses code 20 and any other name uses 21, and onActivityResult
        // continues the MDM flow from those codes.
        if (!file.exists()) {
            return;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            if(fileName.equals("mBizMessage.apk")) {
                startActivityForResult(intent, 20);
            } else {
                startActivityForResult(intent, 21);
            }
        }
    }
    
    /**
     * @param title
     * @param message
     */
    protected void showAlertPlatformLicenseDialog(String title, String message, final LicenseState state) {
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);
        builder.setIcon(R.drawable.mbiz_pop_title_icon_caution);
        builder.setTitle(title);
        builder.setMessage(message);
         
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK kills the app only when the given state is FAILED; any other state just
                // closes the dialog.
                if (state == LicenseState.FAILED) {
                    requestKillApp();
                }
            }
        });
        builder.show();
    }
    
    /**
     * @param title
     * @param message
     */
    protected void showAlertLicenseDialog(String title, String message) {
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);
        builder.setIcon(R.drawable.mbiz_pop_title_icon_caution);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK always kills the app, whatever the license state.
                requestKillApp();
            }
        });
        builder.show();
    }
    
    @Override
    public void exitProgramActivity() {
        KillApplication.requestKillApplication(this);
    }
     
    public void requestKillApp() {
        KillApplication.requestKillApplication(this);
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 0 is edit and item 1 is exit. Only item 1 is handled, and onOptionsItemSelected
        // returns false in every case.
        menu.add(0, 0, 0, getText(R.string.msg_edit).toString()).setIcon(android.R.drawable.ic_menu_edit);
        menu.add(0, 1, 0, getText(R.string.msg_exit).toString()).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                KillApplication.requestKillApplication(this);
                break;
            default:
                break;
        }
        return false;
    }
    /**
     * 
     * @return
     */
    public String getToday() {
        // Formats today as yyyyMMdd in the default locale. The fixed fallback is used only when
        // formatting yields an empty string.
        SimpleDateFormat DateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String date = DateFormat.format(new Date());
        return StringLib.isEmpty(date) ? "20120101" : date;
    }
    /**
     * 
     */
    public void initApplication() {
        // Registers the application context with both singletons and makes this activity the model
        // dialog context.
        ContextApplication.getInstance().setApplicationContext(getApplication());
        LauncherApplication app = LauncherApplication.getInstance();
        app.setApplicationContext(getApplication());
        MessageDialog.s_objModelContext = this;
    }
    
    public void excuteLibrary(LibPackageInfo info) {
        String strLocalFile = info.m_strPath;
        String strProjectName = info.m_strProjectName;
        
        // Without project.properties the project is not deployed locally. If the deploy directory
        // is readable, the package's StartActivity is opened and this app is killed.
        if (!checkProjectExist(strProjectName)) {
            if (checkSDCard()) {
                openApp(info.m_strPackageName);
                requestKillApp();
            }
            return;
        }
        
        // An entry with no runnable file shows an alert. Otherwise the license, update and login
        // chain starts.
        if (StringLib.isEmpty(strLocalFile)) {
            showAlertDialog(getText(R.string.msg_menufileactivity_3));
            return;
        }
        checkProjectExecute(strProjectName);
    }
    
    public void uninstallLibrary(LibPackageInfo packageInfo, LibraryFragment.UninstallPackageInfo uninstallInfo) {
        String strPackageName = packageInfo.m_strPackageName;
        try {
            // The pending info is stored before the uninstall begins, so the result handled under
            // request code 3 can complete it. Any exception is only logged.
            m_uninstallPackInfo = uninstallInfo;            
            UninstallManager uninstallManager = new UninstallManager(this);
            uninstallManager.uninstallPackage(strPackageName);
        } catch (Exception e) {
            Log.d("UninstallationException", e.getMessage());
        }
    }
    
    public ArrayList<LibPackageInfo> getLibPackageInfoList() {
        return m_alLibPackageInfoList;
    }
    
    public ArrayList<String> getLibSimplePackageNameList() {
        ArrayList<String> libPackageNameList = new ArrayList<String>();
        for (LibPackageInfo info : m_alLibPackageInfoList) {
            // replace strips the root package name wherever it occurs, not only as a prefix. For
            // example, if the root were "com.x.", then "com.x.demo" would become "demo".
            libPackageNameList.add(info.m_strPackageName.replace(LauncherDefine.APP_ROOT_PACKAGE_NAME, ""));
        }
        return libPackageNameList;
    }
    
    /**
     * Non-static inner class with a private constructor, so only this activity creates entries.
     * isAppModel is false only for paths ending, case-sensitively, in .QEB.
     */
    public class LibPackageInfo {
        
        public String m_strProjectName;
        public String m_strPackageName;
        public Drawable m_drawableIcon;
        public String m_strPath;
        public boolean isAppModel;
        
        private LibPackageInfo(String strProjectName, String strPackageName, Drawable drawableIcon, String strPath) {
            m_strProjectName = strProjectName;
            m_strPackageName = strPackageName;
            m_drawableIcon = drawableIcon;
            m_strPath = strPath;
            if (m_strPath.endsWith(".QEB")) {
                isAppModel = false;
            } else {
                isAppModel = true;
            }
        }
    }

    @Override
    public EnvironmentInfo getEnvironmentInfo() {
        return m_objEnvironmentInfo;
    }
    /**
     * 초기 네비게이션 바를 만들어주는 함수... 
     */
    private void initNavigationBar(){
    	// Each call creates a new NavigationManager, and the earlier bar is discarded.
    	m_objNavigationManager = new NavigationManager(this);
    	m_objNavigationManager.initNavigationBar(false);
    	
    }
    
    /**
     *  backbutton 이들어간 프레그먼트가 해당 뷰값 지정해주는 함수 
     *  클릭 시 onBackPressed() 호출.
     * @param backBtn
     */
    public void initBackBtn(View backBtn){
        // Routes the on-screen back button through onBackPressed, so it shares the listener and
        // back stack logic with the hardware key.
        backBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
            
        });
    }
    
    public void removePreviewPages() {
    }

    public void replaceFragment(Fragment f) {
    	replaceFragmentEx(f);
    }
    
    /**
     * @param f
     */
    public void replaceFragmentEx(final Fragment f){
    	// The replacement is posted to the main-thread handler, so it runs after the current
    	// callback finishes. It clears the one-shot back listener and pushes the fragment before
    	// committing. It needs m_backStack from initMenuFileActivity; when that is null, the push
    	// throws inside the try and only a log entry results.
    	Handler mainHandler = new Handler();
        final Runnable runnableReplace = new Runnable() {
            @Override
            public void run() {
            	m_backBtnlistener = null;
            	try {
	            	// Create the fragment transaction
	                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	                transaction.replace(R.id.ll_main_contents_fragment, f);
	                m_backStack.push(f);
	                transaction.commit();
            	} catch (Exception e) {
            		Log.e("replaceFragment", e.getMessage());
            	}
            }
        };
    	
        mainHandler.post(runnableReplace);
    }
    
    public void removeDir(String path) {
        // Deletes depth-first, removing files before their directory. A missing path is a no-op,
        // and failed deletes are ignored.
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }
        File[] fileArray = dir.listFiles();
        // listFiles() is null for a plain file or an unreadable directory
        if (fileArray != null) {
            for (File f : fileArray) {
                if (f.isDirectory()) {
                    removeDir(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }
        dir.delete();
    }

    public void changeMainContentsView(int productDetail, HashMap<String, Object> itemInfo) {
    	// These delegates need m_objNavigationManager, which exists only after initNavigationBar
    	// has run.
    	m_objNavigationManager.changeMainContentsView(productDetail, itemInfo);
    }

    public void changeNaviBarState(int naviBarText){
    	m_objNavigationManager.changeNaviBarState(naviBarText);
    }
    
    public NavigationManager getNavigationManager() {
    	return m_objNavigationManager;
    }
    /**
     * API 26이상 channel을 등록하는 함수
     */
    public void createNotiChannel(){
        // The channel ID equals the package name. Creating a channel with an existing ID is
        // allowed on Android and does not reset the user's settings. The vibration pattern waits
        // 100 ms, vibrates 200 ms, waits 100 ms and vibrates 200 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getPackageName();
            String channelName = "pqandroid";
            String channelDescription = "no description";

            NotificationManager m_notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channelDescription);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            m_notificationManager.createNotificationChannel(mChannel);
            Log.d("createNotiChannel", "Channel ID : " + mChannel.getId() + " Channel Name : " + mChannel.getName());
        }
    }
    
}
