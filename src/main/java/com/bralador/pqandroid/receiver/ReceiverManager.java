/*
 * Listens for three kinds of broadcast on one Activity: phone state, network connectivity changes
 * and a custom FCM token action, with the last two receivers given the LightJDoc document. The
 * constructor registers all three at once, and unregisterReceiverManager later releases them from
 * the same Activity.
 */
package com.bralador.pqandroid.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.net.ConnectivityManager;

import com.bralador.pqandroid.receiver.fcm.FCMonReceiveMessageReceiver;
import com.bralador.pqbos.toplight.LightJDoc;

public class ReceiverManager
{
	private PhoneBroadcastReceiver m_receiverPhone = null;
	private NetworkBroadcastReceiver m_receiverNetwork = null;
    private FCMonReceiveMessageReceiver m_receiverFCM = null;

	public ReceiverManager(Activity objActivity, LightJDoc document)
	{
       registerReceiverManager(objActivity, document);
    }

	// 등록
	public void registerReceiverManager(Activity objActivity, LightJDoc objDocument)
    {
		// The fields must be set before the register calls below, which read them.
		m_receiverPhone = new PhoneBroadcastReceiver();
        m_receiverNetwork = new NetworkBroadcastReceiver(objDocument);
        m_receiverFCM = new FCMonReceiveMessageReceiver(objActivity, objDocument);

        registerPhoneBroadcastReceiver(objActivity);
        registerNetworkBroadcastReceiver(objActivity);
        registerFCMBroadcastReceiver(objActivity);
    }

    // 등록된 모든 리시버를 해제
    public void unregisterReceiverManager(Activity objActivity)
    {
        // Android throws IllegalArgumentException for a receiver that is not registered, so call
        // this once, after registration, with the registering Activity.
        objActivity.unregisterReceiver(m_receiverPhone);
        objActivity.unregisterReceiver(m_receiverNetwork);
        objActivity.unregisterReceiver(m_receiverFCM);
    }

    //전화수신체크
    public void registerPhoneBroadcastReceiver(Activity objActivity)
    {
		IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE");

        objActivity.registerReceiver(m_receiverPhone, intentFilter);
	}

    //네트워크 상태 수신
    public void registerNetworkBroadcastReceiver(Activity objActivity)
    {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        objActivity.registerReceiver(m_receiverNetwork, intentFilter);
    }

    // FCM응답 수신
    public void registerFCMBroadcastReceiver(Activity objActivity)
    {
        IntentFilter intentFilter = new IntentFilter("com.bralador.pqandroid.ON_NEW_FCM_TOKEN");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and up, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            objActivity.registerReceiver(m_receiverFCM, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33, only senders holding this package-scoped permission can deliver; the
            // null handler runs onReceive on the main thread.
            objActivity.registerReceiver(m_receiverFCM, intentFilter, objActivity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }
}
