/*
 * Holds a Bluetooth atom's connection settings: connect and pairing type, protocol, device
 * address, service UUID, and input/output methods and values. serialize reads the base data, a
 * version tag, then these fields in a fixed order. It then parses the UUID text into a UUID
 * object. When no UUID has been set or parsed, the getter falls back to BaseUUID.
 */
package com.bralador.pqbos.topsmartatom;

import android.util.Log;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.UUID;

public class BlueToothAttrib extends LookAttrib	{
	
	protected int m_nConnectType = 0;
	protected boolean m_bSimpleConnect = false;
	protected int m_nPairingType = 1;
	protected String m_strBluetoothMAC = null;
	protected UUID m_strBluetooth_UUID;
	protected int m_nProtocolType = 0;
	/**
	 * The UUID is kept twice: this text, as read from the archive, and m_strBluetooth_UUID, its
	 * parsed form, which is what the getter returns.
	 */
	protected String m_strBluetoothUUID = "";
	protected String m_strInputValue = null;
	protected String m_strOutputValue = null;
	protected int m_nInputMethod = 0;
	protected int m_nOutputMethod = 0;
	/**
	 * Not read from the archive, so it changes only through setAutoConnect.
	 */
	protected boolean autoConnect = true;
	
	public int getM_nConnectType() {
		return m_nConnectType;
	}


	public void setM_nConnectType(int m_nConnectType) {
		this.m_nConnectType = m_nConnectType;
	}


	public boolean isM_bSimpleConnect() {
		return m_bSimpleConnect;
	}


	public void setM_bSimpleConnect(boolean m_bSimpleConnect) {
		this.m_bSimpleConnect = m_bSimpleConnect;
	}


	public boolean isAutoConnect() {
		return autoConnect;
	}


	public void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}


	public int getM_nPairingType() {
		return m_nPairingType;
	}


	public void setM_nPairingType(int m_nPairingType) {
		this.m_nPairingType = m_nPairingType;
	}


	public String getM_strBluetoothMAC() {
		return m_strBluetoothMAC;
	}


	public void setM_strBluetoothMAC(String m_strBluetoothMAC) {
		this.m_strBluetoothMAC = m_strBluetoothMAC;
	}


	public int getM_nProtocolType() {
		return m_nProtocolType;
	}


	public void setM_nProtocolType(int m_nProtocolType) {
		this.m_nProtocolType = m_nProtocolType;
	}


	static final UUID BaseUUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");
    static final UUID SerialPortProfile = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	
	/**
	 * Stores BaseUUID into the field on first use when nothing is set, so later calls return that
	 * same value.
	 */
	public UUID getM_strBluetooth_UUID() {
		if(m_strBluetooth_UUID == null) {
			m_strBluetooth_UUID = BaseUUID;
		}
		return m_strBluetooth_UUID;

	}


	/**
	 * Despite its name, this sets the parsed UUID field, not the archive text.
	 */
	public void setM_strBluetoothUUID(UUID m_strBluetoothUUID) {
		this.m_strBluetooth_UUID = m_strBluetoothUUID;
	}


	public String getM_strInputValue() {
		return m_strInputValue;
	}


	public void setM_strInputValue(String m_strInputValue) {
		this.m_strInputValue = m_strInputValue;
	}


	public String getM_strOutputValue() {
		return m_strOutputValue;
	}


	public void setM_strOutputValue(String m_strOutputValue) {
		this.m_strOutputValue = m_strOutputValue;
	}


	public int getM_nInputMethod() {
		return m_nInputMethod;
	}


	public void setM_nInputMethod(int m_nInputMethod) {
		this.m_nInputMethod = m_nInputMethod;
	}


	public int getM_nOutputMethod() {
		return m_nOutputMethod;
	}


	public void setM_nOutputMethod(int m_nOutputMethod) {
		this.m_nOutputMethod = m_nOutputMethod;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// The version tag is requested before the direction check, so it is read for both loading
		// and storing.
		ar.getVersion("__CAttrib");
		if (false == ar.isStored()) {
			m_nConnectType		= ar.toInt();
			m_bSimpleConnect	= ar.toBoolean();
			m_nProtocolType		= ar.toInt();		
			m_nPairingType		= ar.toInt();		
			m_strBluetoothUUID	= ar.toStringX();
			m_strBluetoothMAC	= ar.toStringX();
			m_nInputMethod		= ar.toInt();
			m_nOutputMethod		= ar.toInt();		
			m_strInputValue		= ar.toStringX();			
			m_strOutputValue	= ar.toStringX();			
		}
		
		// Parsing runs after every serialize call. If the text does not parse, the failure is only
		// logged, and the UUID field keeps its earlier value. If that value is null, the getter
		// then falls back to BaseUUID.
		try {
			// => String -> UUID 로 형변환
			m_strBluetooth_UUID = UUID.fromString(m_strBluetoothUUID);
			Log.i("AppTrace", "m_strBluetooth_UUID : " + m_strBluetooth_UUID.toString());
		}
		catch(Exception e) {
			Log.i("AppTrace", "m_strBluetooth_UUID make Fail");
		}
	}
	
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getAlign() {
		return 0;
	}

	@Override
	public int getLineAlign() {
		return 0;
	}

	@Override
	public int getFontKey() {
		return 0;
	}
}
