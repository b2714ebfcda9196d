/*
 * Watches phone-state broadcasts. When the state is RINGING, it runs script action 97 on the
 * hosting activity's document with a localized message. OFFHOOK and IDLE are received and ignored.
 * The context is cast to Activity, so the receiver must be registered through an activity, as
 * ReceiverManager does.
 */
package com.bralador.pqandroid.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.normal.ModelActivity;

public class PhoneBroadcastReceiver extends BroadcastReceiver {
    /**
     * Holds the context of the latest broadcast, reassigned on every onReceive call.
     */
    private Activity m_objActivity;

	public PhoneBroadcastReceiver() {
	
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        String strAction = intent.getAction();
		// A non-Activity context throws ClassCastException here, and the following check only
		// catches a null context.
		m_objActivity = (Activity)context;

		if(m_objActivity == null){
           return;
		}

        if (strAction.equals("android.intent.action.PHONE_STATE"))
        {
            // The broadcast is expected to carry EXTRA_STATE; without it strState is null and the
            // equals calls below throw.
            String strState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (strState.equals(TelephonyManager.EXTRA_STATE_RINGING))
            {
                String arrParams[] = new String[1];
                // The message is the single element of the argument array passed to the script
                // action.
                arrParams[0] = context.getText(R.string.msg_phonebroadcastreceiver_1).toString();
                // 스크립트 실행 요청(메시지)

                if (m_objActivity instanceof MapModelActivity)
                    ((MapModelActivity)m_objActivity).getDocument().executeScriptAction(-1, 97, arrParams, true);
                // This is a separate if, not an else-if, so both calls run for an activity that is
                // an instance of both classes.
                if (m_objActivity instanceof ModelActivity)
                    ((ModelActivity)m_objActivity).getDocument().executeScriptAction(-1, 97, arrParams, true);

            }
            else if (strState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
            {

            }
            else if (strState.equals(TelephonyManager.EXTRA_STATE_IDLE))
            {

            }
        }
	}
}
