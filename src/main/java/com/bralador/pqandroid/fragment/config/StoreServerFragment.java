/*
 * Settings page for the store address and store licence. The two text fields are kept in instance
 * fields with public getters, so MenuFileActivity can fill them when a scan result arrives for
 * REQUEST_QR_SCAN. The scan button starts an external scanner through the SCAN intent action. The
 * save button copies both trimmed fields into the environment info, passes them to
 * StoreEnvironment and persists the properties with flag 5.
 */
package com.bralador.pqandroid.fragment.config;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreEnvironment;

/**
 * The store server address and store licence; both can be read from a QR code ("url|licence"),
 * whose scan result MenuFileActivity puts into the two fields (request code 65112).
 */
public class StoreServerFragment extends Fragment {

	public static final int REQUEST_QR_SCAN = 65112;

	/**
	 * Null until onCreateView runs, and replaced each time the view is rebuilt; callers of the
	 * getters must allow for null.
	 */
	private EditText m_editUrl = null;
	private EditText m_editLicense = null;

	public EditText getUrlEdit() {
		return m_editUrl;
	}

	public EditText getLicenseEdit() {
		return m_editLicense;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final MenuFileActivity activity = (MenuFileActivity) getActivity();
		LinearLayout page = ConfigFragment.createPage(this, NavigationManager.VIEW_STATE_CONFIG_STORE_SERVER, R.string.config_menu_store_server);
		m_editUrl = new EditText(activity);
		m_editUrl.setHint(R.string.config_store_url_hint);
		m_editUrl.setText(activity.getEnvironmentInfo().getMarketAddress());
		page.addView(m_editUrl);
		m_editLicense = new EditText(activity);
		m_editLicense.setHint(R.string.config_store_license_hint);
		m_editLicense.setText(activity.getEnvironmentInfo().getMarketLicense());
		page.addView(m_editLicense);

		Button btnScan = new Button(activity);
		btnScan.setText(R.string.config_qr_scan);
		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Started on the activity rather than the fragment, so the result reaches the
					// activity's onActivityResult with this request code unchanged.
					activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_QR_SCAN);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, R.string.config_qr_no_scanner, Toast.LENGTH_SHORT).show();
				}
			}
		});
		page.addView(btnScan);

		Button btnSave = new Button(activity);
		btnSave.setText(R.string.config_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read once into locals, so the environment info, StoreEnvironment
				// and the saved file all receive the same trimmed values.
				String strUrl = m_editUrl.getText().toString().trim();
				String strLicense = m_editLicense.getText().toString().trim();
				activity.getEnvironmentInfo().setMarketAddress(strUrl);
				activity.getEnvironmentInfo().setMarketLicense(strLicense);
				StoreEnvironment.initMarketEnvironment(strUrl, strLicense, true);
				ConfigFragment.saveCommonProperties(activity, 5);
				Toast.makeText(activity, R.string.config_saved, Toast.LENGTH_SHORT).show();
			}
		});
		page.addView(btnSave);
		return page;
	}
}
