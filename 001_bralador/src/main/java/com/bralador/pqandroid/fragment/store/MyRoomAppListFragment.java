package com.bralador.pqandroid.fragment.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.membership.DbQueryCondition;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.dialog.ShowLoginDialog;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.util.HashMap;

/**
 * The products of the logged-in store user; asks for the store login first.
 */
public class MyRoomAppListFragment extends AppListFragment implements ShowLoginDialog.LoginDialogListener {

	public MyRoomAppListFragment(HashMap<String, Object> hParam) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EnvironmentInfo env = ((MenuFileActivity) getActivity()).getEnvironmentInfo();
		if (env.isStoreLogin()) {
			return createStoreListView(inflater, container, NavigationManager.VIEW_STATE_STORE_MY_ROOM_DETAIL, getText(R.string.store_title_my_room), false);
		}
		new ShowLoginDialog(getActivity(), env, this).showLoginViewDialog();
		return new View(getActivity());
	}

	@Override
	public JBinDataTable getStoreProductList(DbQueryCondition queryCondition) {
		EnvironmentInfo env = ((MenuFileActivity) getActivity()).getEnvironmentInfo();
		return m_storeAction.getMemberAppList(env.getStoreId(), "");
	}

	@Override
	public void actionLoginSuccess() {
		((MenuFileActivity) getActivity()).replaceFragment(new MyRoomAppListFragment(null));
	}

	@Override
	public void actionLoginFail() {
		getActivity().onBackPressed();
	}

	@Override
	public void actionLoginCancel() {
		getActivity().onBackPressed();
	}
}
