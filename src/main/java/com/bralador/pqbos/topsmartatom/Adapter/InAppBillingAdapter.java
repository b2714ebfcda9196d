/*
 * Shows one text row per product, with its title and price, and turns a tap into a billing call on
 * the shared BillingProcessor. The product list is held as given, so its size and order decide the
 * rows. The activity is passed on to the purchase calls.
 */
package com.bralador.pqbos.topsmartatom.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;

import java.util.ArrayList;

/**
 * List of the products offered for sale; a tap buys (or subscribes to) the product. With
 * "continuity" a product already bought is consumed first so it can be bought again.
 */
public class InAppBillingAdapter extends RecyclerView.Adapter<InAppBillingAdapter.ViewHolder> {

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView m_wndText;

		ViewHolder(TextView view) {
			super(view);
			m_wndText = view;
		}
	}

	private Activity m_objActivity;
	private ArrayList<SkuDetails> m_alProducts;
	private boolean m_bIsContinuity;
	private BillingProcessor m_objBp;

	public InAppBillingAdapter(Activity activity, ArrayList<SkuDetails> alProducts, boolean bIsContinuity, BillingProcessor bp) {
		m_objActivity = activity;
		m_alProducts = alProducts;
		m_bIsContinuity = bIsContinuity;
		m_objBp = bp;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView view = new TextView(parent.getContext());
		// Converts 16 density-independent pixels to physical pixels: at density 2.0 the padding is
		// 32 px.
		int nPad = (int) (16 * parent.getResources().getDisplayMetrics().density);
		view.setPadding(nPad, nPad, nPad, nPad);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final SkuDetails product = m_alProducts.get(position);
		holder.m_wndText.setText(product.title + "\n" + product.priceText);
		holder.m_wndText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subscriptions go straight to subscribe; continuity applies only to one-time
				// products.
				if (product.isSubscription) {
					m_objBp.subscribe(m_objActivity, product.productId);
				} else {
					// Consuming an owned product first makes it purchasable again, so continuity
					// products can be bought repeatedly.
					if (m_bIsContinuity && m_objBp.isPurchased(product.productId))
						m_objBp.consumePurchase(product.productId);
					m_objBp.purchase(m_objActivity, product.productId);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return m_alProducts.size();
	}
}
