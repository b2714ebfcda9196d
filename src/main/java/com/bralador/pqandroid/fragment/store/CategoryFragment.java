/*
 * Lists one category's products sorted by name: the constructor's map sets the category, and the
 * shared list view fetches the rows through getStoreProductList with its current condition.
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
 * Products of one category (parameter "category": 1 apps, 6 books).
 */
public class CategoryFragment extends AppListFragment {

	/**
	 * BestAppFragment also reads this key and the store home's menu buttons write it, so all three
	 * must use the same key.
	 */
	public static final String KEY_CATEGORY = "category";

	public CategoryFragment() {
	}

	public CategoryFragment(HashMap<String, Object> hParam) {
		// Only an Integer value is taken: a String such as "6" is ignored and the default category
		// is kept.
		if (hParam != null && hParam.get(KEY_CATEGORY) instanceof Integer) {
			m_dbQueryCondition.setCategory((Integer) hParam.get(KEY_CATEGORY));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createStoreListView(inflater, container, NavigationManager.VIEW_STATE_STORE_CATEGORY, getText(R.string.store_title_category), false);
	}

	@Override
	public JBinDataTable getStoreProductList(DbQueryCondition queryCondition) {
		return m_storeAction.getStoreProductList(String.valueOf(queryCondition.getCategory()), "NAME", queryCondition.getSearchKey(), queryCondition.getCursorCountString(), "1");
	}
}
