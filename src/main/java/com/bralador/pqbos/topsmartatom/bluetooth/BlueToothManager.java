/*
 * Runs the Bluetooth serial link on three kinds of thread. AcceptThread waits for one incoming
 * connection and ConnectThread dials a device. Either one hands its socket to connected, which
 * starts a ConnectedThread that reads text lines and does the writing. Every event is posted to
 * the main looper by postEvent, which sends read lines to the document when there is one and
 * everything else to the handler. Starting a new server, client or connection cancels the previous
 * one of the same kind.
 */
package com.bralador.pqbos.topsmartatom.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralador.pqbos.toplight.LightJDoc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth serial port (SPP) link, as server (startSppServer) or client (connectSppClient).
 * Text lines received go to the document (sppDataRead) or, without one, to the handler as
 * MSG_READ; MSG_CONNECTED and MSG_DISCONNECTED tell the link state.
 */
public class BlueToothManager {

	/**
	 * The serial port profile UUID, used both to listen and to connect.
	 */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final int MSG_CONNECTED = 300;
	public static final int MSG_READ = 301;
	public static final int MSG_DISCONNECTED = 302;

	private Context m_objContext;
	private Handler m_objHandler;
	private LightJDoc m_objDoc;
	private Handler m_objMainHandler = new Handler(Looper.getMainLooper());

	public ConnectThread mConnectThread;
	private AcceptThread mAcceptThread;
	private ConnectedThread mConnectedThread;

	public BlueToothManager(LightJDoc objDoc) {
		// A manager built from a document has no handler, so only read lines reach it, through
		// sppDataRead. Connect and disconnect events are dropped.
		this(objDoc.getActivityCtx(), null);
		m_objDoc = objDoc;
	}

	public BlueToothManager(Context objContext, Handler objHandler) {
		m_objContext = objContext;
		m_objHandler = objHandler;
	}

	public void startSppServer() {
		if (mAcceptThread != null)
			mAcceptThread.cancel();
		mAcceptThread = new AcceptThread();
		mAcceptThread.start();
	}

	public void connectSppClient(BluetoothDevice device) {
		if (mConnectThread != null)
			mConnectThread.cancel();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
	}

	public void writeSppData(String strData) {
		// Each write ends with a newline, matching the line-by-line reading on this side. Without
		// a connection the text is dropped.
		if (mConnectedThread != null)
			mConnectedThread.write(strData + "\n");
	}

	/** Closes every socket. */
	public void stop() {
		if (mConnectThread != null) mConnectThread.cancel();
		if (mAcceptThread != null) mAcceptThread.cancel();
		if (mConnectedThread != null) mConnectedThread.cancel();
		mConnectThread = null;
		mAcceptThread = null;
		mConnectedThread = null;
	}

	/**
	 * Synchronized so the server and client threads cannot both install a connected thread at
	 * once. Any older connection is closed first.
	 */
	private synchronized void connected(BluetoothSocket socket) {
		if (mConnectedThread != null)
			mConnectedThread.cancel();
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		postEvent(MSG_CONNECTED, socket.getRemoteDevice().getAddress());
	}

	private void postEvent(final int what, final String strData) {
		m_objMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (what == MSG_READ && m_objDoc != null)
					m_objDoc.sppDataRead(strData);
				else if (m_objHandler != null)
					m_objHandler.obtainMessage(what, strData).sendToTarget();
			}
		});
	}

	private class AcceptThread extends Thread {
		private BluetoothServerSocket m_serverSocket;

		@Override
		public void run() {
			try {
				m_serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord("SPP", SPP_UUID);
				// Only one client is accepted. The server socket is then closed, so a new server
				// must be started for the next connection.
				BluetoothSocket socket = m_serverSocket.accept();
				m_serverSocket.close();
				connected(socket);
			} catch (IOException | SecurityException e) {
				postEvent(MSG_DISCONNECTED, e.toString());
			}
		}

		void cancel() {
			try {
				if (m_serverSocket != null)
					m_serverSocket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public class ConnectThread extends Thread {
		private BluetoothDevice m_device;
		private BluetoothSocket m_socket;

		ConnectThread(BluetoothDevice device) {
			m_device = device;
		}

		@Override
		public void run() {
			try {
				// Discovery is cancelled before connecting, since an active scan slows the
				// connection down.
				BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
				m_socket = m_device.createRfcommSocketToServiceRecord(SPP_UUID);
				m_socket.connect();
				connected(m_socket);
			} catch (IOException | SecurityException e) {
				cancel();
				postEvent(MSG_DISCONNECTED, e.toString());
			}
		}

		public void cancel() {
			try {
				// The socket is left open once a connected thread exists, as that thread may own
				// it.
				if (m_socket != null && mConnectedThread == null)
					m_socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private class ConnectedThread extends Thread {
		private BluetoothSocket m_socket;
		private OutputStream m_out;

		ConnectedThread(BluetoothSocket socket) {
			m_socket = socket;
		}

		@Override
		public void run() {
			try {
				// The output stream is set only here, so write drops anything sent before this
				// thread runs.
				m_out = m_socket.getOutputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), "UTF-8"));
				for (String line; (line = reader.readLine()) != null; )
					BlueToothManager.this.postEvent(MSG_READ, line);
			} catch (IOException e) {
				// link closed
			}
			// The field is cleared only if no newer connection has replaced this one. The
			// disconnect event is posted either way.
			if (mConnectedThread == this)
				mConnectedThread = null;
			BlueToothManager.this.postEvent(MSG_DISCONNECTED, "");
		}

		void write(String strData) {
			try {
				if (m_out != null)
					m_out.write(strData.getBytes("UTF-8"));
			} catch (IOException e) {
				// A failed write closes the socket, which ends the read loop and posts the
				// disconnect.
				cancel();
			}
		}

		void cancel() {
			try {
				m_socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
