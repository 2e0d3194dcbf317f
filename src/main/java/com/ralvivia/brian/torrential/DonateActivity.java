package com.ralvivia.brian.torrential;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvivia.brian.torrential.billing.IabHelper;

/**
 * Donate screen: consumes an owned donation and buys a new one.
 */
public class DonateActivity extends Activity {

    final String sku = "android.test.purchased";

    IabHelper billingHelper;

    ConsumeListener consumeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        consumeListener = new ConsumeListener(this);
        billingHelper = new IabHelper(this);
        billingHelper.startSetup(new BillingSetupListener(this));
        billingHelper.queryInventoryAsync(new InventoryQueryListener(this));
    }

    /**
     * Donate button's onClick.
     */
    public void donateButtonClicked(View view) {
        billingHelper.launchPurchaseFlow(this, sku, 10001, new BillingPurchaseListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingHelper.dispose();
    }
}
