/*
 * Reports the outcome of in-app billing setup to standard output, printing the whole result on
 * failure. The activity is left unchanged either way.
 */
package com.ralvivia.brian.torrential;

import com.ralvivia.brian.torrential.billing.IabResult;
import com.ralvivia.brian.torrential.billing.OnIabSetupFinishedListener;

class BillingSetupCallback implements OnIabSetupFinishedListener {
  final MyActivity activity;
  
  BillingSetupCallback(MyActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onIabSetupFinished(IabResult result) {
    if (!result.isSuccess()) {
        System.out.println("In-app Billing setup failed: " + result);
    } else {
        System.out.println("In-app Billing is set up OK");
    }
  }
}
