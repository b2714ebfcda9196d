/*
 * Runs a purchase flow for the product ids passed in as intent extras and returns the outcome to
 * the caller through setResult. onCreate reads the extras, then creates and initializes a
 * BillingProcessor with the passed key. The rest happens in onBillingInitialized, which looks each
 * id up first as a one-off product and then as a subscription. With several resolved products it
 * shows them in a list, with exactly one it starts the purchase or subscription directly, and with
 * none it cancels. Every exit puts the atom variable name under "atomVar", so the caller can tell
 * which atom the result belongs to.
 */
package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topsmartatom.Adapter.InAppBillingAdapter;

import java.util.ArrayList;

public class InAppBillingActivity extends Activity implements View.OnClickListener,  BillingProcessor.IBillingHandler {
    String tag = "InAppBillingActivity";
    private BillingProcessor bp;

    String m_strAtomVar;
    String m_strLicenseKey;
    boolean m_bIsContinuity;
    /**
     * Product ids in the order the caller listed them; filled by getIntentData and walked once
     * billing is initialized.
     */
    ArrayList<String> productIdArray;

    RecyclerView recyclerView;
    /**
     * Static, so the list is shared across instances; it is replaced on every onBillingInitialized
     * and holds only the ids the billing processor could resolve.
     */
    public static ArrayList<SkuDetails> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);

        // Must run before the BillingProcessor is built, because its constructor needs
        // m_strLicenseKey.
        getIntentData();

        bp = new BillingProcessor(this, m_strLicenseKey, this);
        bp.initialize();
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before onCreate created the processor.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor handles the results of the purchase flows it started; any other
        // result goes to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // Uses the same lookup order as onBillingInitialized: one-off product first, then
        // subscription.
        SkuDetails product = bp.getPurchaseListingDetails(productId);
        if(product == null)
            product = bp.getSubscriptionListingDetails(productId);

        // On success the caller receives RESULT_OK with the atom variable, the product id and the
        // product title.
        Intent intent = new Intent();
        intent.putExtra("atomVar", m_strAtomVar);
        intent.putExtra("productId", product.productId);
        intent.putExtra("productTitle", product.title);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // error code 1: the user cancelled the purchase
        Toast.makeText(this,
                (errorCode == 1) ?
                        getText(R.string.in_app_billing_user_cancled).toString() :
                        "BillingProcessor Failed errorCode : " + errorCode, Toast.LENGTH_SHORT).show();

        // The billing error code itself becomes the result code, so a cancellation reaches the
        // caller as 1 rather than as RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putExtra("atomVar", m_strAtomVar);
        setResult(errorCode, intent);

        finish();
    }

    /**
     * Reads the four extras that InAppBillingAtom.makeBundle writes; isContinuity is false when
     * the extra is absent.
     */
    public void getIntentData() {
        Bundle bundle = getIntent().getExtras();

        m_strAtomVar = bundle.getString("atomVar");
        productIdArray = bundle.getStringArrayList("pArray");
        m_strLicenseKey = bundle.getString("key");
        m_bIsContinuity = bundle.getBoolean("isContinuity", false);
    }

    @Override
    public void onBillingInitialized() {
        Log.d(tag, "onBillingInitialized");
        // Rebuilt on each initialization, so products from an earlier run do not linger.
        products = new ArrayList<>();

        for (String productId : productIdArray ) {
            // An id unknown as a one-off product is retried as a subscription; an id found as
            // neither is silently dropped.
            SkuDetails product = bp.getPurchaseListingDetails(productId);
            if (product == null)
                product = bp.getSubscriptionListingDetails(productId);

            if (product != null) {
                products.add (product);
            }
        }

        // With more than one product the user picks from a list; the adapter receives bp and the
        // continuity flag along with the products.
        if (products.size() > 1) {
            try {
                recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
                recyclerView.setVisibility(View.VISIBLE);
                // One span with orientation 1, which is VERTICAL, giving a single scrolling
                // column.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, 1);
                recyclerView.setLayoutManager(layoutManager);

                InAppBillingAdapter adapter = new InAppBillingAdapter(this, products, m_bIsContinuity, bp);
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                // A failure while building the list is only logged, and the activity stays open
                // without it.
                e.printStackTrace();
            }

        } else if (products.size() > 0) {
            SkuDetails skuDetails = products.get(0);
            // With exactly one product the list is skipped and the flow matching its type starts
            // at once.
            if ( skuDetails.isSubscription ) {
                bp.subscribe(this, products.get(0).productId);

            } else {
                // For a repeatable purchase, an earlier purchase of the same product is consumed
                // first so it can be bought again.
                if(m_bIsContinuity) {
                    if (bp.isPurchased(products.get(0).productId)) {
                        bp.consumePurchase(products.get(0).productId);
                    }
                }

                bp.purchase(this, products.get(0).productId);
            }

        } else {
            // None of the ids resolved, so the activity leaves through onBackPressed, which
            // reports RESULT_CANCELED.
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish, so the caller still receives the atom variable on
        // cancel.
        Intent intent = new Intent();
        intent.putExtra("atomVar", m_strAtomVar);
        setResult(RESULT_CANCELED, intent);

        finish();

        super.onBackPressed();
    }

    /**
     * Plain holder for product data; the constructor fills only the id, title, description,
     * subscription flag, price text and price, and leaves every other field at its default.
     */
    public class skuDataSet {
        public String productId;
        public String title;
        public String description;
        public boolean isSubscription;
        public String priceText;

        public Double priceValue;
        public String currency;
        public long priceLong;
        public boolean haveTrialPeriod;
        public String subscriptionPeriod;
        public String subscriptionFreeTrialPeriod;
        public boolean haveIntroductoryPeriod;
        public String introductoryPricePeriod;
        public int introductoryPriceCycles;
        public String introductoryPriceText;
        public long introductoryPriceLong;
        public double introductoryPriceValue;

        public skuDataSet(String productId, String title, String description,
                          boolean isSubscription, String priceText, long price) {

        this.productId = productId;
        this.title = title;
        this.description = description;
        this.isSubscription = isSubscription;
        this.priceText = priceText;
        this.priceLong = price;
        }

        public String getProductId() { return productId; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public boolean isSubscription() { return isSubscription; }
        public long getPriceLong() { return priceLong; }
        public String getPriceText() { return priceText; }
    }
}
