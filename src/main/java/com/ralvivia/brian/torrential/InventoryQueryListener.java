/*
 * After an inventory query finishes, a success triggers an asynchronous consume of the purchase
 * for the activity's sku, and the activity's consume listener receives that outcome; a failed
 * query is only logged.
 */
package com.ralvivia.brian.torrential;

import com.ralvivia.brian.torrential.billing.IabResult;
import com.ralvivia.brian.torrential.billing.Inventory;
import com.ralvivia.brian.torrential.billing.InventoryFinishedListener;

class InventoryQueryListener implements InventoryFinishedListener {
    final DonateActivity donateActivity;

    InventoryQueryListener(DonateActivity activity) {
        donateActivity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isFailure()) {
            System.out.println("QueryInventoryFinishedListener failed");
        } else {
            // Reads billingHelper, sku and consumeListener from the activity when the callback
            // runs, so the activity must have set them before the query finishes.
            System.out.println("QueryInventoryFinishedListener elsed");
            // consume the owned purchase so it can be bought again
            donateActivity.billingHelper.consumeAsync(inv.getPurchase(donateActivity.sku), donateActivity.consumeListener);
        }
    }
}
