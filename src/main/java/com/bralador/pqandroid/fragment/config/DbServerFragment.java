/*
 * Settings page with an editable server address and a save button. The field starts from the
 * address in the environment info. Saving trims the text, stores it back, persists the properties
 * with flag 3 and confirms with a toast. Text that is never saved is not kept anywhere, since the
 * field is refilled from the environment info on each build.
 */
package com.bralador.pqandroid.fragment.config;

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

/**
 * The address of the data server.
 */
public class DbServerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final MenuFileActivity activity = (MenuFileActivity) getActivity();
		LinearLayout page = ConfigFragment.createPage(this, NavigationManager.VIEW_STATE_CONFIG_DB_SERVER, R.string.config_menu_db_server);
		final EditText editAddress = new EditText(activity);
		editAddress.setText(activity.getEnvironmentInfo().getServerAddress());
		page.addView(editAddress);
		Button btnSave = new Button(activity);
		btnSave.setText(R.string.config_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming drops stray spaces; an empty field is stored as an empty address, since
				// no check is made.
				activity.getEnvironmentInfo().setServerAddress(editAddress.getText().toString().trim());
				ConfigFragment.saveCommonProperties(activity, 3);
				Toast.makeText(activity, R.string.config_saved, Toast.LENGTH_SHORT).show();
			}
		});
		page.addView(btnSave);
		return page;
	}
}
