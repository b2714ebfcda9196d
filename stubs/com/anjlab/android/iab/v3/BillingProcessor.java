// Stand-in for the anjlab in-app billing library (no Google Play billing here): it answers unpaid — no product details, nothing purchased, every purchase fails.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingProcessor {

	/** Error code reported for a purchase that cannot be made (billing unavailable). */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);
		void onPurchaseHistoryRestored();
		void onBillingError(int errorCode, Throwable error);
		void onBillingInitialized();
	}

	private IBillingHandler m_handler;

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		m_handler = handler;
	}

	public void initialize() {
		if (m_handler != null)
			m_handler.onBillingInitialized();
	}

	public SkuDetails getPurchaseListingDetails(String productId) {
		return null;
	}

	public SkuDetails getSubscriptionListingDetails(String productId) {
		return null;
	}

	public boolean isPurchased(String productId) {
		return false;
	}

	public boolean consumePurchase(String productId) {
		return false;
	}

	/**
	 * This stub always reports billing unavailable and returns false. The library instead starts a
	 * purchase flow.
	 */
	public boolean purchase(Activity activity, String productId) {
		if (m_handler != null)
			m_handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
		return false;
	}

	public boolean subscribe(Activity activity, String productId) {
		return purchase(activity, productId);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void release() {
	}
}
