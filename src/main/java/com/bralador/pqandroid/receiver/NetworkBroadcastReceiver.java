/*
 * Reacts to connectivity-change broadcasts. When no network is active, it clears the wait
 * indicator on the hosting activity's document. It then asks that document to run script action 97
 * with a localized message. The context must be a MapModelActivity or a ModelActivity; any other
 * context ends in a caught ClassCastException, and nothing is shown.
 */
package com.bralador.pqandroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.normal.ModelActivity;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.toplight.LightJDoc;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
    private LightJDoc objDocument = null;

    public NetworkBroadcastReceiver(LightJDoc objDocument) {

        this.objDocument = objDocument;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo returns null when no default network is active, and that null
            // is the only case acted on below.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (netInfo == null) {
                String[] arrParams = new String[1];
                // The script action takes its arguments as a String array, so the message is
                // wrapped as its single element.
                arrParams[0] = context.getText(R.string.msg_networkbroadcastreceiver_1).toString();

                try {
                    // MapModelActivity is tested first, and every other context is cast to
                    // ModelActivity, so the else branch relies on the catch below for unexpected
                    // contexts.
                    if (context instanceof MapModelActivity) {
                        ((MapModelActivity) context).getDocument().fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
                        ((MapModelActivity) context).getDocument().executeScriptAction(-1, 97, arrParams, true);
                    } else {
                        ((ModelActivity) context).getDocument().fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
                        ((ModelActivity) context).getDocument().executeScriptAction(-1, 97, arrParams, true);
                    }

                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A present network, whether connected or still connecting, leads to no action.
                if (netInfo.isConnectedOrConnecting()) {
                }
            }
        }
    }
}
