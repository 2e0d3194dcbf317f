/*
 * Logs the outcome of a finished in-app purchase to standard output and takes no other action,
 * whether the purchase failed or succeeded.
 */
package com.ralvivia.brian.torrential;

import com.ralvivia.brian.torrential.billing.IabResult;
import com.ralvivia.brian.torrential.billing.OnIabPurchaseFinishedListener;
import com.ralvivia.brian.torrential.billing.Purchase;

class BillingPurchaseListener implements OnIabPurchaseFinishedListener {
    final DonateActivity donateActivity;

    BillingPurchaseListener(DonateActivity activity) {
        donateActivity = activity;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result,
                                      Purchase info) {
        // The failure test comes first, so info is only read after a successful result; a success
        // for another SKU prints nothing.
        if (result.isFailure()) {
            System.out.println("OnIabPurchaseFinishedListener failed");
        } else if (info.getSku().equals(donateActivity.sku)) {

            System.out.println("OnIabPurchaseFinishedListener success");

        }

    }

}
