/*
 * Handles the end of a purchase flow. Failures are only logged, and a successful purchase of the
 * test product SKU calls the activity's handlePurchaseSuccess.
 */
package com.ralvivia.brian.torrential;

import com.ralvivia.brian.torrential.billing.IabResult;
import com.ralvivia.brian.torrential.billing.OnIabPurchaseFinishedListener;
import com.ralvivia.brian.torrential.billing.Purchase;

class PurchaseCallback implements OnIabPurchaseFinishedListener {
  final MyActivity activity;
  
  PurchaseCallback(MyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    if (result.isFailure()) {
        System.out.println("OnIabPurchaseFinishedListener failed");
    } else if (purchase.getSku().equals("android.test.purchased")) {
        System.out.println("OnIabPurchaseFinishedListener success");
        activity.handlePurchaseSuccess();
    }
  }
}
