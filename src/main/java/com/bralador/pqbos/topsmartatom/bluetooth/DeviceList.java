/*
 * Builds a list of the bonded devices' names and addresses, and returns the tapped device's
 * address, finishing at once. The two lists are filled together, so a row's position indexes its
 * address.
 */
package com.bralador.pqbos.topsmartatom.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices; the chosen one's address is returned as
 * BluetoothState.EXTRA_DEVICE_ADDRESS, with the caller's BLUETOOTH_VAR passed back.
 */
public class DeviceList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that leaving without a choice returns a cancelled result.
		setResult(Activity.RESULT_CANCELED);

		final ArrayList<String> alAddress = new ArrayList<String>();
		ArrayList<String> alNames = new ArrayList<String>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			try {
				for (BluetoothDevice device : adapter.getBondedDevices()) {
					alAddress.add(device.getAddress());
					alNames.add(device.getName() + "\n" + device.getAddress());
				}
			} catch (SecurityException e) {
				// no Bluetooth permission: empty list
			}
		}

		ListView list = new ListView(this);
		// Each row uses the platform's one-line list item layout and shows the name above the
		// address.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alNames));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(BluetoothState.EXTRA_DEVICE_ADDRESS, alAddress.get(position));
				// The caller's variable name is returned unchanged, so the result can be matched
				// to the atom that asked for it.
				intent.putExtra("BLUETOOTH_VAR", getIntent().getStringExtra("BLUETOOTH_VAR"));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		setContentView(list);
	}
}
