/*
 * Hosts one form document (LightJDoc) on screen and connects it to Android. onCreate reads the
 * form path, parent key, modal flag and EnvironmentInfo from the intent extras, prepares the HTTP
 * and local DB services, then builds the ModelView inside FrameLayout02 through openModelDirect,
 * openModel and createModelView; the view may later be wrapped in a ScrollPanel. Script events
 * raised by the document reach the listener built in setEventListeners and become child forms,
 * waits, screen captures, external programs, page moves or sensor changes. Child screens answer
 * through onActivityResult, keyed by request code. Touches pass through dispatchTouchEvent, the
 * GestureDetector callbacks and, for e-books, a page flip view, while much state is static and
 * shared with other screens.
 */
package com.bralador.pqandroid.model.gmap;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.EBook.DMTDoc;
import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.EBook.pageflip.PageCurlView;
import com.bralador.pqandroid.EBook.pageflip.PageFlipView;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.login.notify.NotifyProc;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.ControlBarManager;
import com.bralador.pqandroid.model.InputBarManager;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.QRCodeManager;
import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.receiver.ReceiverManager;
import com.bralador.pqandroid.sensor.ModelSensor;
import com.bralador.pqandroid.sensor.SensorStatus;
import com.bralador.pqandroid.test.ChartGLActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.library.UriLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.connection.ConnectionModel;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.model.event.GMapEventListener;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.script.ScriptRepository;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.service.LoginService;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqbos.service.PortalService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.generator.QueryGeneratorFactory;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.ExternDocumentViewer;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.MultiMediaAtom;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.LabelNumofAtom;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.topatom.utils.RecycleUtils;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookSlideImage;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyManager;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalEnvManager;
import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.InAppBillingAtom;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothState;
import com.bralador.pqbos.topsmartatom.bluetooth.DeviceList;
import com.bralador.pqbos.topsmartatom.control.gmap.GMapV2ViewofAtom;
import com.bralador.pqbos.topsmartatom.nfc.NFCServiceManager;
import com.bralador.pqbos.topverbalatom.VerbalITT;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topverbalatom.control.VerbalTTSofAtom;
import com.bralador.pqbos.topwebatom.KakaoPayAtom;
import com.bralador.pqbos.topwebatom.PGAtom;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is also its own gesture, double-tap and sensor listener. The gesture callbacks
 * only fire because dispatchTouchEvent feeds m_objGestureDetector. The sensor callbacks are passed
 * on unchanged to m_objSensorManager.
 */
public class MapModelActivity extends MapBaseActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, SensorEventListener {

	/**
	 * Flip direction codes kept in mFlipDirection. doSwapPage compares FLIP_NEXT and FLIP_PREVIOUS
	 * with PageFlipView.getFlipDirection(), so the values must match what the flip view reports.
	 */
	private static int NON_FLIP = 0;
	/**
	 * Horizontal drag distance in pixels that isFlipEvent must exceed before a touch counts as a
	 * page flip. With the first touch at x=400, a move to x=340 (60 px) starts a flip, and a move
	 * to x=360 (40 px) does not.
	 */
	private static int FLIP_EVENT_RANGE = 50;
	private static int FLIP_NEXT = 1;
	private static int FLIP_PREVIOUS = 2;

	/**
	 * Default handler that was installed before onCreate replaced it with
	 * UncaughtExceptionHandlerApplication.
	 */
	private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

	/**
	 * Read from the _BKMODELNAME extra. It is passed to getMyDoc, stored as the document's file
	 * path, and its parent folder is the second place getChildModelFile searches.
	 */
	private String m_strModelPath; // 경로+폼명
	/**
	 * Serialized variable data sent in by the parent under BKMODELREFVARINFO, or sent back by a
	 * child in onActivityResult. It is written into the document through
	 * ConnectionModel.setSendDataInfo and given to loadInquiryAction. When it is non-empty,
	 * doOpenAction also runs script event 37.
	 */
	private String m_strRefVarInfo = null;
	/**
	 * True when the intent carries the BKMODELREFVARINFO key at all, even with a null value;
	 * openChildActivity puts that key whenever a document is loaded.
	 */
	private boolean m_bChildAtivity;
	/**
	 * File path of the parent document. It is the ScriptRepository key used to link the parent
	 * LightJDoc, and doOpenAction checks it for a .QPM ending.
	 */
	private String m_strParentDocKey;
	/**
	 * Toolbar extra; isUseToolBar only checks whether it is empty.
	 */
	private String m_strModelToolBar;
	/**
	 * True when the _BKMODELMODAL key is present. It selects the modal layout in setContentView
	 * and is copied to the document.
	 */
	private boolean m_bModalAtivity;
	private EnvironmentInfo m_objEnvironmentInfo;

	/**
	 * Drawing surface of the form. It is added to FrameLayout02 in setContentView, and
	 * changeScrollMode may move it into m_objScrollPanel.
	 */
	private ModelView m_objModelView;
	/**
	 * Created lazily by changeScrollMode on the first switch into scroll mode, then reused for
	 * later switches.
	 */
	private ScrollPanel m_objScrollPanel;

	private LightJDoc m_objDocument;
	private SQLModel m_objSQLModel;
	/**
	 * Only set for e-book projects, from the shared EbookInfo.s_DMTDoc; createModelView passes it
	 * to the view before the LightJDoc.
	 */
	private DMTDoc m_objDMTDocument = null;

	private IntentManager m_objIntentMan;
	private InputBarManager m_objInputBar;
	private ControlBarManager m_objControlBar; // 메뉴
	/**
	 * Created in openModelDirect once a document exists, and unregistered in onDestroy.
	 */
	private ReceiverManager m_objReceiverManager; // 리시버

	// 제스처
	GestureDetector mGestureDetector;
	private GestureDetector m_objGestureDetector;
	/**
	 * Touch points of pointer ids 0 and 1, at the start of a pinch and during the move.
	 * onMultiTouchEvent compares the distance between each pair. initTouchEvent fills all four
	 * slots with points, and it must run before onMultiTouchEvent writes their fields.
	 */
	private Point[] touchDown = new Point[2];
	private Point[] touchMove = new Point[2];
	/**
	 * Per-pointer flags for ids 0 and 1; onMultiTouchEvent clears them on up and on cancel.
	 */
	private boolean[] touched = new boolean[2];

	// 패어이벤트
	private ModelEventListener m_modelEventListener;
	/**
	 * Built in setEventListeners and handed to the document together with m_modelEventListener; it
	 * turns map requests from atoms into map intents.
	 */
	private GMapEventListener m_mapEventListener;

	/**
	 * Captured in createModelView right after setInitLayout. changeScrollMode treats scales at or
	 * below it as "fit" and larger ones as zoomed in.
	 */
	private float m_fInitFitScale = 1.0f; // Fit 배율
	/**
	 * GraphicLib.s_fScale at the moment a pinch started. The pinch result multiplies it by the
	 * ratio of the finger distances.
	 */
	private float m_fStartScale; // 더블터치 배율
	/**
	 * Set by initFrameAttr only when a horizontal form had to request landscape because the screen
	 * was not already landscape.
	 */
	private boolean m_bSCREEN_ORIENTATION = false; // 가로 형상으로 방향을 전환했는지 여부

	/**
	 * Cleared in onPause and set again in onStart and onResume; other code reads it through
	 * isModelActivityRunnig.
	 */
	private boolean m_bModelActivityRunnig = true;

	/**
	 * Created on the first QRCODE_ACTION event. onActivityResult asks it whether a request code
	 * belongs to a QR scan before trying the other codes.
	 */
	private QRCodeManager m_objQRCodeManager;

	// 플립이벤트를 위한 변수
	private boolean isFlipDrawing;
	/**
	 * isFlipDrawing (declared above) is true from the first flip event until reInitFlipView.
	 * mFlipDirection is set by isFlipEvent from the drag direction and handed to the flip view as
	 * its starting direction.
	 */
	private int mFlipDirection = NON_FLIP;     // 플립 이벤트 발생 여부 및 방향


	/**
	 * Page flip view for e-book forms without form animation. initFlipView creates it,
	 * showFlipView attaches it on the first flip, and onDestroy recycles its pages.
	 */
	private PageFlipView mFlipView = null;
	/**
	 * The first-touch coordinates are overwritten on every ACTION_DOWN in dispatchTouchEvent.
	 * isFlipEvent measures the drag against them, and showFlipView starts the flip from them.
	 */
	private float mFirstTouchX;					// 처음 엄지가 닿은 X 좌표
	private float mFirstTouchY;					// 처음 엄지가 닿은 Y 좌표
	private float mCurrentTouchX;				// 현재 터치한 X 좌표
	private float mCurrentTouchY;				// 현재 터치한 Y 좌표
	/**
	 * Position of the first ACTION_MOVE inside a scroll atom. -1 in both fields means none has
	 * been recorded yet, and ACTION_UP resets them to -1.
	 */
	private float mCurrentMoveX;
	private float mCurrentMoveY;


	private PageCurlView mPageCurlView = null;

	/**
	 * Becomes true once isFlipEvent sees a drag past FLIP_EVENT_RANGE and stays true until
	 * reInitFlipView clears it. While it is true, every touch event goes to flipEventProcess.
	 */
	private boolean mIsFlipEvent = false;         // 플립이벤트 여부 판단


	/**
	 * Carries CHANGESCALE requests. The model listener posts width and height as strings in the
	 * message bundle. This handler is bound to the thread that created the activity; it parses
	 * both values and calls runChangeViewScale there. A missing or non-numeric value makes
	 * Integer.parseInt throw.
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			int nWidth = Integer.parseInt(msg.getData().getString("width"));
			int nHeight = Integer.parseInt(msg.getData().getString("height"));

			runChangeViewScale(nWidth,nHeight);
		}
	};

	/**
	 * Row and scroll variable of the numbered label that opened the context menu. They are
	 * remembered in onCreateContextMenu and used when a menu item is chosen.
	 */
	private int m_nContextScrollRow;	// ScrollView Context Menu
	private String m_strContextScrollVar;

	// NFC 설정 관련 변수
	private NfcAdapter mNfcAdapter;
	/**
	 * The NFC manager is created lazily by the first NFC event from the document.
	 */
	private NFCServiceManager mNFCServiceManager;

	/**
	 * Transition resources decoded from the form animation value: 0 open exit, 1 open enter, 2
	 * close exit, 3 close enter. All four stay zero when the form has no animation value.
	 */
	private int[] m_arFormAnimation;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 예외처리를 실행하는 Activity Context를 등록함
		ContextApplication.getInstance().setActivityContext(this);

		// 기존 UncaughtExceptionHandler 교체
		mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The replacement handler is installed before anything else. A crash while loading the
		// form is then logged and ends the engine through forceEngineExit.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());

		super.onCreate(savedInstanceState);
		// MessageDialog keeps this activity as its static context. s_bTextChange stays false until
		// doOpenAction finishes, and the context is assigned again after the services are
		// prepared.
		MessageDialog.s_objModelContext = this;
		MessageDialog.s_bTextChange = false;

		Bundle extras = getIntent().getExtras();
		// m_objEnvironmentInfo is used right after this block, so every caller that starts this
		// activity must pass the EnvInfo extra.
		if (extras != null) {
			m_strModelPath = extras.getString("_BKMODELNAME");
			m_strRefVarInfo = extras.getString("BKMODELREFVARINFO");
			// The presence of the key, not its value, marks a child form; the modal flag below
			// works the same way.
			m_bChildAtivity = extras.containsKey("BKMODELREFVARINFO");
			m_strParentDocKey = extras.getString("_BKPARENTDOC");
			m_strModelToolBar = extras.getString("_BKMODELTOOLBAR");
			m_bModalAtivity = extras.containsKey("_BKMODELMODAL");
			m_objEnvironmentInfo = (EnvironmentInfo) extras.getSerializable("EnvInfo");
		}

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);

		// The report and external-function services learn this form's path and project before any
		// HTTP setup happens.
		ReportManager.setModelInfo(m_strModelPath, m_objEnvironmentInfo.getProjectName());
		ExternalEnvManager.initExtFuncEnv(m_objEnvironmentInfo);

		// Report 관련 Service에 Form 정보를 셋팅해 줌
		DataService.setModelInfo(m_strModelPath);

		HttpLib.bIsSSL = m_objEnvironmentInfo.isSSL();

		// An HTTP client is set up only when the project talks to a remote server or uses several
		// databases. It is set up only once per process: a client already held by HttpClientInfo
		// is kept.
		if ( !m_objEnvironmentInfo.isLocalTopcomm() || m_objEnvironmentInfo.isUseMultiDB() ) {
			if (HttpClientInfo.getHttpClient() == null ) {
				HttpClientInfo.initEnvironmentInfo(
					m_objEnvironmentInfo.getServerUrl(),
					m_objEnvironmentInfo.isEnableReport(),
					m_objEnvironmentInfo.getServerPort(),
					m_objEnvironmentInfo.getSSL(),
					m_objEnvironmentInfo.getTimeOut());
			}
		}

		// The local database service is likewise created once and then shared by every later form.
		if (DataService.getLocalService() == null) {
			DataService.setLocalService(new LocalDBService(LauncherApplication.getInstance().getApplicationContext(), m_objEnvironmentInfo.getProjectName(), m_objEnvironmentInfo.isEnableReport()));
		}

		// Android Memory CleanUp
		System.gc();
		MessageDialog.s_objModelContext = this;
		Context objContext = LauncherApplication.getInstance().getApplicationContext();

		m_objModelView = new ModelView(objContext,m_objEnvironmentInfo);

		if (m_objEnvironmentInfo.isEbook() && EbookInfo.s_DMTDoc != null) {
			m_objDMTDocument = EbookInfo.s_DMTDoc;
		}

		m_objIntentMan = new IntentManager(this);
		// The detector only receives events from dispatchTouchEvent, which feeds it after its own
		// handling.
		m_objGestureDetector = new GestureDetector(this);
		m_objSensorManager = new ModelSensor(this);
		GraphicLib.initMetrics(this);

		// Login 정보가 없을 경우 자동 로그인을 다시 실행함
		if (LauncherApplication.getInstance().getStateManager() == null) {
			// Department info is restored first, so the automatic login that follows can use it.
			UserInfo.setDepInfo(m_objEnvironmentInfo.getDepInfo());
			autologinAgain();
		}
		
		// openModelDirect loads the document, sets the content view and posts the open action. If
		// loading fails it may call finish() or restart the launcher, and the steps below still
		// run afterwards.
		openModelDirect();
		
		// E-books whose form has no form animation use the page flip view instead of transitions.
		if ( m_objEnvironmentInfo.isEbook() && m_objDocument.getFrameAttrib().getFormAnimation() == 0) initFlipView();

		// Starts in scroll mode when the form allows vertical scrolling and the display mode is
		// not 1. With dScale 0, only the form height compared with the view height decides.
		if ( m_objDocument != null && !m_objDocument.getFrameAttrib().isVScrollBan() && m_objEnvironmentInfo.getDispalyMode() != 1) changeScrollMode(0);

		// The document is published to DataService after loading, so report services can reach it.
		DataService.setLightJDoc(m_objDocument);

		// 최상위 Activity 정보 로그 출력
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns only the foreground task; its top activity is logged for
		// diagnostics.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

		ComponentName topActivity = taskInfo.get(0).topActivity;
		String packageName = topActivity.getPackageName();
		String className = topActivity.getClassName();
		String componentName = topActivity.toString();
		Log.d("Package : ", packageName);
		Log.d("Class : "  , className);
		Log.d("Component : ", componentName);
	}

	@Override
	protected void onStart() {
		// Sensors are re-registered only when no script has locked them with SENSOR_DISABLE.
		m_bModelActivityRunnig = true;

		super.onStart();
		if( !SensorStatus.isSensorLock() )
			m_objSensorManager.registerSensorListener(true);
	}

	@Override
	protected void onPause() {

		// The document is told the activity is leaving before sensors, animations and speech are
		// paused.
		if ( null != m_objDocument ) m_objDocument.isActivityChange(false);

		m_objSensorManager.registerSensorListener(false);
		m_bModelActivityRunnig = false;
		if (m_objDocument != null) {
			m_objDocument.onPauseProc();
			m_objDocument.getAnimationManager().onPuaseProc();
		}

		//광고상태의 환경인 경우 상태를 Refresh 시킨다.
		if (m_objEnvironmentInfo.isAdApp()) {
			stopAdButton();
		}

		// Speech output from text-to-speech atoms is cut off whenever the screen loses the
		// foreground.
		stopTTSAtom();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Inside onResume, super.onResume has already run at the top of the method.
		if ( m_objDocument != null ) {
			m_objDocument.isActivityChange(true);
		}

		m_bModelActivityRunnig = true;
		// Display mode depends on whether the document has a focus atom. Without a view or a
		// document the activity finishes instead.
		if (m_objModelView != null && m_objDocument != null) {
			if (null != m_objDocument.getFocusAtom()) {
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
			}
			else {
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NONE);
			}

			MessageDialog.s_objModelContext = this;
			m_objDocument.onResumeProc();
		}
		else {
			super.onResume();
			finish();
		}

		//광고상태의 환경인 경우 상태를 Refresh 시킨다.
		if (m_objEnvironmentInfo.isAdApp())
			startAdButton();

		// As in onStart, a sensor lock set by a script keeps the listener unregistered.
		if( !SensorStatus.isSensorLock() )
			m_objSensorManager.registerSensorListener(true);
	}

	@Override
	protected void onStop() {
		super.onStop();

		m_objSensorManager.registerSensorListener(false);

		// Text-to-speech of the animation manager is shut down, and speaking atoms are stopped,
		// each time the activity stops.
		m_objDocument.getAnimationManager().ttsShutdown();

		stopTTSAtom();
	}

	public void stopTTSAtom() {

		// Only atoms whose class is exactly VerbalTTS are stopped; because of the class equality
		// test, subclasses are passed over.
		for (Atom objAtom : m_objDocument.getAtomByOrder()) {
			if (objAtom == null) continue;

			if (objAtom.getClass() == VerbalTTS.class) {
				((VerbalTTSofAtom) ((VerbalTTS) objAtom).getAtomView()).stopVoice();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.d("onPermissionsResult" , "RequestCode : " + requestCode);

		for (int i = 0; i < permissions.length; i++) {
			Log.d("onPermissionsResult" , "permissions : " + permissions[i] + " grantResults : " + grantResults[i]);
		}

		// Code 1001 is the permission request. Location atoms (LocAddr) are re-initialised only
		// when every requested permission was granted; for example grantResults {0, -1} leaves
		// them untouched.
		if (requestCode == 1001) {
			boolean bSuccess = true;
			for (int ret : grantResults) {
				// 퍼미션 결과 중 하나라도 허가되지 않은 값이 있다면 false
				if (ret != PackageManager.PERMISSION_GRANTED) {
					bSuccess = false;
				}
			}

			if (bSuccess) {
				for (Atom objAtom : m_objDocument.getAtomByOrder()) {
					if (objAtom == null) continue;

					if (objAtom.getClass() == LocAddr.class) {
						objAtom.initAtom();
					}
				}
			}

			// The requesting flag is cleared whether or not the permissions were granted, so
			// PermissionLib is free to ask again later.
			PermissionLib.isPermissionRequesting = false;
		}
	}

	public ModelView getModelView() {
		return m_objModelView;
	}

	public LightJDoc getDocument() {
		return m_objDocument;
	}

	public ControlBarManager getControlBarManager() {
		return m_objControlBar;
	}

	public boolean isChildAtivity() {
		return m_bChildAtivity;
	}

	/* 폴더삭제  */
	private void deleteDir(File path) {

		// Recurses into the children first, because File.delete only removes empty directories.
		if( path.isDirectory() ) {
			File[] childs = path.listFiles();
			for( File child : childs ) deleteDir(child);
		}
		path.delete();
	}

	/** 다이렉트로 로컬디바이스 파일을 직접 열때 */
	protected void openModelDirect() {

		try {
			// getMyDoc loads or returns the document for this path; clearChildDoc runs only after
			// a successful load.
			m_objDocument = LauncherApplication.getInstance().getMyDoc(m_strModelPath, m_objEnvironmentInfo);
			LauncherApplication.getInstance().clearChildDoc();
		} catch (PQSerializeException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {

			// 양식 파일이 없으면 프로젝트 폴더를 삭제하고 런처를 재실행한다.
			File file = FileLib.getProjectDir(m_objEnvironmentInfo.getProjectName());
			// When the form file is missing, the whole project folder is deleted and the project's
			// StartActivity is launched. After a successful launch the launcher is asked to close,
			// and the method returns without finishing this activity itself.
			if (file.exists()) {
				deleteDir(file);

				String pakageName = m_objEnvironmentInfo.getPackageName();

				// 루트 패키지명으로 시작하지 않는 경우 앞에 붙여준다.
				if (!pakageName.startsWith(LauncherDefine.APP_ROOT_PACKAGE_NAME))
					pakageName = LauncherDefine.APP_ROOT_PACKAGE_NAME + pakageName;

				// The start screen is expected at <package>.StartActivity; for example package
				// com.app.p gives component com.app.p.StartActivity.
				ComponentName cName = new ComponentName(pakageName, pakageName+".StartActivity");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setComponent(cName);

				try {
					startActivity(intent);
					showToast("런처를 재실행합니다.");

					KillApplication.requestKillLauncher(this);
					return;
				}
				catch (ActivityNotFoundException e2) {
					e2.printStackTrace();
					Log.e("app intent fail", pakageName);
				}
			}
		}

		// With a document loaded, the control bar, receivers and frame attributes are set up
		// before openModel. initFrameAttr may request an orientation change at this point.
		if (m_objDocument != null)
		{
			m_objControlBar = new ControlBarManager(this, m_objIntentMan, m_objModelView, m_objDocument);

			m_objReceiverManager = new ReceiverManager(this, m_objDocument);

			initFrameAttr();

			// The form animation value is decoded only when it is positive. Otherwise the zero
			// array makes later overridePendingTransition calls pass 0 for both resources.
			long nFormAnimation = m_objDocument.getFrameAttrib().getFormAnimation();
			m_arFormAnimation = new int[]{0, 0, 0, 0};
			if (0 < nFormAnimation) {
				m_arFormAnimation = getFormAnimation(nFormAnimation);
			}

			m_objDocument.setFilePath(m_strModelPath);
			m_objDocument.setModalAtivity(m_bModalAtivity);
			
			// Only a successful openModel keeps the activity open; every other path falls through
			// to finish() below.
			if (openModel() == true) {
				createDisplayModeStatus();
				initTouchEvent();
				return;
			}
		}
		else
		{
			// 로그인시 허용된 유저가 아니면 발생시킨다.
			String strFailMessage = m_objEnvironmentInfo.getFailMessage();
			// The message for a user who failed the login check is shown as it is; any other
			// failure shows the generic load message.
			if (null != strFailMessage && strFailMessage.equals(getString(R.string.msg_modelactivity_3)))
				showToast(strFailMessage);
			else
				showToast(getText(R.string.msg_modelactivity_1).toString());
		}

		// 파일이 없으면 종료
		finish();
	}


	/**
	 * Moves the ModelView into or out of a ScrollPanel inside FrameLayout02. If reading the sizes
	 * fails, both stay 0 and only dScale can trigger scroll mode. Example with fit scale 1.0: a
	 * form height of 1000 at s_fScale 1.2 gives 1200, more than a 1100 view, so a normal view is
	 * wrapped. Back at scale 1.0, 1000 fits in 1100 and the panel is removed again.
	 */
	private void changeScrollMode(float dScale) {

		FrameLayout FrameLayout02 = (FrameLayout) findViewById(R.id.FrameLayout02);
		int nViewHeight = 0;
		int nFormHeight = 0;

		try {
			nViewHeight = m_objModelView.getDisplayViewRect().height();
			nFormHeight = m_objDocument.getFirstView().getViewAttrib().getFormHeight();
			// Horizontal forms scroll along their width, so the width replaces the height in the
			// comparison.
			if ( m_objDocument.getFrameAttrib().isHorizontalView() ) nFormHeight = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
		} catch (NullPointerException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// [+]ScrollPanel
		// parent scroll mode -> normal mode : relayout
		if (m_objModelView.isParentScroll()) {
			// fit scale
			if (dScale <= m_fInitFitScale && nFormHeight * GraphicLib.s_fScale <= nViewHeight) {
				// Removal order matters: the view leaves the panel before the panel leaves
				// FrameLayout02, so the view has no parent when it is added back.
				m_objScrollPanel.removeMainLayout(m_objModelView);
				m_objScrollPanel.removeView(m_objModelView);
				FrameLayout02.removeView(m_objScrollPanel);
				FrameLayout02.addView(m_objModelView);

				m_objModelView.setParentScroll(null, false);
			}
		}
		// [-]ScrollPanel
		// not parent scroll mode -> parent scroll mode : relayout
		else {
			// [NORMAL -> 수직스크롤]
			if (m_fInitFitScale < dScale || nFormHeight * GraphicLib.s_fScale > nViewHeight) {

				// The panel is created once and reused on later switches into scroll mode.
				if (m_objScrollPanel == null) {
					m_objScrollPanel = new ScrollPanel(LauncherApplication.getInstance().getApplicationContext());
				}

				FrameLayout02.removeView(m_objModelView);
				m_objScrollPanel.addMainLayout(m_objModelView);
				FrameLayout02.addView(m_objScrollPanel);

				// parentscroll
				m_objModelView.setParentScroll(m_objScrollPanel, true);
			}
		}
	}

	/**
	 * Smart input forms use only the smart input bar, so the base display mode status bar is never
	 * created for them.
	 */
	@Override
	protected void createDisplayModeStatus() {
		// Smart Input 사용시에는 SmartInput Bar 만 사용 가능하게 한다.
		if ( isUseSmartInput() ) return;
		else super.createDisplayModeStatus();
	}

	/*
	 * 사용자가 제어 가능한 WaitDialog
	 */
	protected void setWaitWindowUserControl(boolean bShow) {

		// Showing the user-controlled progress bar turns s_WaitDialogOn off, so showWaitWindow can
		// neither show nor hide a bar while it is up. Hiding it turns the flag back on first, then
		// destroys the bar.
		if (bShow) {
			ProgressLibrary.showProgressBar(this);
			MessageDialog.s_WaitDialogOn = false;
		} else {
			MessageDialog.s_WaitDialogOn = true;
			ProgressLibrary.destroyProgressBar(this);
		}
	}

	/*
	 * WaitDialog가 허용된 경우에만 보이거나 감춘다.
	 */
	protected void showWaitWindow(boolean bShow) {

		// Does nothing while a user-controlled wait is showing. Hiding also needs the inherited
		// m_waitDialog to be set.
		if (MessageDialog.s_WaitDialogOn) {

			if (bShow) {

				ProgressLibrary.showProgressBar(this);
			} else {

				if (m_waitDialog != null){
					ProgressLibrary.destroyProgressBar(this);
				}
			}
		}
	}

	/** 전체형상 및 H/V 뷰 */
	private void initFrameAttr() {

		// config.orientation is the actual screen orientation, and getRequestedOrientation is what
		// was last asked for.
		Configuration config = getResources().getConfiguration();
		int orientation = getRequestedOrientation();

		m_bSCREEN_ORIENTATION = false;

		// 정의 수평
		if (m_objDocument.getFrameAttrib().isHorizontalView()) {

			// 실제 화면(뷰)이 가로가 아니면 가로로 전환
			if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
				
				// m_bSCREEN_ORIENTATION records that this form had to ask for landscape.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);				
				m_bSCREEN_ORIENTATION = true;
			}
		}

		// 정의 수직
		else {

			// Vertical forms clear the shared horizontal flag and ask for user portrait, unless
			// portrait was already requested.
			MessageDialog.s_bHorizontalView = false;

			try {
				// 화면방향 변경시 상태에 따라 IllegalStateException이 발생할 수 있으므로 무시한다.
				if(orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
				}
			}
			catch(IllegalStateException e){
			}
		}

		//상태바를 안보이게 한다.
		if (m_objDocument.getFrameAttrib().isNoUseInfoBar()) {
			// Forms that hide the info bar run full screen. runChangeViewScale repeats this check
			// so the status bar height is only taken off when the bar is shown.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** 양식을 불러와 보여줌 */
	protected boolean openModel() {

		// Builds the view, sets the layout, links the document to its parent and schedules the
		// open action. It returns false when there is no document or the view could not be built.
		if (m_objDocument != null) {

			LauncherApplication.getInstance().setModelView(m_objModelView);

			if (createModelView(m_strModelPath, m_objModelView) == true) {

				setContentView();
		
				// Variables sent by the parent are written into the new document before the open
				// action runs.
				if ( !StringLib.isEmpty(m_strRefVarInfo) )
					(new ConnectionModel()).setSendDataInfo(m_strRefVarInfo, m_objDocument);

				// Registering the document lets child forms find it later as their parent through
				// the _BKPARENTDOC key.
				ScriptRepository.put(m_objDocument);
				if ( !StringLib.isEmpty(m_strParentDocKey) ) {
					LightJDoc PQParentDoc = ScriptRepository.get(m_strParentDocKey);
					if (PQParentDoc != null) m_objDocument.setParentDoc(PQParentDoc);
				}

				if ( isUseSmartInput() ) {
					m_objInputBar = new InputBarManager(this, m_objModelView, m_objDocument);

					m_objInputBar.createInputMethodBar();
				}

				// 약간의 딜레이 후 OpenForm 액션을 실행한다.
				Handler handler = new Handler();
				// The 150 ms delay lets the content view be laid out before the open scripts run;
				// doOpenAction receives the parent key held in the field.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						doOpenAction(m_strParentDocKey);
					}
				}, 150);

				return true;
			} else {
				// When the view cannot be built, the pending notification is cancelled and the
				// false result makes openModelDirect finish.
				NotifyProc.doCancel();
			}
		}

		return false;
	}

	// 문서가 loading 되고 나서 OpenForm Action Script를 실행한다.
	protected void doOpenAction(String strParentDocKey) {

		// Runs once after loading, from the delayed post in openModel. A null document, for
		// example after onDestroy, ends it at once.
		if (m_objDocument == null)
			return;

		// An e-book opened from a parent that is not a .QPM form closes its previous page form
		// first.
		if ( !StringLib.isEmpty(strParentDocKey) && !strParentDocKey.endsWith(".QPM") ) {
			if ( m_objEnvironmentInfo.isEbook() ) m_objDocument.ebookFormClose();
		}

		EBookCourseStudyManager.Instance().FormLoad(m_objDocument.getAtomByOrder());

		m_objDocument.getActionManager().loadInquiryAction(m_strRefVarInfo);
		// Script event 34 runs on every open; event 37 runs in addition only when variables came
		// from the parent.
		m_objDocument.executeScriptAction(-1, 34, null, true);
		if (!StringLib.isEmpty(m_strRefVarInfo)) {
			m_objDocument.executeScriptAction(-1, 37, null, true);
		}
		// The progress bar shown during loading is removed only after the open scripts have run.
		ProgressLibrary.destroyProgressBar(this);

		// An input state left over from loading moves on to ready, so input handling starts only
		// now.
		if (PROGRAM_STATUS.PROGRAM_INPUT == ProgramStatus.getProgramStatus()) {
			ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_INPUT_READY);
		}

		MessageDialog.s_bTextChange = true;

		// For flip-view e-books, the path of the current page entry is built from the page folder,
		// the e-book name without its extension and s_nPage. The preview bitmap for that path
		// becomes the flip view's current page.
		if( m_objEnvironmentInfo.isEbook() && m_objDocument.getFrameAttrib().getFormAnimation() == 0) {

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int nDisWidth = dm.widthPixels;
			int nDisHeight = dm.heightPixels;

			int nWidth = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
			int nHeight = m_objDocument.getFirstView().getViewAttrib().getFormHeight();

			String path = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname()) + "/" + EBookZipHelper.GetPageEntryName(EbookInfo.s_nPage);

			Bitmap bitMap = getPageBitmap(path, nHeight, nWidth);

			mFlipView.setCurrentPage(bitMap, path);
		}

		for (int i = 0, nAtomSize = m_objDocument.getAtomByOrderCount() ; i < nAtomSize ; i++) {

			Atom objAtom = m_objDocument.getAtomByOrder(i);
			if (objAtom == null)
				continue;

			// GIF animation starts for atoms whose direct superclass is EBookImage, and for atoms
			// whose class is exactly EBookAvatarImage.
			if (objAtom.getClass().getSuperclass() == EBookImage.class)
			{
				((EBookImage)objAtom).startGifAnimation();
			}
			else if (objAtom.getClass() == EBookAvatarImage.class)
			{
				((EBookAvatarImage)objAtom).startGifAnimation();
			}
		}


		// 애니매이션
		m_objDocument.executeAnimation();

		// Emphasis animations receive the full atom list before they run; the visibility of
		// animated atoms is set last.
		m_objDocument.getEmphasisAnimationManager().setLoadAtomList(m_objDocument.getAtomByOrder());
		m_objDocument.executeEmphasisAnimation();

		m_objDocument.InitAnimationAtomVisibility();
	}

	/** 보여주는 화면(ModelActivity, ModalAtivity) 설정 */
	private void setContentView() {

		// 화면 설정 (ModalAtivity or ModelActivity)
		if (m_bModalAtivity) {

			// Modal forms use their own layout with a title bar taken from the frame attributes.
			setContentView(R.layout.modalview_activity);
			setTitleCaption();

			FrameLayout FrameLayoutMain = (FrameLayout) findViewById(R.id.FrameLayoutMain);

			if (false == m_objDocument.getFrameAttrib().isTransparent()){
				// 0x80000000 is black with alpha 0x80, about half transparent, drawn behind a
				// modal form that is not itself transparent.
				FrameLayoutMain.setBackgroundColor(0x80000000);
			}
		}

		else {

			setContentView(R.layout.model_activity);

			FrameLayout FrameLayoutMain = (FrameLayout) findViewById(R.id.FrameLayoutMain);

			if ( m_objEnvironmentInfo.isEbook() ) { // Ebook 뷰어 검정색 배경
				FrameLayoutMain.setBackgroundColor(Color.BLACK);
			} else if(m_objEnvironmentInfo.getDispalyMode() == 2) {
				FrameLayoutMain.setBackgroundColor(Color.BLACK);
			} else {
				FrameLayoutMain.setBackgroundColor(Color.WHITE);
			}
		}

		FrameLayout FrameLayout02 = (FrameLayout) findViewById(R.id.FrameLayout02);
		// The ModelView is added directly here; changeScrollMode may later move it into a
		// ScrollPanel in the same FrameLayout02.
		FrameLayout02.addView(m_objModelView);

		// SSL is switched on for all four services when either the form or the environment asks
		// for it, and off otherwise. The flags are static, so the most recently opened form
		// decides for the whole process.
		if (m_objDocument.getFrameAttrib().isSSL() || m_objEnvironmentInfo.isSSL()) {
			PortalService.m_bIsSSL = true;
			DataService.s_bSSL = true;
			MobileService.s_bSSL = true;
			LoginService.s_bSSL = true;
		}
		else {
			PortalService.m_bIsSSL = false;
			DataService.s_bSSL = false;
			MobileService.s_bSSL = false;
			LoginService.s_bSSL = false;
		}
	}

	/** ModalAtivity 용 타이틀 설정 */
	private void setTitleCaption() {

		// The title comes from the form's frame attributes and is shown in the modal layout's
		// title view.
		String strTitle = m_objDocument.getFrameAttrib().getTitle();

		TextView tv = (TextView) findViewById(R.id.TextViewTitle);
		tv.setText(strTitle);
	}

	/** 기본적인 자원을 연결하고 Template을 만든다. */
	protected boolean createModelView(String strFileName, ModelView objModelView) {

		// Returns false only when no document is loaded. Otherwise it wires the document, builds
		// all atom views and sets the display mode.
		boolean bReturn = false;

		if (m_objDocument != null) {

			m_objDocument.setContext(LauncherApplication.getInstance().getApplicationContext(), this);

			// The listeners must exist before they are handed to the document.
			setEventListeners();
			m_objDocument.setEventListeners(m_modelEventListener, m_mapEventListener);

			if (m_objEnvironmentInfo.isEbook() && m_objDMTDocument != null) {
				objModelView.initDMTDoc(m_objDMTDocument, m_objDocument);
			}

			objModelView.initLightJDoc(m_objDocument);
			objModelView.setInitLayout(this);

			// Read right after setInitLayout, so it holds the scale in effect once the initial
			// layout is set.
			m_fInitFitScale = GraphicLib.s_fScale; //Fit 배율

			m_objDocument.initExtraInfomation();

			StateManager stateManager = LauncherApplication.getInstance().getStateManager();
			// Inquiry actions need a logged-in state. Without a StateManager, m_objSQLModel stays
			// null and inquiry actions are not initialised.
			if (stateManager != null) {
				// Inquiry Action을 사용하기 위하여 초기화를 해준다.
				m_objSQLModel = new SQLModel(stateManager,m_objEnvironmentInfo);
				m_objDocument.initInquiryAction(m_objSQLModel);
			}

			m_objDocument.initScript();

			if (false == isUseSmartInput()) {
				// Without smart input, the editable scale is fixed at 3.0.
				GraphicLib.s_fScaleEditable = 3.0f;
			}

			objModelView.createWindowAtoms(LauncherApplication.getInstance().getApplicationContext(), false);
			objModelView.setFirstFocusAtom();

			if (null != m_objDocument.getFocusAtom()) {
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
			}
			else {
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NONE);
			}


			bReturn = true;
		}

		return bReturn;
	}

	// Smart Input 템플릿 사용여부 확인 함수
	public boolean isUseSmartInput() {
		// Reads the flag from the loaded document, so it may only be called once m_objDocument is
		// set.
		return m_objDocument.getFrameAttrib().isUseSmartInput();
	}

	public boolean isUseToolBar() {
		// Example: not a demo, toolbar extra "T", empty project code and empty license company
		// gives true. A non-empty project code or license company gives false, and a demo version
		// or an empty toolbar extra gives false as well.
		boolean bReturn = true;

		if (m_objEnvironmentInfo.isDemoVersion() || StringLib.isEmpty(m_strModelToolBar)) {
			bReturn = false;
		}
		else {
			// 개체에 프로젝트 코드와 라이선스 회사 값이 모두 없는 경우에만 사용
			String projectCode = m_objEnvironmentInfo.getProjectCode();
			String licenseCompany = m_objEnvironmentInfo.getLicenseCompany();
			if (true == StringLib.isEmpty(projectCode) && true == StringLib.isEmpty(licenseCompany)) {
				bReturn = true;
			}
			else {
				bReturn = false;
			}
		}
		if (true == m_objEnvironmentInfo.isDemoVersion()) {
			bReturn = false;
		}
		return bReturn;
	}

	protected void setEventListeners() {

		// The model listener maps each ModelEvent type to one handler. Most events read their
		// arguments from index 1 up; CHANGESCALE reads 0 and 1, and the NFC events read 0 inside
		// nfcEvnetlistener.
		m_modelEventListener = new ModelEventListener() {

			@Override
			public void modelEventOccured(ModelEvent evt) {

				switch (evt.getEventType()) {

					case FORM_CLOSE:     // 양식 종료
						closeModelView(evt.getArgument(1));
						break;

					case MODEL_OPEN:     // 하위양식 열기
						openChildModel(evt.getArgument(1), evt.getArgument(2), evt.getArgument(3));
						break;

					// PROGRESS and WAIT events both drive the user-controlled progress bar through
					// setWaitWindowUserControl.
					case PROGRESS_ON:    // 설정가능한 WaitDialog 보이기
						setWaitWindowUserControl(true);
						break;

					case PROGRESS_OFF:   // 설정가능한 WaitDialog 감추기
						setWaitWindowUserControl(false);
						break;

					case WAIT_ON:        // WaitDialog 보이기
						setWaitWindowUserControl(true);
						break;

					case WAIT_OFF:       // WaitDialog 감추기
						setWaitWindowUserControl(false);
						break;

					case INVALIDATE_RECT: // 모델뷰 다시 그리기
						m_objModelView.invalidate();
						break;

					case OPEN_CHART:
						openChart(evt.getArgument(1), evt.getArgument(2));
						break;
					case CAPTURE_SCREEN:
						reportProc(evt.getArgument(1), evt.getArgument(2));
						break;
					case FOCUS_ATOM:
						focusAtomScript(evt.getArgument(1));
						break;
					case LINK_ACTION:
						directLinkAction(evt.getArgument(1));
						break;
					case MENU_LINK_ACTION:
						showLinkAction(evt.getArgument(1));
						break;
					case QRCODE_ACTION:
						// The QR manager is created on first use and kept for the activity's
						// lifetime.
						if (m_objQRCodeManager == null)
							m_objQRCodeManager = new QRCodeManager(MapModelActivity.this, m_objDocument);

						m_objQRCodeManager.showQRCodeAction(evt.getArgument(1));
						break;
					case MODELVIEW_INVALIDATE:
						m_objModelView.invalidate();
						break;
					case PROGRAM_EXECUTE:

						// Arguments for the external program are only used when the object
						// argument is exactly a CStringArray; anything else passes null and the
						// program starts without MBIZ_DATA.
						Object obj = evt.getObjectArg();
						CStringArray saArgs = null;
						if (obj != null && obj.getClass() == CStringArray.class) {
							saArgs = (CStringArray) obj;
						}

						doProgramExecute(evt.getArgument(1), evt.getArgument(2), saArgs);
						break;
					case LOGIN_AGAIN:
						loginAgain();
						break;

					case OPEN_STORE:

						// 앱스토어를 실행
						doOpenStore(evt.getArgument(1), evt.getArgument(2), evt.getArgument(3));
						break;

					case INPUT_DOUBLETAP_ACTION:
						inputDoubleTapAction(evt.getArgument(1));
						break;

					case JSCRIPT_ACTION:
						doJscript(evt.getArgument(1), evt.getArgument(2), evt.getArgument(3));
						break;

					case ENGINE_EXECUTE:
                        // The object argument, if any, is turned into a string of variables for
                        // the executor screen.
                        Object objModelVar = evt.getObjectArg();
                        String strModelVarInfo = null;
                        if (objModelVar != null) {
                            strModelVarInfo = objModelVar.toString();
                        }

                        doEngineExecute(evt.getArgument(1), evt.getArgument(2), strModelVarInfo);
                        break;

                    case ENGINE_EXIT:
                        forceEngineExit();
                        break;

                    case GPS_EXECUTE:
                        showGPSOption();
                        break;
                    case CHANGE_SERVER:
                        changeServer(evt.getArgument(1), evt.getArgument(2), evt.getArgument(3));
                        break;

					case MOVE_PAGE:
						eBookMovePage(evt.getArgument(1));
						break;

					case SENSOR_ENABLE:
						enableSensorManager(evt.getArgument(1), evt.getArgument(2), evt.getArgument(3), evt.getArgument(4));
						break;

					case SENSOR_DISABLE:
						disableSensorManager();
						break;

					case NFC_NDEFPUSH_INIT:
						nfcEvnetlistener(evt);
						break;

					case NFC_ANDROIDBEAM_INIT:
						nfcEvnetlistener(evt);
						break;

					case CHANGESCALE:

						// Width and height travel as strings in a Bundle and are parsed again in
						// mhandler.
						Message msg = new Message();
						Bundle bundle = new Bundle();

						bundle.putString("width",evt.getArgument(0).toString());
						bundle.putString("height",evt.getArgument(1).toString());

						msg.setData(bundle);
						mhandler.sendMessage(msg);


						break;
					default:
						break;
				}
			}
		};

		// Three message strings select the map intent: a single point, a route between two points,
		// or two addresses. Any other message is ignored.
		m_mapEventListener = new GMapEventListener() {
			@Override
			public void mapEventOccured(GMapEvent evt) {

				String tag = evt.getMessage();

				if (tag.equals("open location")) {
					m_objIntentMan.openMap(evt.getLatitude(), evt.getLongitude(), 0, 0);

				} else if (tag.equals("open distanceTo")) {
					m_objIntentMan.openMap(evt.getLatitude(), evt.getLongitude(), evt.get2Latitude(), evt.get2Longitude());

				} else if( tag.equals("open location addr")) {
					m_objIntentMan.openMapAddr(evt.getAddress(), evt.get2Address());
				}
			}
		};
	}

	/**
	 * Applies a new view size and rebuilds the layout. Example: 1080x1920 with a 72 px status bar
	 * gives a layout height of 1848; a full-screen form keeps 1920. status_bar_height is looked up
	 * by resource name, and nothing is subtracted when the resource is missing.
	 */
	private void runChangeViewScale(int w,int h){

		int nWidth = w ;
		int nHeight = h;

		//상태바를 안보이게 한다.
		if (m_objDocument.getFrameAttrib().isNoUseInfoBar()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int statusBarHeight = 0;
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}

			GraphicLib.getStatusBarHeight(nHeight);
			nHeight -= statusBarHeight;
		}

		m_objModelView.setM_setWidth(nWidth);
		m_objModelView.setM_setHeight(nHeight);

		// The layout is re-initialised with the new size and changed before the final redraw.
		m_objModelView.setInitLayout(this);

		m_objModelView.changeLayout(this, true, false);

		m_objModelView.invalidate();
	}

	/**
	 * Ignored while a flip is being drawn. "pre" and "nex" step one page within 1..s_nAllPage; any
	 * other value is parsed as a page number and opened only when it is in range and differs from
	 * the current page. Example: with 10 pages on page 3, "11" and "3" do nothing and "7" opens
	 * page 7.
	 */
	private void eBookMovePage(String nIndex) {
		if  (isFlipDrawing) return;

		int nMoveIndex;
		nMoveIndex = TypeX.toInt(nIndex);

		if (nIndex.equals("pre" )) {
			if (EbookInfo.s_nPage > 1) openPageFromEbook(EbookInfo.s_nPage - 1);
		} else if (nIndex.equals("nex")) {
			if (EbookInfo.s_nPage < EbookInfo.s_nAllPage) openPageFromEbook(EbookInfo.s_nPage + 1);
		} else if (nMoveIndex > 0 && nMoveIndex < EbookInfo.s_nAllPage + 1) {
			if (nMoveIndex != EbookInfo.s_nPage) {
				openPageFromEbook(nMoveIndex);
			}
		}
	}


	private void doJscript(final String jobType, final String strVar, final String strImageSaveType) {

		// Only SCAN is handled. ImageViewActivity opens in select and delete mode with the view
		// size, and its answer comes back as request code 31.
		if ( true == jobType.equals("SCAN") ) {

			Intent intent = new Intent(this, ImageViewActivity.class);
			intent.putExtra("FILE_SAVE_MODE", false);
			intent.putExtra("SELECT_MODE", true);
			intent.putExtra("DELETE_MODE", true);
			intent.putExtra("SCAN_VAR", strVar);

			// ResolutionMode
			intent.putExtra("SCAN_WIDTH", m_objModelView.getWidth());
			intent.putExtra("SCAN_HEIGHT", m_objModelView.getHeight());
			intent.putExtra("OPEN_TYPE", TypeX.toInt(strImageSaveType));
			intent.putExtra("READ_TYPE", false);
			startActivityForResult(intent, 31);
		}
	}

	/**
	 * The market settings are written into the shared EnvironmentInfo before it is passed to
	 * MenuFileActivity.
	 */
	private void doOpenStore(String strMarket, String strMarketLicense, String product)
	{
		Intent intent;

		m_objEnvironmentInfo.setAppMarket(strMarket);
		m_objEnvironmentInfo.setMarketLicense(strMarketLicense);

		intent = new Intent(MapModelActivity.this, MenuFileActivity.class);
		intent.putExtra("EnvInfo", m_objEnvironmentInfo);
		intent.putExtra("product_id", product);
		startActivity(intent);
	}

	/**
	 * Script event 35 can veto the close by returning -1. Otherwise the result intent carries the
	 * variables named by strSendData and any parent save query. The parent reads both in
	 * onActivityResult under request code 1.
	 */
	private void closeModelView(String strSendData) {

		if (m_objDocument == null)
			return;

		if (-1 != m_objDocument.executeScriptAction(-1, 35, null, true)) {
			
			m_objDocument.executeScriptAfterAction(-1, 35, null);

			Intent intent = new Intent();

			// SendData
			if ( !StringLib.isEmpty(strSendData) ) {
				
				String strReceiveVar = null;				
				strReceiveVar = (new ConnectionModel()).makeSendDataString(strSendData, m_objDocument);
				if (strReceiveVar != null) {
					intent.putExtra("BKMODELREFVARINFO", strReceiveVar);
				}
			}

			String strParentSaveQuery = m_objDocument.getActionManager().getParentSaveQuery();
			if (strParentSaveQuery != null) {
				intent.putExtra("ParentSaveQuery", strParentSaveQuery);
			}

			setResult(Activity.RESULT_OK, intent);
			finish();

			// 닫힐때 애니메이션
			if (m_arFormAnimation != null) {
				// Close transition: index 3 is the screen coming back and index 2 is this form
				// leaving.
				overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
			}
		}
	}

	@Override
	protected void onDestroy() {

		// Speech is stopped first, then the flip view, document, input bar, view, e-book document
		// and receivers are released in that order. clearChildDoc runs once for each document that
		// was still held.
		if (m_objDocument != null) {
			m_objDocument.stopTtsAppDestroy();
		}

		if (mFlipView != null) {
			mFlipView.recycleAllPage();
			mFlipView = null;
		}
		if (m_objDocument != null) {
			LauncherApplication.getInstance().clearChildDoc();
			m_objDocument.onDestroyProc();
			m_objDocument = null;
		}
		if (m_objInputBar != null) m_objInputBar.onDestroyProc();
		if (m_objModelView != null) {
			m_objModelView.onDestroyProc();
			m_objModelView = null;
		}
		if (m_objDMTDocument != null) {
			LauncherApplication.getInstance().clearChildDoc();
			m_objDMTDocument.onDestroyProc();
			m_objDMTDocument = null;
		}

		if (m_objReceiverManager != null) m_objReceiverManager.unregisterReceiverManager(this);

		m_objControlBar = null;

		LogWriterLib.flush();

		// Drawables under the root layout are unbound before the last garbage collection request.
		View views = findViewById(R.id.FrameLayoutMain);
		RecycleUtils.unbindDrawables(views);
		System.gc();

		super.onDestroy();
	}

	private void loginAgain() {

		// Skipped while a session dialog is already showing, so dialogs do not stack up.
		if (MessageDialog.s_bSessionDialogOn == false) {
			LoginManager loginMan = new LoginManager(this, m_objEnvironmentInfo);
			loginMan.executeSessionLogin();
			loginMan.showMessageDialog();
		}
	}

	// 사용자가 ID,Pwd,plantCode를 직접 설정하는데 Service서버, DB서버 세션로그인을 한다.
	private boolean loginChange() {
		// The result is the server-changed flag that the session login leaves in EnvironmentInfo.
		LoginManager loginMan = new LoginManager(this, m_objEnvironmentInfo);
		loginMan.executeSessionLogin();

		return m_objEnvironmentInfo.isServerChanged();
	}

	private void autologinAgain() {
		LoginManager loginMan = new LoginManager(this, m_objEnvironmentInfo);
		loginMan.executeAutologinAgain();
	}

	/**
	 * Starts MenuFileActivity in executor mode for another project. Variable info is serialized
	 * against the current document. Results come back under request code 23, which
	 * doProgramExecute also uses.
	 */
	private void doEngineExecute(String projectName, String strMsg, String strModelVarInfo) {

		Intent intent = new Intent(getApplicationContext(), MenuFileActivity.class);
		Bundle extras = new Bundle();
		extras.putBoolean("BKOPENEXECUTOR", true);
		extras.putString("BKPROJECTNAME", projectName);
		if (!StringLib.isEmpty(strModelVarInfo)) {
			strModelVarInfo = (new ConnectionModel()).makeSendDataString(strModelVarInfo, m_objDocument);
			extras.putString("BKMODELVARIABLE", strModelVarInfo);
		}
		intent.putExtras(extras);

		try {
			startActivityForResult(intent, 23);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(MapModelActivity.this, getString(R.string.msg_mapmodelactivity_1), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Credentials and the first department's code are replaced in place before a new session
	 * login. Only a successful server change rebuilds the query generator for the current multi-DB
	 * setting, and changeSuccess lets scripts read the outcome.
	 */
	private void changeServer(String strID, String strPwd, String strPlantCode) {
		boolean bReturn;

		m_objEnvironmentInfo.setUserId(strID);
		m_objEnvironmentInfo.setUserPwd(strPwd);

		ArrayList<DeptInfo> depInfoArr = UserInfo.getDepInfoArray();
		// With no department entries the plant code is not applied anywhere.
		if( depInfoArr.size() > 0 ) {
			DeptInfo deptInfo = depInfoArr.get(0);
			deptInfo.setDeptCode(strPlantCode);
		}

		bReturn = loginChange();

		if (bReturn) {
			// MultiDB setQueryGenerator
			m_objSQLModel.setQueryGeneratorState(QueryGeneratorFactory.createQueryGeneratorState(LauncherApplication.getInstance().getStateManager(), SQLModel.s_bUseMultiDB));
			m_objEnvironmentInfo.setChangeSuccess(true);
		} else {
			m_objEnvironmentInfo.setChangeSuccess(false);
		}
	}

	private void showGPSOption() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
	}

	private void doProgramExecute(String pkgName, String mainClassName, CStringArray saArgs) {

		ComponentName cName = new ComponentName(pkgName, pkgName+"."+mainClassName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(cName);

		if (saArgs != null) {

			String strArg;
			String[] args = new String[saArgs.size()];

			for (int index = 0; index < saArgs.size(); index++) {

				strArg = (String)saArgs.get(index);

				if (-1 < strArg.indexOf("@PATH:")) {

					if ( !StringLib.isEmpty(strArg) ) strArg = StringLib.getPathString(StringLib.removePQPath(strArg));

					if ( !StringLib.isEmpty(strArg) ) {
						String strProjectName = m_objEnvironmentInfo.getProjectName();
						if ( !StringLib.isEmpty(strProjectName) ) {
							strArg = FileLib.getProjectPath(strProjectName) + "/" + strArg;
						} else {
							strArg = FileLib.getDeployPath() + "/" + strArg;
						}
					}
				}

				args[index] = strArg;

				// trim
				args[index] = args[index].trim();
			}


			// 업무용 추가 데이터.
			Bundle extras = new Bundle();
			extras.putStringArray("MBIZ_DATA", args);
			intent.putExtras(extras);
		}

		try {
			// The started program answers under request code 23; an unknown component shows a
			// toast instead of failing.
			startActivityForResult(intent, 23);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getText(R.string.msg_mapmodelactivity_1).toString(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 자식 MODEL 파일을 찾는다.
	 * @param strFilePath : 프로젝트, 부모 양식 또는 배포 경로 기준의 상대 경로
	 */
	private File getChildModelFile(String strFilePath) {

		// With a project name, the project path is returned without checking that the file exists.
		// The parent-folder and deploy-folder fallbacks apply only without a project name.
		// Example: project P and "sub/form.qpm" give <project path of P>/sub/form.qpm.
		File file;
		String strProjectName = m_objEnvironmentInfo.getProjectName();

		if ( !StringLib.isEmpty(strProjectName) ) {
			file = new File(FileLib.getProjectPath(strProjectName) + "/" + strFilePath);
			return file;
		}

		// try parent path
		String strParentPath = new File(m_strModelPath).getParent();
		file = new File(strParentPath + "/" + strFilePath);
		if ( file.exists() )
			return file;

		// deploy path
		return new File(FileLib.getDeployPath() + "/" + strFilePath);
	}

	/**
	 * 애니매이션 설정 데이터 가져오기
	 *
	 * @param value 설정 값
	 * @return 값 배열 (0: 열릴때 퇴장, 1: 열릴때 진입, 2: 닫힐때 퇴장, 3: 닫힐때 진입)
	 */
	private int[] getFormAnimation(long value) {
		// The value packs six fields: bits 0-9 open enter kind, 10-19 open exit kind, 20-29 close
		// exit kind, 30-39 close enter kind, bits 40-41 open speed, and bits 42 up close speed.
		// Each field is read by its highest set bit, counted from 1 inside the field.
		int[] animation = new int[4];

		long nOpenEnterUnit = (long)Math.pow(2, 10);
		long nOpenExitUnit = (long)Math.pow(2, 20);
		long nCloseExitUnit = (long)Math.pow(2, 30);
		long nCloseEnterUnit = (long)Math.pow(2, 40);
		long nSpeedUnit = (long)Math.pow(2, 42);

		long temp = value;

		// 열릴때 진입 애니매이션 종류
		int nOpenEnterKind = (int)(temp % nOpenEnterUnit);
		if (nOpenEnterKind > 0) {
			// Subtracting a field keeps the next remainder from seeing its bits. Flooring the
			// logarithm keeps only the highest bit when a field has several set.
			temp = temp - nOpenEnterKind;
			nOpenEnterKind = (int)(Math.log(nOpenEnterKind) / Math.log(2)) + 1;
		}

		// 열릴때 퇴장 애니매이션 종류
		int nOpenExitKind = (int)(temp % nOpenExitUnit);
		if (nOpenExitKind > 0) {
			temp = temp - nOpenExitKind;
			nOpenExitKind = (int)(Math.log(nOpenExitKind) / Math.log(2)) - 9;
		}

		// 닫힐때 퇴장 애니매이션 종류
		int nCloseExitKind = (int)(temp % nCloseExitUnit);
		if (nCloseExitKind > 0) {
			temp = temp - nCloseExitKind;
			nCloseExitKind = (int)(Math.log(nCloseExitKind) / Math.log(2)) - 19;
		}

		// 닫힐때 진입 애니매이션 종류
		long lCloseEnterBits = temp % nCloseEnterUnit;
		int nCloseEnterKind = 0;
		if (lCloseEnterBits > 0) {
			temp = temp - lCloseEnterBits;
			// Each offset maps the lowest bit of its field to kind 1: bit 20 gives 20 - 19 = 1,
			// and bit 30 gives 30 - 29 = 1.
			nCloseEnterKind = (int)(Math.log(lCloseEnterBits) / Math.log(2)) - 29;
		}

		// 열릴때 애니매이션 속도
		long lOpenSpeedBits = temp % nSpeedUnit;
		int nOpenSpeed = 0;
		if (lOpenSpeedBits > 0) {
			temp = temp - lOpenSpeedBits;
			// Bit 40 gives speed 1 (fast), bit 41 speed 2 (slow), and no bit leaves speed 0
			// (normal).
			nOpenSpeed = (int)(Math.log(lOpenSpeedBits) / Math.log(2)) - 39;
		}

		// 닫힐때 애니매이션 속도
		int nCloseSpeed = (int)(temp / nSpeedUnit);
		// Close speed is whatever remains from bit 42 up: bit 42 alone gives quotient 1 and speed
		// 1, and bit 43 gives quotient 2 and speed 2.
		if (nCloseSpeed > 0) {
			nCloseSpeed = (int)(Math.log(nCloseSpeed) / Math.log(2)) + 1;
		}

		// The index order matches the later uses: open exit, open enter, close exit, close enter.
		animation[0] = getExitAnimation(nOpenSpeed, nOpenExitKind);
		animation[1] = getEnterAnimation(nOpenSpeed, nOpenEnterKind);

		animation[2] = getExitAnimation(nCloseSpeed, nCloseExitKind);
		animation[3] = getEnterAnimation(nCloseSpeed, nCloseEnterKind);

		return animation;
	}

	/**
	 * 값에 따라 열릴때 애니매이션 값을 설정해준다.
	 *
	 * @param speed 설정값(Normal 0, Fast 1, Slow 2)
	 * @param kind 애니매이션 종류
	 * @return 값에 따른 애니매이션 리소스 ID (없으면 0)
	 */
	private int getEnterAnimation(int speed, int kind) {
		// Speed selects the normal, _fast or _slow resource set. Kinds 1 to 7 select fade, zoom,
		// slide left, slide right, push up, push down or rotate. Any other speed or kind,
		// including 0, returns 0.
		int aniId = 0;

		int enter = -1;
		switch (speed) {
			case 0:
				enter = 0;
				break;
			case 1:
				enter = 1;
				break;
			case 2:
				enter = 2;
				break;
		}

		switch (enter) {
			case 0:
				switch (kind) {
					case 1:
						// Fade in animation
						aniId = R.anim.form_fade_in;
						break;
					case 2:
						// Zoom enter animation
						aniId = R.anim.form_zoom_enter;
						break;
					case 3:
						// Slide left in animation
						aniId = R.anim.form_slide_left_in;
						break;
					case 4:
						// Slide right in animation
						aniId = R.anim.form_slide_right_in;
						break;
					case 5:
						// Push up animation
						aniId = R.anim.form_push_up_in;
						break;
					case 6:
						// Push down animation
						aniId = R.anim.form_push_down_in;
						break;
					case 7:
						// Rotate animation
						aniId = R.anim.form_rotate_in;
						break;
				}
				break;
			case 1:
				switch (kind) {
					case 1:
						// Fade in animation
						aniId = R.anim.form_fade_in_fast;
						break;
					case 2:
						// Zoom enter animation
						aniId = R.anim.form_zoom_enter_fast;
						break;
					case 3:
						// Slide left in animation
						aniId = R.anim.form_slide_left_in_fast;
						break;
					case 4:
						// Slide right in animation
						aniId = R.anim.form_slide_right_in_fast;
						break;
					case 5:
						// Push up animation
						aniId = R.anim.form_push_up_in_fast;
						break;
					case 6:
						// Push down animation
						aniId = R.anim.form_push_down_in_fast;
						break;
					case 7:
						// Rotate animation
						aniId = R.anim.form_rotate_in_fast;
						break;
				}
				break;
			case 2:
				switch (kind) {
					case 1:
						// Fade in animation
						aniId = R.anim.form_fade_in_slow;
						break;
					case 2:
						// Zoom enter animation
						aniId = R.anim.form_zoom_enter_slow;
						break;
					case 3:
						// Slide left in animation
						aniId = R.anim.form_slide_left_in_slow;
						break;
					case 4:
						// Slide right in animation
						aniId = R.anim.form_slide_right_in_slow;
						break;
					case 5:
						// Push up animation
						aniId = R.anim.form_push_up_in_slow;
						break;
					case 6:
						// Push down animation
						aniId = R.anim.form_push_down_in_slow;
						break;
					case 7:
						// Rotate animation
						aniId = R.anim.form_rotate_in_slow;
						break;
				}
				break;
		}

		return aniId;
	}

	/**
	 * 값에 따라 닫힐때 애니매이션 값을 설정해준다.
	 *
	 * @param speed 설정값(Normal 0, Fast 1, Slow 2)
	 * @param kind 애니매이션 종류
	 * @return 값에 따른 애니매이션 리소스 ID (없으면 0)
	 */
	private int getExitAnimation(int speed, int kind) {
		// Mirrors getEnterAnimation with the out and exit resources, and returns 0 for any speed
		// or kind outside the tables.
		int aniId = 0;

		int exit = -1;
		switch (speed) {
			case 0:
				exit = 0;
				break;
			case 1:
				exit = 1;
				break;
			case 2:
				exit = 2;
				break;
		}

		switch (exit) {
			case 0:
				switch (kind) {
					case 1:
						// Fade out animation
						aniId = R.anim.form_fade_out;
						break;
					case 2:
						// Zoom exit animation
						aniId = R.anim.form_zoom_exit;
						break;
					case 3:
						// Slide left out animation
						aniId = R.anim.form_slide_left_out;
						break;
					case 4:
						// Slide right out animation
						aniId = R.anim.form_slide_right_out;
						break;
					case 5:
						// Push up animation
						aniId = R.anim.form_push_up_out;
						break;
					case 6:
						// Push down animation
						aniId = R.anim.form_push_down_out;
						break;
					case 7:
						// Rotate animation
						aniId = R.anim.form_rotate_out;
						break;
				}
				break;
			case 1:
				switch (kind) {
					case 1:
						// Fade out animation
						aniId = R.anim.form_fade_out_fast;
						break;
					case 2:
						// Zoom exit animation
						aniId = R.anim.form_zoom_exit_fast;
						break;
					case 3:
						// Slide left out animation
						aniId = R.anim.form_slide_left_out_fast;
						break;
					case 4:
						// Slide right out animation
						aniId = R.anim.form_slide_right_out_fast;
						break;
					case 5:
						// Push up animation
						aniId = R.anim.form_push_up_out_fast;
						break;
					case 6:
						// Push down animation
						aniId = R.anim.form_push_down_out_fast;
						break;
					case 7:
						// Rotate animation
						aniId = R.anim.form_rotate_out_fast;
						break;
				}
				break;
			case 2:
				switch (kind) {
					case 1:
						// Fade out animation
						aniId = R.anim.form_fade_out_slow;
						break;
					case 2:
						// Zoom exit animation
						aniId = R.anim.form_zoom_exit_slow;
						break;
					case 3:
						// Slide left out animation
						aniId = R.anim.form_slide_left_out_slow;
						break;
					case 4:
						// Slide right out animation
						aniId = R.anim.form_slide_right_out_slow;
						break;
					case 5:
						// Push up animation
						aniId = R.anim.form_push_up_out_slow;
						break;
					case 6:
						// Push down animation
						aniId = R.anim.form_push_down_out_slow;
						break;
					case 7:
						// Rotate animation
						aniId = R.anim.form_rotate_out_slow;
						break;
				}
				break;
		}

		return aniId;
	}

	/**
	 * Any pending wait window is hidden first. A file found on disk is opened by its path; a
	 * missing name ending in qpm or QPM raises an alert. Any other name is read as a stream from
	 * the current document.
	 */
	private void openChildModel(String strFileName, String strSendData, String strReceiveVar) {

		showWaitWindow(false);

		// (ANDROID) 인식가능한 모든 경로
		File file =  getChildModelFile(strFileName);
		if ( file.exists() && file.isFile() ) {
			openThreadChildModel(file.getPath(), strSendData, strReceiveVar, null, m_objEnvironmentInfo);

		} else if ( strFileName.endsWith("qpm") || strFileName.endsWith("QPM") ) {
			String strMsg = strFileName+" "+getText(R.string.msg_menumanageractivity_2).toString();
			MessageDialog.showAlertDialog(this, getText(R.string.msg_alarm).toString(), strMsg);

		} else {

			// 문서에서 스트림을 얻어 처리
			openThreadChildModel(strFileName, strSendData, strReceiveVar, m_objDocument.getInputStream(strFileName), m_objEnvironmentInfo);
		}
	}

	/** 자식 MODEL을 연다. */
	@Override
	protected void openChildActivity(String strFileName, String strSendData, String strModalInfo) {

		// A non-zero map type always opens MapModelActivity; otherwise horizontal forms use
		// LandScapeMapModelActivity.
		Intent intent;

		if( 0 != m_objEnvironmentInfo.getMapType() )
		{
			intent = new Intent(this, MapModelActivity.class);
		}
		else if( m_objDocument != null && m_objDocument.getFrameAttrib().isHorizontalView() )
		{
			intent = new Intent(this, LandScapeMapModelActivity.class);
		}
		else
		{
			intent = new Intent(this, MapModelActivity.class);
		}

		intent.putExtra("_BKMODELNAME", strFileName);

		intent.putExtra("EnvInfo", m_objEnvironmentInfo);

		if (m_objDocument != null) {

			// Variables are serialized from this document, and its file path becomes the child's
			// parent key, so the child can find this document in ScriptRepository.
			String strInputTable = (new ConnectionModel()).makeSendDataString(strSendData, m_objDocument);
			intent.putExtra("BKMODELREFVARINFO", strInputTable);
			intent.putExtra("_BKPARENTDOC", m_objDocument.getFilePath());

			if (!StringLib.isEmpty(strModalInfo)) {

				// modal이 아닐경우에만 부모의 Scale을 저장한다.
				if (!m_objDocument.isModalAtivity()) {
					// The parent scale is saved only when a non-modal form opens a modal one; a
					// modal opening another modal keeps the earlier saved value.
					GraphicLib.s_fParentsScale = GraphicLib.s_fScale;
				}
				intent.putExtra("_BKMODELMODAL", strModalInfo);
			}
		}

		// Request code 1 is handled by the first branch of onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is a child form coming back. Returned variables and any parent save query
		// are applied, then the view is bound again, its scale restored and the layout rebuilt.
		// The e-book flag follows the current document's extension, so returning to a .QEB form
		// turns e-book mode back on.
		if (requestCode == 1) {

			if (99999 == requestCode) {
				forceEngineExit();
			}

			if (null != data) {

				Bundle extras = data.getExtras();

				if (null != extras) {

					m_strRefVarInfo = extras.getString("BKMODELREFVARINFO");

					(new ConnectionModel()).setSendDataInfo(m_strRefVarInfo, m_objDocument);
					String strParentSaveQuery = extras.getString("ParentSaveQuery");
					if (strParentSaveQuery != null && strParentSaveQuery.length() > 0) {
						m_objDocument.getActionManager().applyParentSaveQuery(strParentSaveQuery);
					}
				}
			}

			LauncherApplication.getInstance().setModelView(m_objModelView);
			m_objModelView.restoreScaleStaus();

			if( m_objDocument.getFilePath().endsWith(".QEB") ) {
				m_objEnvironmentInfo.setEbook(true);
			} else {
				m_objEnvironmentInfo.setEbook(false);
			}

			m_objModelView.setInitLayout(this);

			m_objModelView.changeLayout(this, true, false);
			return;
		} 
		else if (m_objQRCodeManager != null && m_objQRCodeManager.isQRCodeAction(requestCode)) {
			m_objQRCodeManager.updateQRCodeAction(requestCode, resultCode, data);
			return;
		}
		else if (Activity.RESULT_OK == resultCode && null != data) {
			Bundle extrasdata = data.getExtras();
			if (null != extrasdata && requestCode != 16) {
				// 19: import an Excel file into the Action atom named by SMART_VAR.
				if ( 19 == requestCode ) {
					String strFilePath = extrasdata.getString("SELECT_PATH");
					String strVarname = extrasdata.getString("SMART_VAR");

					Action objAction = (Action)m_objDocument.getAtomByVarName(strVarname);
					objAction.OnImportExcel(strFilePath);
				}

				else if ( 10 == requestCode ) {
					// 10: a picked image is added to its Signal atom through signalEventProc.
					String strSignalInfo = extrasdata.getString("SIGNAL_INFO");
					String strFilePath = extrasdata.getString("SELECT_PATH");
					signalEventProc(strFilePath, strSignalInfo);

				}

				else if ( 23 == requestCode ) {

					// 23: results of an external program or engine. SSL_INFO "0" raises script
					// event 96 with "SSL", any other non-empty value raises it with the value
					// itself. A non-empty MBIZ_RESULT raises event 96 again with the result.
					try {
						String strBizResult = null;

						String strSSLInfo = extrasdata.getString("SSL_INFO");
						if( !StringLib.isEmpty(strSSLInfo) ) {
							if ( strSSLInfo.equals("0")) {
								String[] sParams = {"SSL"};
								getDocument().executeScriptAction(-1,96,sParams,true);
							} else if ( !strSSLInfo.equals("0") ) {
								String[] sParams = {strSSLInfo};
								getDocument().executeScriptAction(-1,96,sParams,true);
							}
						}

						strBizResult = extrasdata.getString("MBIZ_RESULT");
						if( !StringLib.isEmpty(strBizResult) ) {
							String[] sParams = {strBizResult};
							getDocument().executeScriptAction(-1,96,sParams,true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				else if (14 == requestCode) {
					// 14: scanned image bytes go to the selected row's view when the Scan atom
					// lives in a scroll, otherwise to the atom. A missing file clears the value,
					// and script event 96 then runs with "SCAN".
					String strVarname = extrasdata.getString("SCAN_VAR");
					Scan objAtom = (Scan)m_objDocument.getAtomByVarName(strVarname);

					String strFileName = extrasdata.getString("IMAGE_FILE");
					File objFile = new File(strFileName);
					byte[] arrByte = FileLib.getByteArray(objFile);

					Scrollable objScroll = objAtom.getScrollAtom();
					if (objFile.exists()) {
						if (objScroll != null) {
							((ScanofAtom)objScroll.getAtomView(objAtom, objScroll.getSelectedRow())).setImage(arrByte);
						}
						else {
							objAtom.setValue(arrByte);
						}
					}
					else {
						objAtom.setValue((byte[])null);
					}

					String[] sScriptParams2 = {"SCAN"};
					getDocument().executeScriptAction(-1,96,sScriptParams2,true);
				}

				else if (56 == requestCode) {
					// 56: the same file handling for a VerbalITT atom, with no scroll or script
					// step.
					String strVarname = extrasdata.getString("SCAN_VAR");
					VerbalITT objAtom = (VerbalITT)m_objDocument.getAtomByVarName(strVarname);

					String strFileName = extrasdata.getString("IMAGE_FILE");
					File objFile = new File(strFileName);
					byte[] arrByte = FileLib.getByteArray(objFile);
					if (objFile.exists()) {
						objAtom.setValue(arrByte);
					}
					else {
						objAtom.setValue((byte[])null);
					}
				}
				else if (384 == requestCode) {
					// 384 connects the Bluetooth atom to the chosen device address. 385 opens the
					// device list, whose answer comes back as 384.
					String strVarname = extrasdata.getString("BLUETOOTH_VAR");
					BlueTooth objAtom = (BlueTooth)m_objDocument.getAtomByVarName(strVarname);
					String address = extrasdata.getString(BluetoothState.EXTRA_DEVICE_ADDRESS);
					objAtom.getM_wndAtom().getM_BlueToothSPP().connect(address);
				}
				else if (385 == requestCode) {
					String strVarname = extrasdata.getString("BLUETOOTH_VAR");
					BlueTooth objAtom = (BlueTooth)m_objDocument.getAtomByVarName(strVarname);
					Intent intent = new Intent(objAtom.getDocument().getActivityCtx(), DeviceList.class);
					intent.putExtra("BLUETOOTH_VAR", objAtom.getAttrib().getProperVar());
					((Activity)objAtom.getDocument().getActivityCtx()).startActivityForResult(intent, 384);
				}
				else if( 18 == requestCode && extrasdata.getString("SELECT_PATH") != null && extrasdata.getString("SMART_VAR") != null ) {

					 // 18: only when both the path and the variable are present is the path set on
					 // the SmartAttach atom.
					 String strFilePath = extrasdata.getString("SELECT_PATH");
					 String strVarname = extrasdata.getString("SMART_VAR");

					 SmartAttach objSmartAttach = (SmartAttach)m_objDocument.getAtomByVarName(strVarname);
					 objSmartAttach.setFilePath(strFilePath);
				}
				else if( 13 == requestCode ) {

					// 13: a camera image goes to the atom recorded in the document's activity
					// event info.
					String strCameraFile = extrasdata.getString("CAMERA_FILE");

					if( !StringLib.isEmpty( strCameraFile ) ) {
						signalEventProc(strCameraFile, m_objDocument.getActivityEventInfo());
					}
				}
				else if (31 == requestCode) {
					String strVarname = extrasdata.getString("SCAN_VAR");
					WebIFrame objAtom = (WebIFrame)m_objDocument.getAtomByVarName(strVarname);

					String strFileName = extrasdata.getString("IMAGE_FILE");
					File objFile = new File(strFileName);
					FileLib.getByteArray(objFile);
					objFile.exists();
				}
				else if (1003 == requestCode) { // 카카오페이 - 결과반환
					// 1003 and 40: payment results are handed to their atoms when found; unknown
					// variables are skipped.
					int PaymentResultFlag = extrasdata.getInt("PAYMENT_RESULT_FLAG");
					String strAtomVar = extrasdata.getString("PAYMENT_INFO");
					String strVarName = extrasdata.getString("KAKAOPAY_VAR");
					KakaoPayAtom objAtom = (KakaoPayAtom)m_objDocument.getAtomByVarName(strVarName);

					if(objAtom != null)
						objAtom.setstrVarinfo(strAtomVar, PaymentResultFlag);
				}
				else if (40 == requestCode) { // PG페이 - 결과반환
					String strAtomVar = extrasdata.getString("PG_VAR");
					PGAtom objAtom = (PGAtom)m_objDocument.getAtomByVarName(strAtomVar);
					String strVarName = extrasdata.getString("PG_RESULT");

					if(objAtom != null)
						objAtom.setstrVarinfo(strVarName);
				}
			} else {

				if (16 == requestCode) {

					// 16: the gallery URI is converted to a file and added as a signal image. An
					// IOException from the canonical path drops the result without a message.
					Uri uri = data.getData();
					if (uri != null) {
						File file = UriLib.convertImageUriToFile(uri, this);
						if( file != null ) {
							try {
								signalEventProc(file.getCanonicalPath(), m_objDocument.getActivityEventInfo());
							} catch (IOException e) {
							}
						}
					}
				}
				else if( 15 == requestCode ) {

					// 15: the converter is called with a null URI and supplies the file itself.
					File file = UriLib.convertImageUriToFile(null, this);
					if( file != null ) {
						try {
							signalEventProc(file.getCanonicalPath(), m_objDocument.getActivityEventInfo());
						} catch (IOException e) {
						}
					}
				}
			}
		} else if (requestCode == 1001) {
			// 권한 요청 결과가 돌아오면 위치 개체를 다시 초기화한다.
			for( Atom objAtom : m_objDocument.getAtomByOrder() ) {
				if (objAtom == null) continue;

				if (objAtom.getClass() == LocAddr.class) {
					objAtom.initAtom();
				}
			}
		}

		// 인앱결제 - 결과반환
		if (requestCode == 1002) {
			// 1002 sits outside the chain above, so it is checked for every result code. RESULT_OK
			// raises script event 1517 with the product id. RESULT_CANCELED raises 1518 with a
			// cancel text, and any other code raises 1518 with a reason that reads as user cancel
			// for RESULT_FIRST_USER.
			Bundle extrasdata = data.getExtras();
			String strAtomVar = extrasdata.getString("atomVar");
			InAppBillingAtom objAtom    = (InAppBillingAtom) m_objDocument.getAtomByVarName(strAtomVar);
			if (objAtom == null) return;

			if (resultCode == Activity.RESULT_OK) {

				String itemId = extrasdata.getString("productId");
				String message = extrasdata.getString("productTitle");
				if (objAtom != null) {
					String[] sParams = {itemId};
					if(-1 != objAtom.getDocument().executeScriptAction(objAtom.getScriptIndex(), 1517, sParams, true)) {
						Log.i("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_SUCESSED excuteScriptAction");
					}
				}
			} else if( resultCode == Activity.RESULT_CANCELED) {
				if(objAtom != null) {
					String[] sParams = {"사용자취소"};
					if(-1 != objAtom.getDocument().executeScriptAction(objAtom.getScriptIndex(), 1518, sParams, true)) {
						Log.i("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction");
					}
				}
			} else {
				String reason = "기타이유";
				if(resultCode == RESULT_FIRST_USER) {
					reason = "사용자 취소";
				}

				if(objAtom != null) {
					String[] sParams = {reason};

					if(-1 != objAtom.getDocument().executeScriptAction(objAtom.getScriptIndex(), 1518, sParams, true)) {
						Log.i("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction");
					}
				}
			}
		}

		// Multimedia Event
		if( 1004 == requestCode ||
				1005 == requestCode ||
				1006 == requestCode ) {
			// 1004 to 1006: the picked media URI goes to the MultiMediaAtom named in the extras,
			// only on RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();

				String strVarname = extras.getString("MULTIMEDIA_VAR");
				Uri fileUri = (Uri) extras.getParcelable("MULTIMEDIA_URI") ;

				MultiMediaAtom objMultiMedia = (MultiMediaAtom)m_objDocument.getAtomByVarName(strVarname);
				objMultiMedia.setGalleryPicMedia(fileUri);
			}
		}

	}

	/**
	 * The atom name is the part of imageVarName before the first '$'; for example "SIGN$2" looks
	 * up SIGN and passes the full "SIGN$2" with the file to addItem. Nothing happens when either
	 * string is empty or the atom is missing.
	 */
	private void signalEventProc(String strImageFile, String imageVarName) {

		if( !StringLib.isEmpty(imageVarName) && !StringLib.isEmpty(strImageFile) ) {
			String strSignalVar = imageVarName.split("[$]")[0];			
			Atom objAtom = m_objDocument.getAtomByVarName(strSignalVar);
			if (objAtom != null) {
				Signal objSignal = (Signal) objAtom;
				objSignal.addItem(strImageFile, imageVarName);
			}
		}
	}

	/** 팝업입력창 불러오기 */
	protected void openDualView(MotionEvent event) {

		// Acts only after a hit test marked an atom, and clears that mark at the end. For a
		// focused Input, the alternate view comes from the selected scroll row or from the input
		// itself. Smart input forms move the input bar; an empty popup input opens the double-tap
		// editor. Other inputs open the dual view when already in input mode, or once focus gain
		// does not return -1.
		if (m_objDocument != null && m_objDocument.isAtomHitTest()) {
			
			Atom objAtom = m_objDocument.getFocusAtom();
			if (objAtom instanceof Input) {

				Input objInput = (Input)objAtom;
				AlterView objAlterInput = null;
				
				Scrollable objScroll = objAtom.getScrollAtom();
				if (objScroll != null) {					
					objAlterInput = (AlterView)objScroll.getAlterView(objInput, objScroll.getSelectedRow());
					
				} else {					
					objAlterInput = (AlterView)objInput.getAlterView();
				}

				if (objAlterInput != null) {

					if ( isUseSmartInput() ) {
						m_objInputBar.gotoFocusAtom(objInput);
					}
					
					// 팝업입력이고 값이 없는 경우
					else if (objInput.getIsPopup() && StringLib.isEmpty(objAlterInput.getValue() )) {

						if (-1 != objInput.focusGainProc(objInput.getControl())) {
							m_objModelView.doubleTapInput(objInput);
						}
					}

					else {

						if (DisplayMode.getDisplayMode() == DISPLAY_MODE.DISPLAY_INPUT) {
							m_objModelView.openDualView();
						}
						else if (-1 != objInput.focusGainProc(objInput.getControl())) {
							m_objModelView.openDualView();
						} 
					}
				}
			}

			m_objDocument.setAtomHitTest(false);
		}
	}

	@Override
	protected void toggleDisplayModeStatus() {

		// The view follows whatever mode the base class has just toggled to.
		super.toggleDisplayModeStatus();

		DISPLAY_MODE eMode = DisplayMode.getDisplayMode();
		m_objModelView.setDisplayMode(eMode);
	}

	public void prevFocusAtom() {
		Atom objAtom = getPrevFocusAtom();
		if (objAtom != null) {
			gotoFocusAtom(objAtom);
		}
	}

	public void nextFocusAtom() {
		Atom objAtom = getNextFocusAtom();
		if (objAtom != null) {
			gotoFocusAtom(objAtom);
		}
	}

	protected Atom getPrevFocusAtom() {
		// Neighbours come from the document's dual atom order relative to the current focus; a
		// null result leaves the focus unchanged.
		return m_objDocument.getDualAtom().getPrev(m_objDocument.getFocusAtom());
	}

	protected Atom getNextFocusAtom() {
		return m_objDocument.getDualAtom().getNext(m_objDocument.getFocusAtom());
	}

	public void gotoFocusAtom(Atom objAtom) {
		if (objAtom != null) {

			objAtom.setFocusAtom();
		}
	}

	protected void showBackPressedMessage() {

		// Confirmation dialog used while the program is in the change state. OK resets the status,
		// finishes and plays the close transition; Cancel only closes the dialog.
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);  
		
		builder.setTitle(getText(R.string.msg_alarm).toString());
		builder.setMessage(getText(R.string.msg_modelactivity_2).toString());
		final Context objContext = this;
		builder.setPositiveButton(android.R.string.ok,
			new DialogInterface.OnClickListener() {  
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
					
					((Activity) objContext).finish();

					// 닫힐때 애니매이션
					if (m_arFormAnimation != null) {
						((Activity) objContext).overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
					}
				}  
		});  
		builder.setNegativeButton(android.R.string.cancel,
			new DialogInterface.OnClickListener() {  
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}  
		});  
		
		builder.show();
	}
	
	protected void showProgressDialog() {

		try {
			// Shows and then dismisses the shared wait dialog of the document's activity;
			// exceptions are only printed.
			EngineWaitDialog progressDialog = EngineWaitDialog.getInstance(m_objDocument.getActivityCtx());
			progressDialog.show();
			progressDialog.dismiss();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		// Checks in order: an open smart-input popup is closed first, and in the change state the
		// confirmation dialog decides. Otherwise script event 35 can veto the back press; only
		// when it does not return -1 does the close transition play and the base class finish the
		// screen.
		if (isUseSmartInput() && true == m_objInputBar.isVisiblePopup()) {
			m_objInputBar.showVisiblePopup(false);
			return;
		}

		if( PROGRAM_STATUS.PROGRAM_CHAGNE == ProgramStatus.getProgramStatus() ) {
			showBackPressedMessage();
			return;
		}

		ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);

		if ( -1 != m_objDocument.executeScriptAction(-1, 35, null, true) ) {

			m_objDocument.executeScriptAfterAction(-1, 35, null);

			// 닫힐때 애니매이션
			if (m_arFormAnimation != null) {
				overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
			}
			
			super.onBackPressed();
		}
	}

	// 디바이스의 메뉴버튼 누를때 메뉴를 구성한다.
	@Override
	public boolean onPrepareOptionsMenu (Menu menu){
		// 마켓버전일 경우에만 메뉴를 보여준다.
		if (m_objEnvironmentInfo.isShowMarket()) {
			// The options menu is shown only in market builds; returning false hides it.
			return m_objControlBar.prepareOptionsMenu(menu);
		}
		else {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return m_objControlBar.optionsItemSelected(item);
	}

	/** 엔진 강제종료 */
	@Override
	public void forceEngineExit() {

		// Sets result code 99999 and asks KillApplication to end the application; the uncaught
		// exception handler also ends up here.
		setResult(99999);
		KillApplication.requestKillApplication(this);
	}

	//////////////////<<< START - 제스처 >>>////////////////////

	// 제스처 초기화
	private void initTouchEvent() {
		// Fills both pointer slots so onMultiTouchEvent can write coordinates into them. It runs
		// after a successful openModel.
		touchDown[0] = new Point(0,0);
		touchDown[1] = new Point(0,0);
		touchMove[0] = new Point(0,0);
		touchMove[1] = new Point(0,0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch event passes through here before the views. The current position is stored.
		// ACTION_DOWN also stores the start point used by the flip check, and every ACTION_UP runs
		// document animation trigger 11.
		mCurrentTouchX = ev.getX();
		mCurrentTouchY = ev.getY();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mFirstTouchX = mCurrentTouchX;
			mFirstTouchY = mCurrentTouchY;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			m_objDocument.executeAnimation(11);
		}

		// Flip handling needs a flip view, a horizontal drag past FLIP_EVENT_RANGE and a form
		// without form animation. The event still continues to the checks below and to the views.
		if ( mFlipView != null  && isFlipEvent() && m_objDocument.getFrameAttrib().getFormAnimation() == 0) {
			flipEventProcess(ev);
		}


		// Outside e-books, a touch on an atom is routed by its type. An enabled plain Input with
		// an alternate view gets a click on that view; otherwise an enabled Input is focused
		// through the smart input bar.
		if (false==m_objEnvironmentInfo.isEbook()) {

			Atom objHitTestAtom = m_objModelView.getHitTestAtom(ev);
			if (objHitTestAtom != null) {
				
				Atom objFocusAtom = m_objDocument.getFocusAtom();
				if (objFocusAtom != null) {
					
					objFocusAtom.isClassOf(MapViewAtom.class);

					if (objHitTestAtom.getAlterView() != null && !objHitTestAtom.getAttrib().isDisable() && objHitTestAtom.getClass() == Input.class ) {

						objHitTestAtom.getAlterView().performClick();
					}
				
					else if (m_objInputBar != null && !objHitTestAtom.getAttrib().isDisable() && objHitTestAtom.getClass() == Input.class) {

						m_objInputBar.setClick(true);
						m_objInputBar.gotoFocusAtom(objHitTestAtom);
					}

					// 최대 길이까지 입력된 값이 변경된 입력 개체는 클릭 상태로 표시
					if (objFocusAtom.getClass() == Input.class) {
						// Example: max length 4 and text "1234" after a change, outside a scroll,
						// marks the focused input as clicked.
						Input objFocusInput = (Input)objFocusAtom;
						if (objFocusInput.getControl().isValueChanged()
								&& objFocusInput.getControl().getMaXLengsh() == objFocusInput.getControl().getText().toString().length()
								&& objFocusInput.getScrollAtom() == null) {
							objFocusInput.setInputClick(true);
						}
					}
				}

				// Script event 44 receives action, x and y for DOWN and UP. It is skipped when the
				// hit atom, or any atom under the finger, is Action, Combo, Check, Radio, DateAtom
				// or WebMedia, so those keep their own handling.
				if (!(objHitTestAtom instanceof Action) && !(objHitTestAtom instanceof Combo)
						&& !(objHitTestAtom instanceof Check) && !(objHitTestAtom instanceof Radio)
						&& !(objHitTestAtom instanceof DateAtom) && !(objHitTestAtom instanceof WebMedia)) {

					boolean isNoneButtonClick = true;
					for (Atom objTempAtom : m_objModelView.getHitTestAtoms(ev)) {
						if (objTempAtom instanceof Action || objTempAtom instanceof Combo
								|| objTempAtom instanceof Check || objTempAtom instanceof Radio
								|| objTempAtom instanceof DateAtom || objTempAtom instanceof WebMedia)
							isNoneButtonClick = false;
					}

					 if (isNoneButtonClick && (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP)) {
						 String[] sScriptParams2 = new String[3];
						 sScriptParams2[0] = ev.getAction() + "";
						 sScriptParams2[1] = (int) ev.getX() + "";
						 sScriptParams2[2] = (int) ev.getY() + "";
						 m_objDocument.executeScriptAction(-1, 44, sScriptParams2, false);
					}

				}

			} else {
				// Outside e-books, DOWN and UP on empty space raise script event 44 with the same
				// three values.
				if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
					String[] sScriptParams2 = new String[3];
					sScriptParams2[0] = ev.getAction() + "";
					sScriptParams2[1] = (int) ev.getX() + "";
					sScriptParams2[2] = (int) ev.getY() + "";
					m_objDocument.executeScriptAction(-1, 44, sScriptParams2, false);
				}
			}
		}

		// A multi-line Input inside a scroll atom receives MOVE events directly once the finger is
		// more than 50 px from where the first MOVE was recorded. Returning true then skips the
		// gesture detector and the views.
		Atom objScrollOfAtom = m_objModelView.getHitScrollOfAtom(ev);
		if (objScrollOfAtom instanceof Scrollable) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {

				if (mCurrentMoveX == -1 && mCurrentMoveY == -1) {
					mCurrentMoveX = ev.getX();
					mCurrentMoveY = ev.getY();
				}

				// 스크롤 안의 여러 줄 입력 개체는 직접 터치 이벤트를 전달한다.
				if (Math.abs(mCurrentMoveX - mCurrentTouchX) > 50 || Math.abs(mCurrentMoveY - mCurrentTouchY) > 50) {
					Scrollable scroll = (Scrollable) objScrollOfAtom;
					Atom objHitTestAtom = scroll.getHitTestAtomRect((int) ev.getX(), (int) ev.getY());
					int nIndex = scroll.getHitTestRow();
					if (objHitTestAtom != null && objHitTestAtom.getScrollAtom() != null
							&& objHitTestAtom instanceof Input && ((InputAttrib)objHitTestAtom.getAttrib()).getIsMultiline()) {
						Log.i(objHitTestAtom.getAttrib().getProperVar(), "" + nIndex);
						((EditofAtom) scroll.getAtomView(objHitTestAtom, nIndex)).onTouchEvent(ev);
						return  true;
					}
				}
			}
		}

		// Reset on lift, so the next gesture records a fresh first MOVE point.
		if(ev.getAction() == MotionEvent.ACTION_UP) {
			mCurrentMoveX = -1;
			mCurrentMoveY = -1;
		}

		// Gestures are detected after the custom handling above; super still dispatches the event
		// to the views.
		m_objGestureDetector.onTouchEvent(ev);

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returns true so the detector keeps reporting the rest of the gesture.
		if (mPageCurlView != null) {
			mPageCurlView.onFingerDown(arg0.getX(), arg0.getY());
		}

		return true;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

		if (arg0 == null || arg1 == null)
			return false;

		if (arg0 == null || arg1 == null)
			return false;

		// A start 30 px or more right of or below the end (a swipe left or up) slides tabs, e-book
		// slide images and document viewers with +1; the opposite swipe uses -1. Example: rawX 500
		// to 460 is 40 > 30, so +1. The tab is found under the end point, the images under the
		// start point. Every path returns false.
		if( 30 < (arg0.getRawX() - arg1.getRawX()) || 30 < (arg0.getRawY() - arg1.getRawY()) ) {
			Atom objAtom = m_objModelView.getHitScrollOfAtom(arg1);
			if (null != objAtom && objAtom instanceof TabView) ((TabView) objAtom).setSlidingTab(1 );

			// Ebook 이미지 슬라이드
			objAtom = m_objModelView.getHitTestAtom(arg0);
			if( null != objAtom && objAtom.isClassOf(EBookSlideImage.class) ) {
				((EBookSlideImage)objAtom).setSliding(1);
			}

			// ExternDocumentViewer
			objAtom = m_objModelView.getHitTestAtom(arg0);
			if( null != objAtom && objAtom.isClassOf(ExternDocumentViewer.class) ) {
				((ExternDocumentViewer)objAtom).setSliding(1);
			}

			return false;
		}

		if( 30 < (arg1.getRawX() - arg0.getRawX()) || 30 < (arg1.getRawY() - arg0.getRawY()) ) {
			Atom objAtom = m_objModelView.getHitScrollOfAtom(arg1);
			if (null != objAtom && objAtom instanceof TabView) ((TabView) objAtom).setSlidingTab(-1 );

			// Ebook 이미지 슬라이드
			objAtom = m_objModelView.getHitTestAtom(arg0);
			if( null != objAtom && objAtom.isClassOf(EBookSlideImage.class) ) {
				((EBookSlideImage)objAtom).setSliding(-1);
			}

			// ExternDocumentViewer
			objAtom = m_objModelView.getHitTestAtom(arg0);
			if( null != objAtom && objAtom.isClassOf(ExternDocumentViewer.class) ) {
				((ExternDocumentViewer)objAtom).setSliding(-1);
			}

			return false;
		}

		return false;
	}


	/**
	 * Variant of showFlipView that removes the page curl view at the first and last page and adds
	 * the flip view at full size.
	 */
	public void showFlipView1() {

		mFlipView.setInitPosition(mFirstTouchX, mFirstTouchY, mFlipDirection);
		boolean isRemovedView = true;

		if (mFlipView.getParent() != null && EbookInfo.s_nPage == 1) {

			if (mFlipDirection == FLIP_PREVIOUS) {
				((FrameLayout) mFlipView.getParent()).removeView(mPageCurlView);
			} else {
				isRemovedView = false;
			}
		} else if (mFlipView.getParent() != null && EbookInfo.s_nPage == EbookInfo.s_nAllPage && mFlipDirection == FLIP_NEXT) {
			((FrameLayout) mFlipView.getParent()).removeView(mPageCurlView);
		} else {
			isRemovedView = false;
		}

		if (mFlipView.getVisibility() == View.INVISIBLE && !isRemovedView) {
			mFlipView.setVisibility(View.VISIBLE);
			m_objModelView.setVisibility(View.INVISIBLE);
		} else {
			addContentView(mFlipView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Prepares the flip view at the touch start. Flipping back on page 1, or forward on the last
	 * page, detaches the flip view. A hidden but attached flip view is shown and the form hidden;
	 * otherwise the flip view is added, centered at form size.
	 */
	public void showFlipView() {

		mFlipView.setInitPosition(mFirstTouchX, mFirstTouchY, mFlipDirection);

		boolean isRemovedView = true;

		// 처음 또는 끝 페이지에서 넘기는 방향에 따라 플립뷰를 떼어낸다.
		if (mFlipView.getParent() != null && EbookInfo.s_nPage == 1) {

			if (mFlipDirection == FLIP_PREVIOUS) {
				((FrameLayout) mFlipView.getParent()).removeView(mFlipView);
			} else {
				isRemovedView = false;
			}
		} else if (mFlipView.getParent() != null && EbookInfo.s_nPage == EbookInfo.s_nAllPage && mFlipDirection == FLIP_NEXT) {
			((FrameLayout) mFlipView.getParent()).removeView(mFlipView);
		} else {
			isRemovedView = false;
		}

		if (mFlipView.getVisibility() == View.INVISIBLE && !isRemovedView) {
			mFlipView.setVisibility(View.VISIBLE);
			m_objModelView.setVisibility(View.INVISIBLE);
		} else {
			int nWidth = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
			int nHeight = m_objDocument.getFirstView().getViewAttrib().getFormHeight();

			getResources().getConfiguration();

			DisplayMetrics dm = new DisplayMetrics();
			((Activity) ContextApplication.getInstance().getActivityContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int nDisWidth = dm.widthPixels;
			int nDisHeight = dm.heightPixels;

			RelativeLayout.LayoutParams rParams;

			// Flip View의 형상 사이즈 가로
			if (m_objDocument.getFrameAttrib().isHorizontalView()) {

				// Horizontal forms swap width and height, and the margins center the view only
				// when it fits. Example: display height 1920 and form height 1600 at scaleY 1.0
				// give a top margin of (1920 - 1600) / 2 = 160.
				rParams = new RelativeLayout.LayoutParams((int) (nHeight * GraphicLib.s_fScale), (int) (nWidth * GraphicLib.s_fScaleY));
				if (nDisHeight >= (int) (nWidth * GraphicLib.s_fScaleY)) rParams.topMargin = (nDisHeight - (int) (nWidth * GraphicLib.s_fScaleY)) / 2;
				if (nDisWidth >= (int) (nHeight * GraphicLib.s_fScale)) rParams.leftMargin = (nDisWidth - (int) (nHeight * GraphicLib.s_fScale)) / 2;
			} else {
				rParams = new RelativeLayout.LayoutParams((int) (nWidth * GraphicLib.s_fScale), (int) (nHeight * GraphicLib.s_fScaleY));
				if (nDisHeight >= (int) (nHeight * GraphicLib.s_fScaleY)) rParams.topMargin = (nDisHeight - (int) (nHeight * GraphicLib.s_fScaleY)) / 2;
				if (nDisWidth >= (int) (nWidth * GraphicLib.s_fScale)) rParams.leftMargin = (nDisWidth - (int) (nWidth * GraphicLib.s_fScale)) / 2;
			}

			addContentView(mFlipView, rParams);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {

		// A long press opens a chart atom only when long presses are enabled; the status returns
		// to waiting either way.
		if (TouchStatus.isEnableLongPress() && m_objModelView != null) {

			Atom objAtom = m_objModelView.getHitTestAtom(e);
			if (objAtom != null && objAtom.isClassOf(ChartAtom.class)) ((ChartAtom)objAtom).onClickProc();
		}

		TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
	}

	/**
	 *  LINK Action
	 */
	public void showLinkAction(String V) {

		// Shows the link type menu for an Input whose link action is set; any other atom is
		// ignored.
		Atom objAtom = m_objDocument.getAtomByVarName(V);
		if (objAtom != null && objAtom instanceof Input) {

			Input input = (Input)objAtom;
			if (input.isLinkAction()) m_objControlBar.showLinkTypeMenu(input);
		}
	}

	/**
	 * 스크롤 시 부모 스크롤이 있는 경우에만 스크롤 개체로 이벤트를 전달한다.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

	    // The page curl, when present, follows the finger. With a parent ScrollPanel, the atom
	    // under the finger decides where scrolling goes: report browses get it directly, other
	    // scroll types use scroll-by-scroll mode. The view is redrawn and false is returned.
	    if (mPageCurlView != null) {
			if (mPageCurlView.getVisibility() == View.INVISIBLE) {
				showFlipView();
			}
			mPageCurlView.onFingerMove(e2.getX(), e2.getY());
		}

		if (m_objModelView.isParentScroll()) { // ParentScrollView가 감지되어 있을경우만
			Atom objAtom = m_objModelView.getHitScrollOfAtom(e2);

			if (objAtom != null) {
				if (objAtom instanceof ReportBrowse) {
					ReportBrowseofAtom browseofAtom = (ReportBrowseofAtom) ((ReportBrowse) objAtom).getBrowseofAtom();
					m_objModelView.setOnBrowseByScroll(browseofAtom);
				} else if (objAtom instanceof ScrollType) {
					m_objModelView.setOnScrollByScroll();
				}
			}
		}

		m_objModelView.invalidate();

	    return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		// A tap on a map atom goes to the map, and the status returns to waiting, which lets
		// onSingleTapConfirmed open the dual view.
		Atom objAtom = m_objModelView.getHitTestAtom(e);
		if (objAtom != null && objAtom.isClassOf(MapViewAtom.class)) {
			((MapViewAtom)objAtom).onTapProc();
		}

		TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		// Sets DOUBLETAP, which keeps openDualView from running on a tap confirmation until the
		// status is set back to waiting.
		Atom objAtom = m_objModelView.getHitTestAtom(e);
		if (objAtom != null) {
			if (objAtom.isClassOf(ChartAtom.class)) ((ChartAtom)objAtom).onDobleTapProc();
			else if (objAtom.isClassOf(MapViewAtom.class)) ((MapViewAtom)objAtom).onDobleTapProc();

		}

		TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_DOUBLETAP);
		return false;
	}

	/**
	 * LINK Action
	 */
	public void inputDoubleTapAction(String V) {

		// For enabled inputs, a link input runs its link action with the double-tap status set;
		// otherwise a touch-enabled input opens the double-tap editor.
		Atom objAtom = m_objDocument.getAtomByVarName(V);
		if (objAtom != null && objAtom instanceof Input) {

			Input input = (Input)objAtom;
			if (!input.getAttrib().isDisable()) {

				if (input.isLinkAction()) {

					TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_DOUBLETAP);

					directLinkAction(input);

				} else if (input.isTouchEnable(objAtom)) {

					m_objModelView.doubleTapInput(input);
				}
			}
		}
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		// Only a tap that leaves the status at waiting opens the dual view.
		if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus())
			openDualView(e);
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	//////////////////<<< END - 제스처 >>>////////////////////

	/** ContextMunu */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// Only numbered scroll labels get a menu: item 100 adds a row and 101 deletes one, at the
		// remembered position.
		if (v.getClass() == LabelNumofAtom.class) {
			menu.add(0, 100, 0, R.string.scroll_row_add);
			menu.add(0, 101, 0, R.string.scroll_row_delete);

			LabelNumofAtom labelNumofAtom = (LabelNumofAtom)v;
			m_nContextScrollRow = labelNumofAtom.getRow();
			m_strContextScrollVar = labelNumofAtom.getScrollVar();
		}
	}

	/** ContextMunu */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Returns false for any other item id, so other handlers can take it.
		boolean bReturn = true;

		Atom objAtom;
		switch (item.getItemId()) {

			case 100:

				objAtom = m_objDocument.getAtomByVarName(m_strContextScrollVar);
				if (objAtom != null && objAtom.isKindOf(Scrollable.class))
					((Scrollable)objAtom).contextMenuProc(true, m_nContextScrollRow);
				break;

			case 101:

				objAtom = m_objDocument.getAtomByVarName(m_strContextScrollVar);
				if (objAtom != null && objAtom.isKindOf(Scrollable.class))
					((Scrollable)objAtom).contextMenuProc(false, m_nContextScrollRow);
				break;

			default:
				bReturn = false;
				break;
		}
		return bReturn;
	}

	/** LINK Action */
	private void directLinkAction(String V) {

		// Runs the link action only for Input atoms that have one; other names are ignored.
		Atom objAtom = m_objDocument.getAtomByVarName(V);

		if (objAtom != null && (objAtom instanceof Input)) {

			Input input = (Input)objAtom;
			if (input.isLinkAction()) {

				directLinkAction(input);
			}
		}
	}

	/** LINK Action */
	private void directLinkAction(Input objInput) {

		// Inside a scroll, the value of the touched row is used. An empty value starts nothing.
		Scrollable objScrollable = objInput.getScrollAtom();
		String sValue;

		if (null != objScrollable) {
			sValue = objScrollable.getTouchValue(objInput);
		}
		else {
			sValue = objInput.getValue();
		}

		if ( !StringLib.isEmpty(sValue) ) {

			// LINK Action
			InputAttrib objInputAttrib = (InputAttrib) objInput.getAttrib();

			directLinkAction(objInputAttrib.getLinkeType(), sValue);
		}
	}

	/** LINK Action */
	private void directLinkAction(int nLinkType, String sValue) {

		// Type 1 dials the number from control bar info 2 and ignores the value. Type 2 dials the
		// value, 3 opens mail to it, 4 opens it on a map and 5 opens it as a web address. Other
		// types do nothing.
		if (1 == nLinkType) {
			String strCompanyNumber = m_objControlBar.getIndividualInfo(2);
			if (StringLib.isEmpty(strCompanyNumber) == false)
				m_objIntentMan.openDial(strCompanyNumber);
		}

		if (2 == nLinkType)
			m_objIntentMan.openDial(sValue);
		else if (3 == nLinkType)
			m_objIntentMan.openEmail(sValue, "", "", "", "");
		else if (4 == nLinkType)
			m_objIntentMan.openMapString(sValue);
		else if (5 == nLinkType)
			m_objIntentMan.openWebString(sValue);
	}

	/**
	 * Opens the chart screen with the browse and action variable names it should read.
	 */
	private void openChart(String browseVar, String actionVar) {
		Intent intent = new Intent(this, ChartGLActivity.class);
		intent.putExtra("BROWSE_VAR", browseVar);
		intent.putExtra("ACTION_VAR", actionVar);

		startActivity(intent);
	}

	public void reportProc(String strFileName, String strFileType) {

		// Resolves the target path. Names with @PATH: or @path:, or without any slash, go below
		// the project folder, or the deploy folder when there is no project. Other paths are put
		// under external storage unless they already contain sdcard or storage. Example:
		// "/Pictures/a.png" becomes <external storage>/Pictures/a.png.
		if (-1 < strFileName.indexOf("@PATH:") || -1 < strFileName.indexOf("@path:") || !strFileName.contains("/")) {
			if ( !StringLib.isEmpty(strFileName) )
				strFileName = StringLib.getPathString(StringLib.removePQPath(strFileName));

			if ( !StringLib.isEmpty(strFileName) ) {

				String strProjectName = m_objEnvironmentInfo.getProjectName();
				if( !StringLib.isEmpty(strProjectName) ) {
					strFileName = FileLib.getProjectPath(strProjectName) + "/" + strFileName;
				} else {
					strFileName = FileLib.getDeployPath() + "/" + strFileName;
				}
			}
		} else {

			if( ! strFileName.contains("sdcard") && ! strFileName.contains("storage") ) {

				if( strFileName.startsWith("/") ) {
					strFileName = Environment.getExternalStorageDirectory() + strFileName;
				} else {
					strFileName = Environment.getExternalStorageDirectory() + "/" + strFileName;
				}
			}
		}

		// FrameLayout02 is drawn into a bitmap of its measured size. PNG is used only for type
		// "png"; anything else is written as JPEG at quality 80.
		FrameLayout FrameLayout02 = (FrameLayout) findViewById(R.id.FrameLayout02);
		FrameLayout02.setDrawingCacheEnabled(true);
		FrameLayout02.buildDrawingCache(true);

		Bitmap bitmap = Bitmap.createBitmap(
			FrameLayout02.getMeasuredWidth(),
			FrameLayout02.getMeasuredHeight(),
			Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		FrameLayout02.draw(canvas);

		try {
			FileOutputStream outputStream = new FileOutputStream(strFileName);
			if (!StringLib.isEmpty(strFileType) && strFileType.equals("png")) 
					bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);			
			else 
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
			FrameLayout02.setDrawingCacheEnabled(false);
		} catch (FileNotFoundException e) {
			Toast.makeText(this, getText(R.string.msg_mapmodelactivity_2).toString(), Toast.LENGTH_SHORT).show();
		} finally {
			// The map merge sits in finally, so it runs even after a failed write.
			MergeMapViewBitmap(strFileName, strFileType);
		}
	}

	/**
	 * Only the first MapViewAtom counts. Without a captured map image, the file name and type are
	 * handed to the map view, a capture is started and the method returns. With one, the saved
	 * screenshot is reloaded, the map image is drawn at the atom's scaled top-left corner and the
	 * file is written again.
	 */
	private void MergeMapViewBitmap(String strFileName, String strFileType) {
		for (Atom objAtom : m_objDocument.getAtomByOrder()) {
			if (!(objAtom == null)) {
				if (objAtom.getClass() == MapViewAtom.class) {
					MapViewAtom mapViewAtom = ((MapViewAtom) objAtom);
					GMapV2ViewofAtom mapViewOfAtom = (GMapV2ViewofAtom) (mapViewAtom.getAtomView());
		
					if (mapViewOfAtom.GetCapturedMapBitmap() == null) {
						// 지도 캡처 후 다시 합성하도록 인자를 넘긴다.
						mapViewOfAtom.SetFireModelEventArgument(strFileName, strFileType);
						mapViewOfAtom.CaptureMapScreen();
						return;
					} else {
						// Bitmaps from decodeFile are copied as mutable ARGB_8888 before drawing
						// on them. A file that cannot be decoded ends the merge.
						Bitmap myBitmap = BitmapFactory.decodeFile(strFileName);
						if (myBitmap == null) break;
						myBitmap = myBitmap.copy(Bitmap.Config.ARGB_8888, true);
	
						Bitmap mapBitmap = mapViewOfAtom.GetCapturedMapBitmap();
						mapBitmap = mapBitmap.copy(Bitmap.Config.ARGB_8888, true);
	
						Canvas comboImage = new Canvas(myBitmap);
						comboImage.drawBitmap(mapBitmap, GraphicLib.getScaleRect(mapViewAtom.getRect()).left, GraphicLib.getScaleRect(mapViewAtom.getRect()).top, null);
	
						try {
							FileOutputStream outputStream = new FileOutputStream(strFileName);
							// The merged image is written as PNG at 80 for type "png", otherwise
							// as JPEG at quality 90.
							if (!StringLib.isEmpty(strFileType) && strFileType.equals("png")) 
									myBitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);							
							else 
								myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

						} catch (FileNotFoundException e) {
							Toast.makeText(this, getText(R.string.msg_mapmodelactivity_2).toString(), Toast.LENGTH_SHORT).show();
						}
						break;
					}
		
				}
		
			}
		}
	}

	/**
	 * With a smart input bar, the bar moves the focus so its own state follows; otherwise the
	 * document and the atom are focused directly.
	 */
	private void focusAtomScript(String strVarname) {

		Atom objAtom = m_objDocument.getAtomByVarName(strVarname);
		if (objAtom != null) {
			
			if ( m_objInputBar != null) {
				m_objInputBar.gotoFocusAtom(objAtom);
				
			} else {
				m_objDocument.setFocusAtom(objAtom);
				objAtom.setFocusAtom();			
			}
		}
	}

	//////////////////<<< START - SensorEventListener >>>////////////////////
	private ModelSensor m_objSensorManager;

	/**
	 * m_objSensorManager (declared above) is created in onCreate and shared by the lifecycle
	 * methods and the SENSOR_ENABLE and SENSOR_DISABLE events; both sensor callbacks are forwarded
	 * to it.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		m_objSensorManager.onAccuracyChanged(sensor, accuracy);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		m_objSensorManager.onSensorChanged(event);
	}
	//////////////////<<< END - SensorEventListener >>>////////////////////

	// 예외와 원인들의 스택트레이스를 문자열로 만든다.
	private String getStackTrace(Throwable th) {
		// Prints each throwable of the cause chain, in turn, into one string.
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		for (; th != null; th = th.getCause()) {
			th.printStackTrace(printWriter);
		}
		String strStackTrace = stringWriter.toString();
		printWriter.close();
		return strStackTrace;
	}

	//////////////////<<< START - Handler >>>////////////////////
	// UncaughtExceptionHandler 을 이용해 예외로그 처리하도록 함
	class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler {

		/**
		 * Logs the full trace and ends the engine through forceEngineExit.
		 */
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {

			// 에러로그 출력
			Log.e("UncaughtExceptionHandler", getStackTrace(ex));

			// 강제 종료
			forceEngineExit();
		}

	}
	//////////////////<<< END - Handler >>>////////////////////

	/** 현재 ModelActivity가 runnnig 중인지 판단한다. */
	public boolean isModelActivityRunnig() {
		return m_bModelActivityRunnig;
	}

	/**
	 * Script strings are parsed into type, rate, sampling interval and delay. The listener is
	 * registered and the lock lifted, so onStart and onResume register it again after a pause.
	 */
	protected void enableSensorManager(String sType, String sRate, String sInterval, String sDelay) {
		long lType = TypeX.toLong(sType);
		float dRate = (float)TypeX.toDouble(sRate);
		float nSampleingRate = (float)TypeX.toDouble(sInterval);
		float nInterval = (float)TypeX.toDouble(sDelay);
		m_objSensorManager.setSensorManager(lType, dRate, nSampleingRate, nInterval);
		m_objSensorManager.registerSensorListener(true);
		SensorStatus.setSensorUnlock();
	}

	protected void disableSensorManager() {
		// The lock is set first so onStart and onResume stop registering the listener again.
		SensorStatus.setSensorLock();
		m_objSensorManager.registerSensorListener(false);
	}

	////////////////////////////////////////////////////////////////////
	//// Flip 이벤트 관련 코드
	////////////////////////////////////////////////////////////////////
	private void initFlipView() {

		// The flip view size is the form size times s_fScale, with width and height swapped for
		// horizontal forms. With more than one page, the next page entry is preloaded unless this
		// is the last page, and the previous page's preview is set unless this is page 1.
		isFlipDrawing = false;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int nWidth = m_objDocument.getFirstView().getViewAttrib().getFormHeight();
		int nHeight = m_objDocument.getFirstView().getViewAttrib().getFormWidth();

		int nWidth2 = dm.widthPixels;
		int nHeight2 = dm.heightPixels;


		// formType 가로,세로 동기화
		if (m_objDocument.getFrameAttrib().isHorizontalView()) {
			Configuration config = getResources().getConfiguration();
			int channgeLandScape = getRequestedOrientation();
			int formType = config.orientation;

		} else {
			nWidth = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
			nHeight = m_objDocument.getFirstView().getViewAttrib().getFormHeight();
		}
		int nFlipWidth = (int)(nWidth * GraphicLib.s_fScale);
		int nFlipHeight = (int)(nHeight * GraphicLib.s_fScale);
		mFlipView = new PageFlipView(this, nFlipWidth, nFlipHeight);

		String path;
		if (EbookInfo.s_nAllPage > 1) {
			if (EbookInfo.s_nPage < EbookInfo.s_nAllPage) {
				path = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname()) + "/" + EBookZipHelper.GetPageEntryName(EbookInfo.s_nPage + 1);
				mFlipView.setNextPagePath(path);
				Bitmap bitMap = getPageBitmap(path, nFlipWidth, nFlipHeight);
				mFlipView.setNextPage(bitMap);
			}
			if (EbookInfo.s_nPage > 1) {
				// Previous pages use the Previews folder; for example, page 5 sets preview4.jpg.
				path = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname()) + "/Previews/preview" + Integer.toString(EbookInfo.s_nPage - 1) + ".jpg";
				mFlipView.setPreviousPagePath(path);
				mFlipView.setPreviousPage(path);
			}
		}
	}

	private Bitmap getPageBitmap(String path, int nWidth, int nHeight) {

		// Only the last path segment matters. A name ending in QEBP loses its extension and its
		// first four characters, and what remains numbers the preview. Example: "page12.QEBP"
		// gives "page12", then "12", then <project>/EBook/<book>/Previews/preview12.jpg. Other
		// names, and names of four characters or fewer, return null.
		String[] strPath = path.split("/");
		if (strPath.length > 0) {
			String sPage = strPath[strPath.length - 1];

			if(sPage.endsWith("QEBP")) {
				sPage = sPage.split("\\.")[0];

				if (sPage.length() > 4) {
					sPage = sPage.substring(4);
					path = FileLib.getProjectPath(m_objDocument.getEnvironmentInfo().getProjectName()) + "/EBook/" +
							StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname()) + "/Previews/preview" + sPage + ".jpg";

					return BitmapFactory.decodeFile(path);
				}
			}
		}
		return null;
	}

	private Bitmap layoutToBitmap(ModelView modelView, int width, int height) {
		// Draws the view into an RGB_565 bitmap after laying it out at 0,0 with the given size.
		modelView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		modelView.layout(0, 0, width, height);
		modelView.draw(canvas);

		return bitmap;
	}

	private Bitmap layoutToBitmap(ModelView modelView, FrameLayout.LayoutParams params, int width, int height) {

		// The bitmap takes its size from the layout params, and the view is laid out from the
		// params' margins before being drawn.
		Bitmap bitmap =  Bitmap.createBitmap(params.width, params.height , Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		modelView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		modelView.layout(params.leftMargin,params.topMargin, params.width, params.height);

		modelView.draw(canvas);

		return bitmap;
	}

	private LightJDoc getLightJDoc(String strFilePath, EnvironmentInfo objEnvironmentInfo) {

		// Reads the file with the flip-view flag set. Returns null for an empty path or when
		// reading fails.
		String strModelName = strFilePath;
		FileReader fileReader = new FileReader();
		fileReader.setIsFlipView(true);

		if ( !StringLib.isEmpty(strModelName) ) {
			try {
				return fileReader.readFile(new File(strModelName), objEnvironmentInfo);
			} catch (PQSerializeException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	private boolean isFlipEvent() {

		// Example: first touch at x=400 and current x=300 is 100 px, past the range; the finger
		// moved left, so the flip goes to the next page. A move right to x=500 gives the previous
		// page.
		if (Math.abs(mFirstTouchX - mCurrentTouchX) > FLIP_EVENT_RANGE) {
			mIsFlipEvent = true;
			if (mFirstTouchX < mCurrentTouchX) {
				mFlipDirection = FLIP_PREVIOUS;
			} else {
				mFlipDirection = FLIP_NEXT;
			}
		}

		return mIsFlipEvent;
	}

	 private void flipEventProcess(MotionEvent event) {
		// The first flip event shows the flip view and starts it. Later events are forwarded, and
		// ACTION_UP decides whether the page swaps.
		if (!isFlipDrawing) {
			isFlipDrawing = true;
			showFlipView();
			mFlipView.onTouchEvent(event);
		} else {
			mFlipView.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				doSwapPage();
			}
		}
	}

	private void doSwapPage() {
		// A completed flip opens the next or previous page, following the flip view's direction;
		// an aborted flip restores the form.
		if (mFlipView.doFlip()) {
			if (mFlipView.getFlipDirection() == FLIP_NEXT) {
				openPageFromEbook(EbookInfo.s_nPage + 1);
			} else if (mFlipView.getFlipDirection() == FLIP_PREVIOUS) {
				openPageFromEbook(EbookInfo.s_nPage - 1);
			}
		} else {
			reInitFlipView();
		}
	}

	private void openPageFromEbook(int nPage) {
		String path;
		// Out-of-range pages only reset the flip view. Otherwise running animations are stopped
		// and s_nPage is set to the new page before its entry is opened as a child model.
		if (nPage < 1 || nPage > EbookInfo.s_nAllPage) {
			reInitFlipView();
		} else {

			if (m_objDocument != null) m_objDocument.onAnimationDestroyProc();

			path = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname()) + "/" + EBookZipHelper.GetPageEntryName(nPage);

			EbookInfo.s_nPage = nPage;
			openThreadChildModel(path, "", "", null, m_objEnvironmentInfo);
		}
	}

	private void reInitFlipView() {

		// Shows the form again, clears both flip flags and hides the reset flip view until the
		// next drag.
		m_objModelView.setVisibility(View.VISIBLE);
		isFlipDrawing = false;
		mIsFlipEvent = false;
		mFlipView.init();
		mFlipView.setVisibility(View.INVISIBLE);
	}


	/**
	 * Handles two-finger zoom. POINTER_DOWN (5) and POINTER_UP (6) are reduced by 5 to DOWN (0)
	 * and UP (1), so a second finger landing restarts the pinch from the current scale.
	 */
	protected boolean onMultiTouchEvent(MotionEvent event) {

		float x, y;
		int pointerIndex, pointerId, nTouchId;
		
		int action = event.getAction();

		pointerId = event.getPointerId(0);
		
		if(event.getPointerCount() > 1) {
			// With more than one pointer, the id comes from the action's pointer index bits.
			pointerId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		}

		// POINTER_DOWN/POINTER_UP을 DOWN/UP으로 취급
		int maskedAction = action & MotionEvent.ACTION_MASK;
		if (maskedAction >= MotionEvent.ACTION_POINTER_DOWN && maskedAction <= MotionEvent.ACTION_POINTER_UP) {
			maskedAction -= 5;
		}
		
		if(maskedAction == MotionEvent.ACTION_DOWN) {

			// Only pointer ids 0 and 1 are stored; any further fingers are ignored.
			for(pointerIndex = 0; pointerIndex < event.getPointerCount() && pointerIndex < 2; pointerIndex++) {

				x = event.getX(pointerIndex);
				y = event.getY(pointerIndex);
				nTouchId = event.getPointerId(pointerIndex);
				if(nTouchId < 2) {
					touchDown[nTouchId].x = (int) x;
					touchDown[nTouchId].y = (int) y;
				}
			}
			
			m_fStartScale = GraphicLib.s_fScale;
			
			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_MULTITOUCH);
		}
		
		if(maskedAction == MotionEvent.ACTION_MOVE) {

			for(pointerIndex = 0; pointerIndex < event.getPointerCount() && pointerIndex < 2; pointerIndex++) {
				
				x = event.getX(pointerIndex);
				y = event.getY(pointerIndex);
				nTouchId = event.getPointerId(pointerIndex);
				if(nTouchId < 2) {
					touchMove[nTouchId].x = (int) x;
					touchMove[nTouchId].y = (int) y;
				}
			}

			// Example: fingers 200 px apart at the start and 300 px apart now, with a start scale
			// of 1.0, give 1.0 * 300 / 200 = 1.5.
			float distDown = (float) Math.sqrt(Math.pow(touchDown[0].x - touchDown[1].x, 2) + Math.pow(touchDown[0].y - touchDown[1].y, 2));
			float distMove = (float) Math.sqrt(Math.pow(touchMove[0].x - touchMove[1].x, 2) + Math.pow(touchMove[0].y - touchMove[1].y, 2));
			float newScale = (m_fStartScale * distMove) / distDown;
			m_objModelView.setMultiTouchZoom(newScale);
			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_MULTITOUCH);
		}
		
		if(maskedAction == MotionEvent.ACTION_UP && pointerId < 2) {

			touched[pointerId] = false;

			if(event.getPointerCount() == 1) {
				for(int i = 0; i < touched.length; i++) {
					touched[i] = false;
				}
			}
				
			// 배율이 1보다 작은경우 Fit 배율로 원복
			if(GraphicLib.s_fScale < 1.0f) m_objModelView.setScaleZoomFit(true,false);

			// After a pinch ends, the scroll mode is checked again against the new scale, and a
			// focused child view loses its focus.
			changeScrollMode(GraphicLib.s_fScale);
							
			View view = m_objModelView.getFocusedChild();
			if (view != null) {
				view.clearFocus();
			}

			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
		}

		if(maskedAction == MotionEvent.ACTION_CANCEL && pointerId < 2) {

			touched[pointerId] = false;

			if(event.getPointerCount() == 1) {
				for(int i = 0; i < touched.length; i++) {
					touched[i] = false;
				}
			}

			// Cancel restores the fit scale below 1 like a lift does, but does not change the
			// scroll mode.
			if(GraphicLib.s_fScale < 1.0f) m_objModelView.setScaleZoomFit(true,false);

			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
		}
		return true;
	}

	/* NFC 설정  */
	public void nfcEvnetlistener(ModelEvent evt){

		// The NFC manager is created once per activity, and the default adapter is looked up on
		// every event. Argument 0 configures NDEF push or Android Beam.
		if(mNFCServiceManager == null)
			mNFCServiceManager = new NFCServiceManager(this, this, m_objDocument.getProjectName());

		mNfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());

		switch(evt.getEventType()){
			case NFC_NDEFPUSH_INIT :
				mNFCServiceManager.initNfcPushMessage(evt.getArgument(0));
				break;
			case NFC_ANDROIDBEAM_INIT :
				mNFCServiceManager.initAndroidBeamService(evt.getArgument(0));
				break;
			default: break;
		}
	}

	// NFC 설정 끝
	public EnvironmentInfo getEnvironmentInfo() {

		// Returns the shared environment object that this activity also passes to child screens.
		return m_objEnvironmentInfo;
	}
}
