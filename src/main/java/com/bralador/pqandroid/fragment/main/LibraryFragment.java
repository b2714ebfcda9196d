/*
 * Shows the installed model apps that MenuFileActivity reports, each with its project name and
 * icon. A tap hands the item to excuteLibrary. A long tap asks for confirmation, then passes the
 * item and an UninstallPackageInfo callback to uninstallLibrary. The shown list is a copy held by
 * m_adapter. The callback removes the item from that adapter, so the screen changes only after the
 * activity reports the uninstall.
 */
package com.bralador.pqandroid.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.util.ArrayList;

/**
 * Launcher home: the installed model apps. A tap runs one, a long tap offers to uninstall it.
 */
public class LibraryFragment extends Fragment {

	/**
	 * The app being uninstalled; MenuFileActivity calls actionUninstallSuccess once the package is
	 * gone, and the list drops it.
	 */
	public class UninstallPackageInfo {
		private final MenuFileActivity.LibPackageInfo m_packageInfo;

		public UninstallPackageInfo(MenuFileActivity.LibPackageInfo packageInfo) {
			m_packageInfo = packageInfo;
		}

		public String getPackageName() {
			return m_packageInfo.m_strPackageName;
		}

		public MenuFileActivity.LibPackageInfo getPackageInfo() {
			return m_packageInfo;
		}

		/**
		 * Acts on the fragment's current m_adapter. Removal matches by equals, and the item passed
		 * in is the same instance the adapter returned, so it is found.
		 */
		public void actionUninstallSuccess() {
			m_adapter.remove(m_packageInfo);
		}
	}

	private ArrayAdapter<MenuFileActivity.LibPackageInfo> m_adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final MenuFileActivity activity = (MenuFileActivity) getActivity();
		activity.changeNaviBarState(NavigationManager.VIEW_STATE_LIBRARY);
		View view = inflater.inflate(R.layout.fragment_library, container, false);
		ListView listView = (ListView) view.findViewById(R.id.lv_library);
		// Copied into a new list so removals through the adapter do not change the activity's own
		// list; a null list from the activity gives an empty screen.
		ArrayList<MenuFileActivity.LibPackageInfo> alInfo = new ArrayList<MenuFileActivity.LibPackageInfo>();
		if (activity.getLibPackageInfoList() != null) {
			alInfo.addAll(activity.getLibPackageInfoList());
		}
		m_adapter = new ArrayAdapter<MenuFileActivity.LibPackageInfo>(activity, android.R.layout.simple_list_item_1, alInfo) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = (TextView) super.getView(position, convertView, parent);
				MenuFileActivity.LibPackageInfo info = getItem(position);
				textView.setText(info.m_strProjectName);
				if (info.m_drawableIcon != null) {
					// setCompoundDrawables draws only with bounds set, unlike the
					// WithIntrinsicBounds variant. The icon becomes a square twice the text's line
					// height, for example 40 by 40 pixels for a 20 pixel line.
					info.m_drawableIcon.setBounds(0, 0, textView.getLineHeight() * 2, textView.getLineHeight() * 2);
				}
				// A null icon also clears any drawable left on a recycled row view.
				textView.setCompoundDrawables(info.m_drawableIcon, null, null, null);
				return textView;
			}
		};
		listView.setAdapter(m_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				activity.excuteLibrary(m_adapter.getItem(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				confirmUninstall(activity, m_adapter.getItem(position));
				// Returning true consumes the long press, so the normal click does not also run
				// the app.
				return true;
			}
		});
		return view;
	}

	private void confirmUninstall(final MenuFileActivity activity, final MenuFileActivity.LibPackageInfo info) {
		new AlertDialog.Builder(activity)
				.setTitle(info.m_strProjectName)
				.setMessage(R.string.launcher_msg_uninstall)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.uninstallLibrary(info, new UninstallPackageInfo(info));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
