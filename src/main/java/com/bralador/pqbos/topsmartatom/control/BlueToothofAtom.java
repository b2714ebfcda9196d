/*
 * Shows Bluetooth text as a centered label and drives a BluetoothSPP client. A click connects to
 * the MAC address in the attributes or opens DeviceList for a choice. sendMessage writes the input
 * atom's value. Each received line replaces the label text and, when an output variable is set,
 * the output atom's value. setLandStyle must provide the attributes before these run, otherwise no
 * address, input or output is found.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.BlueToothAttrib;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqbos.topsmartatom.bluetooth.DeviceList;
import com.bralador.pqcore.library.StringLib;

/**
 * Control of the Bluetooth atom: connects to a serial port device (the stored MAC address, or one
 * picked from DeviceList), sends the text of the input atom and puts received text into the output
 * atom and on itself.
 */
public class BlueToothofAtom extends TextView implements TouchControl, ShapeControl {

	/** Request code MapModelActivity answers by connecting to the picked device. */
	private static final int REQUEST_CONNECT_DEVICE = 384;

	private BlueTooth m_objAtom;
	private BlueToothAttrib m_objAttrib;
	private BluetoothSPP m_BlueToothSPP;

	public BlueToothofAtom(Context context, BlueTooth atom) {
		super(context);
		m_objAtom = atom;
		setGravity(Gravity.CENTER);
		m_BlueToothSPP = new BluetoothSPP(context);
		m_BlueToothSPP.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
			@Override
			public void onDataReceived(String strData) {
				setText(strData);
				// Runs on the BluetoothSPP handler. Without attributes or an output variable, only
				// the label changes.
				Atom out = findAtom(m_objAttrib != null ? m_objAttrib.getM_strOutputValue() : null);
				if (out != null)
					out.setValue(strData);
			}
		});
	}

	public void setLandStyle(Attrib attrib) {
		// The attributes must be a BlueToothAttrib, or the cast fails.
		m_objAttrib = (BlueToothAttrib) attrib;
	}

	public BluetoothSPP getM_BlueToothSPP() {
		return m_BlueToothSPP;
	}

	/** Connects to the stored device, or lets the user pick one. */
	public void clickEvent() {
		String strMac = m_objAttrib != null ? m_objAttrib.getM_strBluetoothMAC() : null;
		if (!StringLib.isEmpty(strMac)) {
			// A stored address skips the picker entirely.
			m_BlueToothSPP.connect(strMac);
			return;
		}
		Intent intent = new Intent(getContext(), DeviceList.class);
		// The atom's variable name travels with the request and comes back in the result. The
		// activity context must be an Activity for the cast to work.
		intent.putExtra("BLUETOOTH_VAR", m_objAtom.getAttrib().getProperVar());
		((Activity) m_objAtom.getDocument().getActivityCtx()).startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
	}

	/** Sends the value of the input atom. */
	public void sendMessage() {
		Atom in = findAtom(m_objAttrib != null ? m_objAttrib.getM_strInputValue() : null);
		// A missing input atom or a null value sends nothing.
		if (in != null && in.getValue() != null)
			m_BlueToothSPP.send(in.getValue());
	}

	private Atom findAtom(String strVarName) {
		// An empty name gives null without searching the document.
		if (StringLib.isEmpty(strVarName))
			return null;
		return m_objAtom.getDocument().getAtomByVarName(strVarName);
	}

	@Override
	public void setValue(String strValue) {
		setText(strValue);
	}

	@Override
	public String getValue() {
		return getText().toString();
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void hideSoftInputWindow() {
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
	}

	@Override
	public void resetBackgroundResource(Rect rect) {
	}
}
