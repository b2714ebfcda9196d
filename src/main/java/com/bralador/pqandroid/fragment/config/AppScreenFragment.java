/*
 * Settings page with one check box bound to the fixed-size flag of the environment info held by
 * MenuFileActivity. The box starts from the stored flag. Every toggle writes the flag back and
 * saves the properties at once, so there is no separate save button.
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
 * Whether models are shown at their designed size instead of scaled to the screen.
 */
public class AppScreenFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final MenuFileActivity activity = (MenuFileActivity) getActivity();
		LinearLayout page = ConfigFragment.createPage(this, NavigationManager.VIEW_STATE_CONFIG_APP_SCREEN, R.string.config_menu_app_screen);
		CheckBox checkFixed = new CheckBox(activity);
		checkFixed.setText(R.string.config_fixed_size);
		// The stored value is applied before the listener is attached, so building the page does
		// not trigger a save.
		checkFixed.setChecked(activity.getEnvironmentInfo().isFixedSize());
		checkFixed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				activity.getEnvironmentInfo().setFixedSize(isChecked);
				// Flag 4 is the same group the developer test page saves.
				ConfigFragment.saveCommonProperties(activity, 4);
			}
		});
		page.addView(checkFixed);
		return page;
	}
}
