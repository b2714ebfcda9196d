/*
 * Settings page with two check boxes, developer mode and error reporting, each bound to one flag
 * of the shared EnvironmentInfo. The object is fetched once and captured by both listeners, so
 * both update the same instance that the activity holds. Each toggle saves immediately with flag
 * 4, the group the screen page also uses.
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
import com.bralador.pqbos.environment.EnvironmentInfo;

/**
 * Developer test mode and error reports.
 */
public class DevTestFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final MenuFileActivity activity = (MenuFileActivity) getActivity();
		final EnvironmentInfo env = activity.getEnvironmentInfo();
		LinearLayout page = ConfigFragment.createPage(this, NavigationManager.VIEW_STATE_CONFIG_DEV_TEST_MODE, R.string.config_menu_dev_test);

		CheckBox checkDeveloper = new CheckBox(activity);
		checkDeveloper.setText(R.string.config_developer_mode);
		// The stored value is set before the listener is attached, so showing it does not cause a
		// save.
		checkDeveloper.setChecked(env.isDeveloperMode());
		checkDeveloper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				env.setDeveloperMode(isChecked);
				ConfigFragment.saveCommonProperties(activity, 4);
			}
		});
		page.addView(checkDeveloper);

		CheckBox checkReport = new CheckBox(activity);
		checkReport.setText(R.string.config_report_enable);
		// Same order as above: the state is shown first and the listener attached after, so only
		// user taps save.
		checkReport.setChecked(env.isEnableReport());
		checkReport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				env.setEnableReport(isChecked);
				ConfigFragment.saveCommonProperties(activity, 4);
			}
		});
		page.addView(checkReport);
		return page;
	}
}
