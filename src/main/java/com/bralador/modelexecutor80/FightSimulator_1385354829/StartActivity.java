/*
 * Prepares the engine and then hands control to a launcher activity. onCreate has
 * WonderfulApplication check or copy the launcher and load its dex, reads the is_start_layout flag
 * and this activity's "name" meta-data to pick a splash layout, and takes a model variable from
 * the launching intent. modelExecute then posts init and doExecution to the main looper after 100
 * ms, or after 2500 ms when a splash is shown. doExecution either finishes or starts the launcher
 * class by name with the gathered extras. The posted callback can only run after onCreate returns,
 * so every field set there is filled by then.
 */
package com.bralador.modelexecutor80.FightSimulator_1385354829;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.bralador.modelexecutor80.FightSimulator_1385354829.xlib.DexLoader;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends FragmentActivity {

    private String m_strProjectName;
    /**
     * Stays true only when reading the application meta-data throws; if the meta-data exists but
     * lacks the key, parseBoolean(null) gives false.
     */
    private boolean m_bIsStartlayout = true;
    /**
     * Copied from WonderfulApplication after its init; doExecution finishes the activity when this
     * is false.
     */
    private boolean m_bPossibleExecute = false;
    /**
     * Null unless the extras carry "body" JSON with a "parameter" entry, or a BKMODELVARIABLE
     * string.
     */
    private String m_strModelVariable;
    /**
     * Sent to the launcher as BKAPKEXECUTORVERSION.
     */
    public static final int nSrcVer = 1;
    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        FirebaseApp.initializeApp(StartActivity.this);
        // The token result is only logged; nothing stores it or waits for it before the hand-off.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("SMFireBase", "getInstanceId failed", task.getException());
                            return;
                        }

                        // 토큰 값 자체는 로그에 남기지 않는다
                        Log.d("SMFireBase", "FCM Token received");
                    }
                });

        // Runs synchronously on the main thread, so any launcher copying and dex loading finish
        // before a layout is set.
        WonderfulApplication application = new WonderfulApplication(this);
        application.init();

        // Non-null when this activity declares a "name" meta-data; that selects
        // launcher_start_layout here and later makes the launcher open that activity directly.
        String startingActivity = getActivityMetaData();
        try {
            // Only "true", in any letter case, yields true; any other value yields false.
            String isStartLayout = this.getPackageManager().getApplicationInfo("com.bralador.modelexecutor80.FightSimulator_1385354829", PackageManager.GET_META_DATA).metaData.getString("is_start_layout");
            m_bIsStartlayout = Boolean.parseBoolean(isStartLayout);
        } catch (Exception e) {
            // 기본값 true 가 지정됨.
        }
        // 시작레이아웃이면 시작 화면을 띄운다.
        if(m_bIsStartlayout) {
            if(startingActivity != null) {
                Log.i("StartActivity", "StartLayout : " + m_bIsStartlayout);
                setContentView(R.layout.launcher_start_layout);
            } else {
                Log.i("StartActivity", "StartLayout : " + m_bIsStartlayout);
                setContentView(R.layout.app_start_layout);
            }
        } else {
            // Without a splash, the transition animation is suppressed so the hand-off looks
            // immediate.
            overridePendingTransition(0, 0);
        }

        m_bPossibleExecute = application.isPossbleToExecute();

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            Set<String> keySets = extras.keySet();
            for(String key : keySets) {
                // Bundle.getString returns null for non-string values, so such extras log as "key
                // / null".
                Log.i("StartActivity", key + " / " + extras.getString(key));
            }

            // body 파라미터가 있으면 JSON의 parameter 값을 모델 변수로 사용함.
            if(extras.containsKey("body")) {
                try {
                    // toString lets "body" arrive as any type whose string form is JSON; malformed
                    // JSON leaves the model variable null.
                    JSONObject bodyData = new JSONObject(extras.get("body").toString());
                    if(bodyData.has("parameter")) {
                        m_strModelVariable = bodyData.getString("parameter");
                        Log.i("StartActivity","m_strModelVariable : "+m_strModelVariable);
                    }
                } catch (JSONException e) {
                }
            }
            else {
                // 인텐트로 전달된 모델 변수
                m_strModelVariable = extras.getString("BKMODELVARIABLE");
            }
        }
        modelExecute();
    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate of this package, one line per
     * signature.
     */
    private void getHashKey(){
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager()
                    .getPackageInfo("com.bralador.modelexecutor80.FightSimulator_1385354829", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null)
            Log.e("KeyHash", "KeyHash:null");

        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            } catch (NoSuchAlgorithmException e) {
                Log.e("KeyHash", "Unable to get MessageDigest. signature=" + signature, e);
            }
        }
    }

    // 실행 관련 메소드
    private void modelExecute() {
        // Both branches differ only in the delay. The worker thread only posts back to the main
        // looper, so init and doExecution always run on the main thread; 2500 ms keeps the splash
        // visible about 2.5 seconds.
        if(!m_bIsStartlayout) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            init();
                            doExecution();
                        }
                    },100);
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            init();
                            doExecution();
                        }
                    }, 2500);
                }
            }).start();
        }
    }

    private void init() {
        m_strProjectName = getString(R.string.project_name);

        try {
            // Round-trips the name through default-charset bytes decoded as UTF-8.
            m_strProjectName = new String(m_strProjectName.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.i("ExecuteActivity", "UnsupportedEncoding!!!!!");
            e.printStackTrace();
        }
    }

    private void doExecution() {
        if(!m_bPossibleExecute) finish();
        else openLauncherActivity(StartActivity.this);
    }

    private void openLauncherActivity(StartActivity objContext) {
        // A DexLoader is built for this activity before the class lookup; the instance is not
        // kept.
        new DexLoader(objContext);

        try {
            // 런처 시작하기.
            Class<?> launcherClasss = Class.forName("com.bralador.pqandroid.menu.MenuFileActivity");
            Intent launcherIntent = new Intent(objContext, launcherClasss);
            Bundle bundle = new Bundle();

            // With a starting activity only its name is passed; otherwise executor mode passes the
            // project name and model variable.
            String startingActivity = objContext.getActivityMetaData();
            if(startingActivity != null) {
                bundle.putString("_BKSTARTINGACTIVITY", startingActivity);
            } else {
                bundle.putBoolean("BKOPENEXECUTOR", true);
                bundle.putString("BKPROJECTNAME", objContext.m_strProjectName);
                bundle.putString("BKMODELVARIABLE", m_strModelVariable);
            }

            bundle.putInt("BKAPKEXECUTORVERSION", nSrcVer);
            bundle.putBoolean("BKISSTARTLAYOUT", m_bIsStartlayout);

            launcherIntent.putExtras(bundle);

            objContext.startActivity(launcherIntent);
            // Finishing after the start keeps Back from returning to this screen.
            objContext.finish();
        } catch (Exception e) {
            Log.d("GetClassException", e.getMessage());
        }
    }

    // 런처를 바로 실행시키기 위한 Activity의 MetaData를 읽어온다;
    private String getActivityMetaData() {
        try {
            // Reads meta-data declared on this activity's own component; returns null when there
            // is none or the lookup fails.
            Bundle metaData = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA).metaData;
            if(metaData != null) {
                return metaData.getString("name");
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void openBosActivity() {
        // Targets the activity in the separate com.bralador.pqandroid package by explicit
        // component, passing only the executor flag and project name.
        ComponentName comp = new ComponentName("com.bralador.pqandroid",
                "com.bralador.pqandroid.menu.MenuFileActivity");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(comp);

        Bundle bundle = new Bundle();
        bundle.putBoolean("BKOPENEXECUTOR", true);
        bundle.putString("BKPROJECTNAME", m_strProjectName);
        intent.putExtras(bundle);

        startActivity(intent);
        onDestroy();
    }

    public static final class aadummy {};
}
