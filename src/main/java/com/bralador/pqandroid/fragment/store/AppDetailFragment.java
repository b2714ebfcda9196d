/*
 * Loads one product's detail from the store on a StoreDbThread, fills in the name, version and
 * description, and lets the user download the product. The product and market ids come from the
 * parameter map or, after recreation, from the saved state. Whether the market id is empty decides
 * which navigation state is shown. m_product is set only by the detail load, so download does
 * nothing until that load has found a row. The download runs a market check and then the package
 * download on a second StoreDbThread, and acts on the outcome in its success callback.
 */
package com.bralador.pqandroid.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.service.MarketService;

import java.util.HashMap;

/**
 * Detail of one store product (parameter "product_id", and "membership_store_id" when opened
 * from a membership store) with a download button that installs the app, or asks for payment.
 */
public class AppDetailFragment extends Fragment {

	private String m_strProductID;
	private String m_strMarketID;
	private StoreAction m_storeAction = null;
	private StoreProduct m_product = null;

	public AppDetailFragment() {
	}

	public AppDetailFragment(HashMap<String, Object> hParam) {
		// String.valueOf turns a missing key into the text null rather than throwing.
		m_strProductID = String.valueOf(hParam.get("product_id"));
		Object marketID = hParam.get("membership_store_id");
		// A missing market id becomes empty, which makes onCreateView choose
		// VIEW_STATE_STORE_APP_DETAIL.
		m_strMarketID = (marketID == null) ? "" : marketID.toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when the key is present, so a first creation keeps the values set by the
		// constructor.
		if (savedInstanceState != null && savedInstanceState.containsKey("product_id")) {
			m_strProductID = savedInstanceState.getString("product_id");
			m_strMarketID = savedInstanceState.getString("membership_store_id");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("product_id", m_strProductID);
		outState.putString("membership_store_id", m_strMarketID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final MenuFileActivity activity = (MenuFileActivity) getActivity();
		activity.changeNaviBarState(m_strMarketID.length() > 0 ? NavigationManager.VIEW_STATE_MEMBERSHIP_STORE_APP_DETAIL : NavigationManager.VIEW_STATE_STORE_APP_DETAIL);
		final View view = inflater.inflate(R.layout.fragment_app_detail, container, false);
		activity.initBackBtn(view.findViewById(R.id.btn_titlebar_back));
		m_storeAction = new StoreAction(activity.getEnvironmentInfo());
		m_storeAction.setMarketUrl(activity.getEnvironmentInfo().getMarketUrl());

		view.findViewById(R.id.btn_app_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});

		new StoreDbThread(activity, new StoreDbThread.StoreDbThreadListener() {
			@Override
			public void actionSearching() throws Exception {
				// Only the first row is used; a null or empty table leaves m_product null, and the
				// success step then shows the failure message.
				JBinDataTable table = m_storeAction.getMarketProductDetail(m_strProductID, m_strMarketID);
				if (table != null && table.rowCount > 0) {
					m_product = StoreProduct.fromTable(table, 0);
				}
			}

			@Override
			public void actionSearchingSuccess() {
				if (m_product == null) {
					Toast.makeText(activity, R.string.store_msg_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				((TextView) view.findViewById(R.id.tv_app_name)).setText(m_product.getProductName());
				((TextView) view.findViewById(R.id.tv_app_version)).setText(m_product.getVersion());
				((TextView) view.findViewById(R.id.tv_app_description)).setText(m_product.getDescription());
			}

			// A failed load is ignored, leaving the fields blank and m_product null, so the
			// download button does nothing.
			@Override
			public void actionCatchException() {
			}
		}).start();
		return view;
	}

	/**
	 * Asks the store whether the product may be had: if so ("success") downloads its package into
	 * the deploy folder and starts its installation; an unpaid one ("pay") opens the payment page.
	 */
	private void download() {
		if (m_product == null) {
			return;
		}
		final MenuFileActivity activity = (MenuFileActivity) getActivity();
		final EnvironmentInfo env = activity.getEnvironmentInfo();
		final String strDeviceID = new PhoneManager().getDeviceID(activity);
		// The file name is the package name plus .apk; the same name is passed to the download and
		// to the install so both refer to one file.
		final String strFileName = m_product.getPackageName() + ".apk";
		// One-element arrays let the listener write results that the later callback reads; nResult
		// starts at 1, so a product that is never downloaded counts as failed.
		final String[] strCheck = { "" };
		final int[] nResult = { 1 };
		new StoreDbThread(activity, new StoreDbThread.StoreDbThreadListener() {
			@Override
			public void actionSearching() throws Exception {
				strCheck[0] = MarketService.executeMarketCheck(m_strProductID, strDeviceID, env.getMarketUrl(), env.getAppMarket());
				// Only a reply starting with success downloads; any other reply leaves nResult at
				// 1.
				if (strCheck[0].startsWith("success")) {
					nResult[0] = m_storeAction.downloadMarketPackageFile(m_strProductID, m_strProductID, strFileName, m_strProductID, m_strMarketID, false, m_product.getProductName());
				}
			}

			@Override
			public void actionSearchingSuccess() {
				// A reply starting with pay opens StorePayActivity on the market url followed by
				// mbizstore.do?sn=pay&appid= and the product id, for example appid=12 for product
				// 12.
				if (strCheck[0].startsWith("pay")) {
					Intent intent = new Intent(activity, StorePayActivity.class);
					intent.putExtra("URL", env.getMarketUrl() + "mbizstore.do?sn=pay&appid=" + m_strProductID);
					activity.startActivity(intent);
				} else if (nResult[0] != 0 || !m_storeAction.installPackageFile(activity, strFileName, m_strProductID)) {
					Toast.makeText(activity, R.string.store_msg_fail, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void actionCatchException() {
				// Any exception in the check or the download ends up here as a network error
				// message.
				Toast.makeText(activity, R.string.store_msg_error_network, Toast.LENGTH_SHORT).show();
			}
		}).start();
	}
}
