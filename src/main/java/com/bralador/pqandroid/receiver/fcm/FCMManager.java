/*
 * Turns a Firebase instance-ID token into a stored and server-side push id. The listener from
 * getCompleteListener passes a new token to initFCM, which checks the stored push id and whether
 * pushid.txt exists in the deploy directory. If the token is new or the file is missing,
 * registerServer writes the token into that file as the Push.Id property.
 * synchronizeServerPushToken then sends it, with the license phone number and serial number, to
 * the platform and application update services.
 */
package com.bralador.pqandroid.receiver.fcm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.bralador.lib.library.DateLib;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqandroid.license.platformlicense.service.UpdateApplication;
import com.bralador.pqandroid.license.platformlicense.service.UpdatePlatform;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public class FCMManager {
    /**
     * registerServer reads a string resource through this context, so an instance built with the
     * no-argument constructor throws NullPointerException there.
     */
    private Context mContext;

    /**
     * Created on first request and cached, so every getCompleteListener call returns the same
     * listener.
     */
    private OnCompleteListener objCompleteListener;

    private EnvironmentInfo m_objEnvironmentInfo;

    static final String TAG = "FCMManager";

    public FCMManager(){

    }

    public FCMManager(Context context){
        mContext = context;
    }

    public void initFCM(String token) {
        String strFcm = token;
        Log.d(TAG, "FCM Token is " + strFcm);
        File pushFile = new File(FileLib.getDeployDir(), "pushid.txt");

        // An empty token is only logged, so nothing is written or sent.
        if(StringLib.isEmpty(strFcm)){
            Log.d(TAG, "FCM Token Null");
        } else if (!pushFile.exists() || !strFcm.trim().equals(new PhoneManager().getPushId(null))) {
            Log.d(TAG, "FCM Token File is not exist. registerServer()");
            registerServer(strFcm);
        }
    }

    public OnCompleteListener getCompleteListener() {
        if(objCompleteListener == null) {
            objCompleteListener = new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    // On failure the exception is logged and initFCM is not called, so the stored
                    // push id stays as it was.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String strToken = task.getResult().getToken();

                    Log.d(TAG, "FCM Token" + strToken);
                    initFCM(strToken);
                }
            };
        }
        return objCompleteListener;
    }

    public void registerServer(String pushToken) {
        // Only null is rejected here; empty tokens are filtered earlier, in initFCM.
        if (pushToken == null) return;
        File pushFile = new File(FileLib.getDeployDir(), "pushid.txt");
        Log.i(TAG, "ProjectRootPath : " + FileLib.getProjectRootPath() + " ProjectName : " + mContext.getString(R.string.project_name));


        // If the file cannot be created, the method returns before anything is written or sent to
        // the server.
        if (!pushFile.exists()) {
            try {
                pushFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "createNewFile fail " + pushFile.toString());
                return;
            }
        }

        // The file is rewritten from a fresh Properties holding only Push.Id, so any other keys
        // previously in pushid.txt are lost.
        Properties properties = new Properties();
            properties.clear();
            // update trims the value, so the stored id matches the trimmed token that initFCM
            // compares against.
            Properties result = update(properties, "Push.Id", pushToken.toString());
            try {
                store(result, pushFile);
                // The server sync runs only after the file was stored; an IOException from store
                // skips it.
                synchronizeServerPushToken(false, pushToken);
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    public LicenseState synchronizeServerPushToken(boolean isTrue, String pushToken) {
        LicenseState result = LicenseState.FAILED;

        String strCycTime = LicenseFile.getFieldValue(LicenseStruct.CYCTIME);
        // CYCTIME is read as eight digits of year, month and day; a malformed value throws
        // ParseException, which is caught below and skips both server updates.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date UpdateDate = null;

        try {
            if(!StringLib.isEmpty(strCycTime))
                UpdateDate = formatter.parse(strCycTime);

            String strCode = LicenseFile.getFieldValue(LicenseStruct.PRODUCT);

            // A missing product code is replaced by the default and written back to the license
            // file before use.
            if(StringLib.isEmpty(strCode)) {
                strCode = LauncherDefine.PRODUCT_CODE;
                LicenseFile.setFieldValue(LicenseStruct.PRODUCT, strCode);
            }
            // Product codes of two characters or fewer skip both updates.
            if (strCode.length() > 2){
                // Both branches send the same two updates; isTrue and the parsed date only change
                // what gets logged.
                if(isTrue) {

                    updateLicensePlatform(pushToken);
                    updateLicenseApplication(pushToken);
                } else {

                    Log.d(TAG, "Today : " + new Date() + " strCycTime : " + strCycTime + " UpdateDate : " + UpdateDate
                            + " isTrue : " + DateLib.isOutOfDate(new Date(), UpdateDate, 30));
                    updateLicensePlatform(pushToken);
                    updateLicenseApplication(pushToken);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    private Properties update(Properties prop, String key, String value) {
        prop.setProperty(key, value.trim());
        return prop;
    }

    /**
     * The stream is closed in finally even when writing fails, and every IOException is passed
     * unchanged to registerServer. Properties.store with an empty comment still writes a comment
     * line and a timestamp line before the entry.
     */
    private void store(Properties prop, File file) throws IOException {

        try {
            final FileOutputStream stream = new FileOutputStream(file);
            try {
                prop.store(stream, "");
            } catch(IOException e) {
                throw e;
            } finally {
                try {
                    stream.close();
                } catch(IOException e) {
                    throw e;
                }
            }
        } catch(FileNotFoundException e) {
            throw e;
        }

    }

    /**
     * Sends the license phone number and the token to the platform service, and reports true when
     * the service returns a non-empty string.
     */
    public boolean updateLicensePlatform(String pushToken) {
        boolean result = false;
        HashMap<PlatformField, String> mapField = new HashMap<>();
        mapField.put(PlatformField.PHONE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
        mapField.put(PlatformField.PUSH_TOKEN, pushToken);
        Log.d(TAG, "updateLicensePlatform PUSH_TOKEN : " + pushToken);
        Log.d(TAG, "updateLicensePlatform PHONE_NUMBER : " + LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));

        UpdatePlatform objUp = new UpdatePlatform();

        String strResult = objUp.executeUpdatePlatform(mapField);
        Log.d(TAG, "updateLicensePlatform > mapField 전송 strResult : " + strResult);

        if(!strResult.isEmpty())
            result = true;

        return result;
    }

    /**
     * Sends the phone number, token and application serial number to the application service, and
     * reports true on a non-empty reply.
     */
    public boolean updateLicenseApplication(String pushToken) {
        boolean result = false;
        HashMap<ApplicationField, String> mapField = new HashMap<>();
        mapField.put(ApplicationField.PHONE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
        mapField.put(ApplicationField.PUSH_TOKEN, pushToken);
        // The serial number sent is the application-field value; the LicenseStruct serial is only
        // logged beside it for comparison.
        mapField.put(ApplicationField.SERIAL_NUMBER, LicenseFile.getAppFieldValue(ApplicationField.SERIAL_NUMBER));
        Log.d(TAG, "updateLicenseApplication getAppFiledValue.SERIAL_NUMBER : " + LicenseFile.getAppFieldValue(ApplicationField.SERIAL_NUMBER));
        Log.d(TAG, "updateLicenseApplication getFieldValue.SERIAL_NUMBER : " + LicenseFile.getFieldValue(LicenseStruct.SERIAL_NUMBER));
        Log.d(TAG, "updateLicenseApplication PUSH_TOKEN : " + pushToken);
        Log.d(TAG, "updateLicenseApplication PHONE_NUMBER : " + LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
        Log.d(TAG, "updateLicenseApplication SERIAL_NUMBER : " + LicenseFile.getAppFieldValue(ApplicationField.SERIAL_NUMBER));

        UpdateApplication objUpApp = new UpdateApplication();

        String strResult = objUpApp.executeUpdateApplication(mapField);
        Log.d(TAG, "updateLicenseApplication > mapField 전송 strResult : " + strResult);

        if(!strResult.isEmpty())
            result = true;

        return result;
    }
}
