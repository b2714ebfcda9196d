/*
 * Store home: draws the list of the current kind and order, and wires three menu buttons that open
 * the category, best-app and my-room views through MenuFileActivity. The kind set in the shared
 * query condition chooses the rows here and is also handed to the opened view as its category.
 */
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

import java.util.HashMap;

/**
 * Store home: the products of the chosen kind (apps or books) in the chosen order, with the way to
 * the current category, the best apps and the user's own apps.
 */
public class StoreFragment extends AppListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The store home is the only list that passes true here, and its view must contain the
		// three buttons looked up below.
		View view = createStoreListView(inflater, container, NavigationManager.VIEW_STATE_STORE, getText(R.string.store_title), true);
		initMenuBtn(view, R.id.btn_store_category, NavigationManager.VIEW_STATE_STORE_CATEGORY);
		initMenuBtn(view, R.id.btn_store_best, NavigationManager.VIEW_STATE_STORE_BEST_APP);
		initMenuBtn(view, R.id.btn_store_my_room, NavigationManager.VIEW_STATE_STORE_MY_ROOM_DETAIL);
		return view;
	}

	private void initMenuBtn(View view, int nBtnID, final int nViewState) {
		view.findViewById(nBtnID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> param = new HashMap<String, Object>();
				// The kind is read at click time, so switching to books before the click opens the
				// next view with category 6; apps give 1, the same mapping getStoreProductList
				// uses.
				param.put(CategoryFragment.KEY_CATEGORY, m_dbQueryCondition.isBookList() ? 6 : 1);
				((MenuFileActivity) getActivity()).changeMainContentsView(nViewState, param);
			}
		});
	}

	@Override
	public JBinDataTable getStoreProductList(DbQueryCondition queryCondition) {
		return m_storeAction.getStoreProductList(queryCondition.isBookList() ? "6" : "1", queryCondition.getOrder(), queryCondition.getSearchKey(), queryCondition.getCursorCountString(), "1");
	}
}
