/*
 * Read-only settings page that fills one formatted string with four licence fields read from
 * LicenseFile: licence, product, name and expiry date, in that order of format arguments.
 */
package com.bralador.pqandroid.fragment.config;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;

/**
 * Shows the platform licence held on this device (read only).
 */
public class LicenseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout page = ConfigFragment.createPage(this, NavigationManager.VIEW_STATE_CONFIG_LICENSE, R.string.config_menu_license);
		TextView info = new TextView(getActivity());
		info.setText(getString(R.string.config_license_info,
				value(LicenseStruct.LICENSE), value(LicenseStruct.PRODUCT), value(LicenseStruct.NAME), value(LicenseStruct.EXP_DATE)));
		page.addView(info);
		return page;
	}

	/**
	 * A missing field comes back as null and is shown as empty text, rather than the word null
	 * that string formatting would print for it.
	 */
	private static String value(LicenseStruct field) {
		String strValue = LicenseFile.getFieldValue(field);
		return (strValue == null) ? "" : strValue;
	}
}
