/*
 * Callback for when consuming a purchase finishes; it prints whether the consume succeeded and
 * takes no other action on the purchase.
 */
package com.ralvivia.brian.torrential;

import com.ralvivia.brian.torrential.billing.ConsumeFinishedListener;
import com.ralvivia.brian.torrential.billing.IabResult;
import com.ralvivia.brian.torrential.billing.Purchase;

class ConsumeListener implements ConsumeFinishedListener {
    /**
     * Final, so each listener stays tied to the activity that created it.
     */
    final DonateActivity donateActivity;

    ConsumeListener(DonateActivity activity) {
        donateActivity = activity;
    }

    @Override
    public void onConsumeFinished(Purchase purchase,
                                  IabResult result) {
        if (result.isSuccess()) {
            System.out.println("OnConsumeFinishedListener success");
        } else {
            System.out.println("OnConsumeFinishedListener failed");
        }
    }

}
