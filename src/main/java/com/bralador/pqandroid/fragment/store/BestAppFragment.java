/*
 * Lists the store's best-ranked products for one category: the parameter map chooses the category,
 * the shared list view from AppListFragment draws it, and the list is refilled through
 * getStoreProductList with the condition the base class keeps.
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

import java.util.HashMap;

/**
 * The store's best products of a category (parameter "category").
 */
public class BestAppFragment extends AppListFragment {

	public BestAppFragment() {
	}

	public BestAppFragment(HashMap<String, Object> hParam) {
		// A missing map or a category value that is not an Integer leaves the condition's default
		// category in place.
		if (hParam != null && hParam.get(CategoryFragment.KEY_CATEGORY) instanceof Integer) {
			m_dbQueryCondition.setCategory((Integer) hParam.get(CategoryFragment.KEY_CATEGORY));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createStoreListView(inflater, container, NavigationManager.VIEW_STATE_STORE_BEST_APP, getText(R.string.store_title_best), false);
	}

	@Override
	public JBinDataTable getStoreProductList(DbQueryCondition queryCondition) {
		// Same request as CategoryFragment except for the order key, BEST instead of NAME.
		return m_storeAction.getStoreProductList(String.valueOf(queryCondition.getCategory()), "BEST", queryCondition.getSearchKey(), queryCondition.getCursorCountString(), "1");
	}
}
