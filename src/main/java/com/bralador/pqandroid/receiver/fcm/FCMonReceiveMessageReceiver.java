/*
 * Relays a new-token broadcast to the script layer. A non-empty "parameter" extra becomes script
 * action 96, called with the arguments "PUSH" and that value. It uses the document given at
 * construction, not anything taken from the broadcast context.
 */
package com.bralador.pqandroid.receiver.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;

public class FCMonReceiveMessageReceiver extends BroadcastReceiver {

    static final String TAG = "FCMManager";

    private LightJDoc objDoc;

    private Context objContext;

    public FCMonReceiveMessageReceiver(Context objContext, LightJDoc objDoc) {
        this.objContext = objContext;
        this.objDoc = objDoc;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String strAction = intent.getAction();
        // This action string must match the filter ReceiverManager registers this receiver with.
        if(strAction.equals("com.bralador.pqandroid.ON_NEW_FCM_TOKEN")){
            String strParameter = intent.getStringExtra("parameter");
            Log.i(TAG, "FCMonReceiveMessageReceiver, strParameter : " + strParameter);
            // A missing or empty extra is ignored, so the script action never receives an empty
            // push value.
            if (!StringLib.isEmpty(strParameter)) {
                String[] arrParams = new String[]{"PUSH", strParameter};
                objDoc.executeScriptAction(-1, 96, arrParams, true);
            }
        }
    }
}
