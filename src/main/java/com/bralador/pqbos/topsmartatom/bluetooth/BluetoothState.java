package com.bralador.pqbos.topsmartatom.bluetooth;

/**
 * Keys of the Bluetooth device selection.
 */
public class BluetoothState {
	/** Result extra of DeviceList: the chosen device's MAC address. */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";
}
