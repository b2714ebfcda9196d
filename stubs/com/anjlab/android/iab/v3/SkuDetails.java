// Stand-in for the anjlab in-app billing library's product details (the stand-in processor never returns any).
package com.anjlab.android.iab.v3;

public class SkuDetails {
	public String productId;
	public String title;
	public String description;
	public boolean isSubscription;
	public String priceText;
}
