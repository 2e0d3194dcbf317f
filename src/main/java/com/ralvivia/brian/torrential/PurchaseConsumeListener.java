/*
 * Receives the outcome of consuming a purchase and writes success or failure to standard output,
 * changing no state.
 */
package com.ralvivia.brian.torrential;

import com.ralvivia.brian.torrential.billing.ConsumeFinishedListener;
import com.ralvivia.brian.torrential.billing.IabResult;
import com.ralvivia.brian.torrential.billing.Purchase;

/**
 * Callback for when consuming a purchase has finished.
 */
class PurchaseConsumeListener implements ConsumeFinishedListener {

    final MyActivity activity;

    /**
     * @param activity MyActivity
     */
    PurchaseConsumeListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // The message depends on the result's success flag alone, and the purchase passed in is
        // not inspected.
        if (result.isSuccess()) {
            System.out.println("OnConsumeFinishedListener success");
        } else {
            System.out.println("OnConsumeFinishedListener failed");
        }
    }
}
