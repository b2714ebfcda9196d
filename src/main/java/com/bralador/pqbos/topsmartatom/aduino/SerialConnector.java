/*
 * Finds a USB device with a CDC data interface and opens it. It then sets the line coding from the
 * stored port attributes and reads on a background thread, reporting everything through the
 * handler. setPortAttrib must come before initialize, since open uses those values. When
 * permission is missing, initialize asks for it and must be called again once permission is
 * granted. Writes go through sendCommand, and finalize stops the reader and closes the connection.
 */
package com.bralador.pqbos.topsmartatom.aduino;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import java.io.UnsupportedEncodingException;

/**
 * USB serial link (CDC ACM, as Arduino boards use) with the port settings given. Handler
 * messages: 12 connected, 21 text received (obj), 12468 text written, 12469 write failed.
 */
public class SerialConnector {

	public static final int MSG_CONNECTED = 12;
	public static final int MSG_RECEIVED = 21;
	public static final int MSG_WRITE_OK = 12468;
	public static final int MSG_WRITE_FAIL = 12469;

	private Context m_objContext;
	private Handler m_objHandler;
	/**
	 * Defaults are 9600 baud, 8 data bits, 1 stop bit and no parity.
	 */
	private int m_nBaudRate = 9600, m_nDataBits = 8, m_nStopBits = 0, m_nParity = 0;
	private String m_strPermission = "";

	private UsbDeviceConnection m_connection;
	private UsbEndpoint m_epIn, m_epOut;
	private Thread m_readThread;
	private volatile boolean m_bRunning = false;

	public SerialConnector(Context context, Handler handler) {
		m_objContext = context;
		m_objHandler = handler;
	}

	/** Stop bits and parity use the CDC codes (stop 0 = 1 bit, 1 = 1.5, 2 = 2; parity 0 none, 1 odd, 2 even). */
	public void setPortAttrib(int nBaudRate, int nDataBits, int nStopBits, int nParity, String strPermission) {
		m_nBaudRate = nBaudRate;
		m_nDataBits = nDataBits;
		m_nStopBits = nStopBits;
		m_nParity = nParity;
		m_strPermission = strPermission;
	}

	/** Opens the first USB serial device; without permission it asks for it and returns false. */
	public boolean initialize() {
		UsbManager manager = (UsbManager) m_objContext.getSystemService(Context.USB_SERVICE);
		// An existing connection makes this return true without opening the device again.
		if (manager == null || m_connection != null)
			return m_connection != null;
		for (UsbDevice device : manager.getDeviceList().values()) {
			UsbInterface data = null;
			// When a device has several CDC data interfaces, the last one is used.
			for (int i = 0; i < device.getInterfaceCount(); i++) {
				if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA)
					data = device.getInterface(i);
			}
			if (data == null)
				continue;
			if (!manager.hasPermission(device)) {
				// The permission result is broadcast as an intent whose action is the permission
				// string given, limited to this package.
				manager.requestPermission(device, PendingIntent.getBroadcast(m_objContext, 0,
						new Intent(m_strPermission).setPackage(m_objContext.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
				return false;
			}
			return open(manager, device, data);
		}
		return false;
	}

	private boolean open(UsbManager manager, UsbDevice device, UsbInterface data) {
		UsbDeviceConnection conn = manager.openDevice(device);
		if (conn == null || !conn.claimInterface(data, true))
			return false;
		for (int i = 0; i < data.getEndpointCount(); i++) {
			UsbEndpoint ep = data.getEndpoint(i);
			if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
				continue;
			// Any bulk endpoint that is not IN is taken as the OUT endpoint.
			if (ep.getDirection() == UsbConstants.USB_DIR_IN) m_epIn = ep;
			else m_epOut = ep;
		}
		// SET_LINE_CODING then SET_CONTROL_LINE_STATE (DTR, RTS)
		byte[] coding = { (byte) m_nBaudRate, (byte) (m_nBaudRate >> 8), (byte) (m_nBaudRate >> 16), (byte) (m_nBaudRate >> 24),
				(byte) m_nStopBits, (byte) m_nParity, (byte) m_nDataBits };
		// The line coding is the baud rate in four little-endian bytes, then stop bits, parity and
		// data bits: 9600 gives 0x80, 0x25, 0, 0.
		conn.controlTransfer(0x21, 0x20, 0, 0, coding, coding.length, 1000);
		conn.controlTransfer(0x21, 0x22, 0x3, 0, null, 0, 1000);
		// The connection is stored before the reader starts, because the read loop stops as soon
		// as it sees null.
		m_connection = conn;
		startReading();
		m_objHandler.obtainMessage(MSG_CONNECTED).sendToTarget();
		return true;
	}

	private void startReading() {
		m_bRunning = true;
		m_readThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[256];
				while (m_bRunning && m_connection != null) {
					// The 200 ms timeout keeps the loop rechecking the running flag, so clearing
					// the flag ends the thread within about that time.
					int n = m_connection.bulkTransfer(m_epIn, buf, buf.length, 200);
					if (n > 0) {
						try {
							m_objHandler.obtainMessage(MSG_RECEIVED, new String(buf, 0, n, "UTF-8")).sendToTarget();
						} catch (UnsupportedEncodingException e) {
							// UTF-8 is always there
						}
					}
				}
			}
		});
		m_readThread.start();
	}

	public void sendCommand(String strCommand) {
		boolean bOk = false;
		if (m_connection != null && m_epOut != null) {
			try {
				byte[] data = strCommand.getBytes("UTF-8");
				bOk = m_connection.bulkTransfer(m_epOut, data, data.length, 1000) == data.length;
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always there
			}
		}
		// A result message is always posted. Failure covers no connection, no OUT endpoint or a
		// short write.
		m_objHandler.obtainMessage(bOk ? MSG_WRITE_OK : MSG_WRITE_FAIL).sendToTarget();
	}

	/** Closes the port. */
	@Override
	public void finalize() throws Throwable {
		// Clearing the flag and then nulling the connection makes the read loop exit.
		m_bRunning = false;
		if (m_connection != null) {
			m_connection.close();
			m_connection = null;
		}
		super.finalize();
	}
}
