/*
 * Callback for the end of in-app billing setup that only prints the outcome to standard output; on
 * failure the IabResult is appended to the message through string concatenation.
 */
package com.ralvivia.brian.torrential;

import com.ralvivia.brian.torrential.billing.IabResult;
import com.ralvivia.brian.torrential.billing.OnIabSetupFinishedListener;

class BillingSetupListener implements OnIabSetupFinishedListener {
    final DonateActivity donateActivity;

    BillingSetupListener(DonateActivity activity) {
        donateActivity = activity;
    }


    @Override
    public void onIabSetupFinished(IabResult result) {
        // This tests isSuccess, so the first branch is the failure path.
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            System.out.println("In-app Billing setup failed: " +
                    result);

        } else {
            // Hooray, IAB is fully set up!
            System.out.println("In-app Billing is set up OK");
        }

    }
}
