/*
 * Creates the serial connector at construction with the given context and handler, and hands it
 * out so callers can configure and open the port.
 */
package com.bralador.pqbos.topsmartatom.aduino;

import android.content.Context;
import android.os.Handler;

/**
 * Arduino board on the USB serial port: owns the SerialConnector whose events go to the handler.
 */
public class ArduinoController {

	private SerialConnector m_serialConn;

	public ArduinoController(Context context, Handler handler) {
		m_serialConn = new SerialConnector(context, handler);
	}

	public SerialConnector getSerialConnector() {
		return m_serialConn;
	}
}
