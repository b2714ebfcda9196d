/*
 * Builds a settings page listing the names of the subfolders of the project root directory, and
 * deletes one after the user confirms in a dialog. The list is read once, when the view is
 * created. Deletion goes through MenuFileActivity.removeDir on the folder's project path. The same
 * name is then removed from the adapter, so the list matches the disk without a reload.
 */
package com.bralador.pqandroid.fragment.config;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The deployed project folders; a tap offers to delete one.
 */
public class AppFileManagerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final MenuFileActivity activity = (MenuFileActivity) getActivity();
		LinearLayout page = ConfigFragment.createPage(this, NavigationManager.VIEW_STATE_CONFIG_APP_FILE_MANAGER, R.string.config_menu_app_file_manager);
		ArrayList<String> alProject = new ArrayList<String>();
		// listFiles returns null when the root is missing or unreadable, so the check leaves an
		// empty list instead of failing; plain files in the root are skipped.
		File[] aDir = FileLib.getProjectRootDirectory().listFiles();
		if (aDir != null) {
			for (File dir : aDir) {
				if (dir.isDirectory()) {
					alProject.add(dir.getName());
				}
			}
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, alProject);
		ListView listView = new ListView(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The name is taken from the adapter at tap time, so the position still points at
				// the right folder after earlier removals have shifted the rows.
				final String strProject = adapter.getItem(position);
				new AlertDialog.Builder(activity)
						.setTitle(strProject)
						.setMessage(R.string.config_delete_project)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.removeDir(FileLib.getProjectPath(strProject));
								adapter.remove(strProject);
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
			}
		});
		page.addView(listView);
		return page;
	}
}
