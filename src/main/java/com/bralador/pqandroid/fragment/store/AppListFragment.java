/*
 * Base class for store product lists: a subclass supplies getStoreProductList and can build its
 * screen with createStoreListView. Every control edits the shared m_dbQueryCondition and then
 * calls resetListItem. resetListItem loads the rows on a StoreDbThread and, in the success step,
 * replaces both the product list and the adapter's labels. m_alProduct and m_adapter stay parallel
 * by index, which is how a tapped row finds its product.
 */
package com.bralador.pqandroid.fragment.store;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.membership.DbQueryCondition;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.entity.StoreProduct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the store screens that list products: app/book tabs, search, order, and the list, which
 * is reloaded off the UI thread from getStoreProductList whenever the query changes.
 */
public abstract class AppListFragment extends Fragment {

	/**
	 * Indexed by spinner position: 0 newest, 1 name, 2 download count. A spinner built without
	 * bDownloadOrder offers only the first two. The leading space lets the text follow the
	 * condition directly.
	 */
	private static final String[] ORDERS = { " ORDER BY REG_DATE DESC", " ORDER BY PRODUCT_NAME ASC", " ORDER BY DOWN_COUNT DESC" };

	protected StoreAction m_storeAction = null;
	/**
	 * Shared by all controls; each listener edits it in place, and resetListItem hands this same
	 * object to the load.
	 */
	protected DbQueryCondition m_dbQueryCondition = new DbQueryCondition();
	protected ImageButton m_imgBtnApp = null;
	protected ImageButton m_imgBtnBook = null;

	private ArrayAdapter<String> m_adapter = null;
	/**
	 * Parallel to m_adapter's labels: entry i here is the product shown in row i.
	 */
	private final ArrayList<StoreProduct> m_alProduct = new ArrayList<StoreProduct>();

	/**
	 * Called inside the StoreDbThread searching step with the current condition; a null result
	 * gives an empty list.
	 */
	public abstract JBinDataTable getStoreProductList(DbQueryCondition queryCondition);

	/** Opens the product's detail page. */
	public void onListItemClick(View view, StoreProduct storeProduct) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Only the product id is passed, so the detail page gets no market id and shows the plain
		// store detail state.
		param.put("product_id", storeProduct.getProductID());
		((MenuFileActivity) getActivity()).changeMainContentsView(NavigationManager.VIEW_STATE_STORE_APP_DETAIL, param);
	}

	protected void initStoreAction() {
		// The fragment must be attached, since getActivity is cast and used directly.
		m_storeAction = new StoreAction(((MenuFileActivity) getActivity()).getEnvironmentInfo());
		m_storeAction.setMarketUrl(((MenuFileActivity) getActivity()).getEnvironmentInfo().getMarketUrl());
	}

	/**
	 * Inflates the common list screen (fragment_store_app_list) and wires all of it; the store
	 * menu row is shown only when bStoreMenu is set.
	 */
	protected View createStoreListView(LayoutInflater inflater, ViewGroup container, int nViewState, CharSequence title, boolean bStoreMenu) {
		MenuFileActivity activity = (MenuFileActivity) getActivity();
		activity.changeNaviBarState(nViewState);
		View view = inflater.inflate(R.layout.fragment_store_app_list, container, false);
		activity.initBackBtn(view.findViewById(R.id.btn_titlebar_back));
		((TextView) view.findViewById(R.id.tv_titlebar_title)).setText(title);
		view.findViewById(R.id.ll_store_menu).setVisibility(bStoreMenu ? View.VISIBLE : View.GONE);
		initStoreAction();
		// Starts with the app tab marked, matching the condition's default list kind.
		initLibTypeBtn(view, R.id.btn_app, R.id.btn_book, 1);
		initSearchView(activity, view, R.id.et_titlebar_search_key, R.id.btn_titlebar_search);
		initOrderSpinner((Spinner) view.findViewById(R.id.spinner_order), true);
		// Runs last because it creates the adapter and starts the first load; before that,
		// resetListItem returns without loading.
		initLibListView(view, R.id.lv_app_list);
		return view;
	}

	/** 1: app, 2: book. */
	protected void initLibTypeBtn(View fragmentView, int appID, int bookID, int nDefaultLibType) {
		m_imgBtnApp = (ImageButton) fragmentView.findViewById(appID);
		m_imgBtnBook = (ImageButton) fragmentView.findViewById(bookID);
		// Both tab listeners mark the button, set the list kind, then reload, in that order.
		m_imgBtnApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLibType(1);
				m_dbQueryCondition.initLibTypeApp();
				resetListItem();
			}
		});
		m_imgBtnBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLibType(2);
				m_dbQueryCondition.initLibTypeBook();
				resetListItem();
			}
		});
		// Only marks the button; the condition's list kind changes only on a tab tap.
		selectLibType(nDefaultLibType);
	}

	protected void selectLibType(int nLibType) {
		m_imgBtnApp.setSelected(nLibType == 1);
		m_imgBtnBook.setSelected(nLibType == 2);
	}

	protected void initSearchView(MenuFileActivity activity, View fragmentView, int editID, int searchBtnID) {
		final EditText editSearch = (EditText) fragmentView.findViewById(editID);
		fragmentView.findViewById(searchBtnID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The word is read only when the search button is tapped, not while typing;
				// setSearchKey trims it.
				m_dbQueryCondition.setSearchKey(editSearch.getText().toString());
				resetListItem();
			}
		});
	}

	/** Newest first, by name, and with bDownloadOrder also most downloaded. */
	protected void initOrderSpinner(Spinner spinner, boolean bDownloadOrder) {
		// Label positions must match the ORDERS indices, so the labels stay in the same order as
		// that array.
		ArrayList<String> alLabel = new ArrayList<String>();
		alLabel.add(getString(R.string.store_order_new));
		alLabel.add(getString(R.string.store_order_name));
		if (bDownloadOrder) {
			alLabel.add(getString(R.string.store_order_download));
		}
		spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, alLabel));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				m_dbQueryCondition.setOrder(ORDERS[position]);
				resetListItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	protected void initLibListView(View fragmentView, int listID) {
		ListView listView = (ListView) fragmentView.findViewById(listID);
		m_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(m_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes m_alProduct, which the success step rebuilds together with
				// the adapter so the two stay aligned.
				onListItemClick(view, m_alProduct.get(position));
			}
		});
		resetListItem();
	}

	/** Reloads the list for the current query; does nothing before the list exists. */
	protected void resetListItem() {
		// Also returns when the fragment is detached, since the load needs an activity.
		if (m_adapter == null || getActivity() == null) {
			return;
		}
		// This is a reference to the condition object, not a copy, so edits made before the load
		// runs are seen by it.
		final DbQueryCondition queryCondition = m_dbQueryCondition;
		// Rows are collected in a fresh list first, so the shown list changes only in the success
		// step and all at once.
		final ArrayList<StoreProduct> alLoaded = new ArrayList<StoreProduct>();
		new StoreDbThread(getActivity(), new StoreDbThread.StoreDbThreadListener() {
			@Override
			public void actionSearching() throws Exception {
				JBinDataTable table = getStoreProductList(queryCondition);
				// A null table ends the loop at once, giving an empty list; each row i becomes one
				// product.
				for (int i = 0; table != null && i < table.rowCount; i++) {
					alLoaded.add(StoreProduct.fromTable(table, i));
				}
			}

			@Override
			public void actionSearchingSuccess() {
				// Both lists are rebuilt together to keep the index pairing. Each label is the
				// name, two spaces, then the version, for example "Viewer  1.2".
				m_alProduct.clear();
				m_alProduct.addAll(alLoaded);
				m_adapter.clear();
				for (StoreProduct product : alLoaded) {
					m_adapter.add(product.getProductName() + "  " + product.getVersion());
				}
			}

			@Override
			public void actionCatchException() {
			}
		}).start();
	}
}
