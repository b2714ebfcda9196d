/*
 * Settings page with one check box bound to the update-check flag of the environment info; each
 * toggle stores the flag and saves the properties immediately with flag 0.
 */
package com.bralador.pqandroid.fragment.config;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;

/**
 * Whether app updates are checked at start.
 */
public class UpdateFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final MenuFileActivity activity = (MenuFileActivity) getActivity();
		LinearLayout page = ConfigFragment.createPage(this, NavigationManager.VIEW_STATE_CONFIG_UPDATE, R.string.config_menu_update);
		CheckBox checkUpdate = new CheckBox(activity);
		checkUpdate.setText(R.string.config_update_enable);
		// The stored value is applied before the listener is set, so building the page causes no
		// save.
		checkUpdate.setChecked(activity.getEnvironmentInfo().isUpdateEnable());
		checkUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				activity.getEnvironmentInfo().setUpdateEnable(isChecked);
				ConfigFragment.saveCommonProperties(activity, 0);
			}
		});
		page.addView(checkUpdate);
		return page;
	}
}
