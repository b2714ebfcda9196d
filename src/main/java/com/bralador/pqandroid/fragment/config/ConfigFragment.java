/*
 * Shows the settings menu as a list of page titles, and holds two helpers that the settings pages
 * share. A tap turns its list position into a navigation state and asks MenuFileActivity to switch
 * the main content to it. createPage builds each page's bare vertical layout and marks the
 * navigation bar. saveCommonProperties persists the activity's environment info to the deploy
 * folder.
 */
package com.bralador.pqandroid.fragment.config;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;

/**
 * Settings home: the list of setting pages. Also holds what the pages share.
 */
public class ConfigFragment extends Fragment {

	/**
	 * The order must match the navigation states that follow VIEW_STATE_CONFIG: position 0
	 * (update) opens VIEW_STATE_CONFIG + 1, and position 6 (screen) opens VIEW_STATE_CONFIG + 7.
	 * Moving or adding a title without a matching state shifts every later tap to the wrong page.
	 */
	private static final int[] MENU_TITLES = { R.string.config_menu_update, R.string.config_menu_license, R.string.config_menu_db_server,
			R.string.config_menu_store_server, R.string.config_menu_dev_test, R.string.config_menu_app_file_manager, R.string.config_menu_app_screen };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final MenuFileActivity activity = (MenuFileActivity) getActivity();
		LinearLayout page = createPage(this, NavigationManager.VIEW_STATE_CONFIG, R.string.config_title);
		String[] astrTitle = new String[MENU_TITLES.length];
		for (int i = 0; i < MENU_TITLES.length; i++) {
			astrTitle[i] = getString(MENU_TITLES[i]);
		}
		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, astrTitle));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pages are the states just above VIEW_STATE_CONFIG, in this order
				activity.changeMainContentsView(NavigationManager.VIEW_STATE_CONFIG + 1 + position, null);
			}
		});
		page.addView(listView);
		return page;
	}

	/** A vertical page with a title, for the settings pages; also marks the navigation state. */
	static LinearLayout createPage(Fragment fragment, int nViewState, int nTitle) {
		// The fragment must already be attached to a MenuFileActivity, since getActivity is cast
		// without a check; the pages therefore call this from onCreateView.
		MenuFileActivity activity = (MenuFileActivity) fragment.getActivity();
		// Each page marks its own state here, so the navigation bar follows whichever page was
		// built last.
		activity.changeNaviBarState(nViewState);
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(activity);
		title.setText(nTitle);
		page.addView(title);
		return page;
	}

	/** Writes the launcher environment back to pqandroid.properties: the settings group that EnvManager saves under nFlag. */
	static void saveCommonProperties(MenuFileActivity activity, int nFlag) {
		// The environment info is read at this moment, so callers must update it before calling;
		// the file goes to the deploy directory.
		new EnvManager().saveCommonProperties(FileLib.getDeployDir(), activity.getEnvironmentInfo(), nFlag);
	}
}
