/*
 * Shows the app list of the user's own open store, but only after a store login. Without one it
 * shows an empty view and the login dialog, and this fragment receives the dialog's outcome as its
 * listener. Success replaces it with a fresh instance that then passes the login check; failure or
 * cancel leaves through the back action.
 */
package com.bralador.pqandroid.fragment.store;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.membership.DbQueryCondition;
import com.bralador.pqandroid.fragment.membership.MembershipListDialog;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.dialog.ShowLoginDialog;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;

import java.util.HashMap;

/**
 * The products of the store the logged-in store user opened; asks for the store login first.
 */
public class MyRoomAppListFragment extends AppListFragment implements ShowLoginDialog.LoginDialogListener {

	public MyRoomAppListFragment() {
	}

	public MyRoomAppListFragment(HashMap<String, Object> hParam) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EnvironmentInfo env = ((MenuFileActivity) getActivity()).getEnvironmentInfo();
		// The login state comes from the environment of the hosting MenuFileActivity, so this
		// fragment must be hosted by that activity.
		if (env.isStoreLogin()) {
			return createStoreListView(inflater, container, NavigationManager.VIEW_STATE_STORE_MY_ROOM_DETAIL, getText(R.string.store_title_my_room), false);
		}
		new ShowLoginDialog(getActivity(), env, this).showLoginViewDialog();
		// Placeholder returned while the login dialog is open; only the replacement fragment
		// builds the real list.
		return new View(getActivity());
	}

	@Override
	public JBinDataTable getStoreProductList(DbQueryCondition queryCondition) {
		EnvironmentInfo env = ((MenuFileActivity) getActivity()).getEnvironmentInfo();
		JBinDataTable stores = m_storeAction.getMembershipStoreList(env.getStoreId(), MembershipListDialog.MEMBERSHIP_TYPE_OPEN);
		// The first column of the first open membership store is the key for the member app list;
		// a null or empty table yields null.
		return (stores == null || stores.rowCount == 0) ? null : m_storeAction.getMemberAppList((String) stores.rowData[0][0], "");
	}

	@Override
	public void actionLoginSuccess() {
		((MenuFileActivity) getActivity()).replaceFragment(new MyRoomAppListFragment(null));
	}

	@Override
	public void actionLoginFail() {
		// Held in a final local so the anonymous dismiss listener can use it.
		final Activity activity = getActivity();
		MessageDialog.showAlertDialog(activity, R.string.msg_showlogindialog_2, R.string.msg_showlogindialog_3, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				activity.onBackPressed();
			}
		});
	}

	@Override
	public void actionLoginCancel() {
		getActivity().onBackPressed();
	}
}
