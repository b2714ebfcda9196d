/*
 * Wraps a BlueToothManager in client mode with its own handler. That handler passes only received
 * lines to the listener and ignores connect and disconnect messages.
 */
package com.bralador.pqbos.topsmartatom.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Bluetooth serial port client of an atom: connects to a device by address, sends text lines and
 * hands received lines to its listener.
 */
public class BluetoothSPP {

	public interface OnDataReceivedListener {
		void onDataReceived(String strData);
	}

	private BlueToothManager m_objManager;
	private OnDataReceivedListener m_objListener;

	public BluetoothSPP(Context context) {
		// The handler binds to the looper of the constructing thread, so this object must be
		// created on a thread with a looper, such as the main thread.
		m_objManager = new BlueToothManager(context, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == BlueToothManager.MSG_READ && m_objListener != null)
					m_objListener.onDataReceived((String) msg.obj);
				return true;
			}
		}));
	}

	public void setOnDataReceivedListener(OnDataReceivedListener listener) {
		m_objListener = listener;
	}

	public void connect(String strAddress) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter or an invalid address, nothing happens.
		if (adapter != null && BluetoothAdapter.checkBluetoothAddress(strAddress))
			m_objManager.connectSppClient(adapter.getRemoteDevice(strAddress));
	}

	public void send(String strData) {
		m_objManager.writeSppData(strData);
	}

	public void stopService() {
		m_objManager.stop();
	}
}
