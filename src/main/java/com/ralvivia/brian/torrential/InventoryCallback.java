/*
 * Handles the end of an inventory query. A failure is only logged; on success the purchase for the
 * test product is handed to the activity's billingHelper for asynchronous consumption.
 */
package com.ralvivia.brian.torrential;

import com.ralvivia.brian.torrential.billing.IabResult;
import com.ralvivia.brian.torrential.billing.Inventory;
import com.ralvivia.brian.torrential.billing.InventoryFinishedListener;

class InventoryCallback implements InventoryFinishedListener {
  final MyActivity activity;
  
  InventoryCallback(MyActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
    if (result.isFailure()) {
        System.out.println("QueryInventoryFinishedListener failed");
    } else {
        System.out.println("QueryInventoryFinishedListener elsed");
        // billingHelper and consumeFinishedListener are read from the activity when the query
        // finishes, so both must be set by then.
        activity.billingHelper.consumeAsync(inventory.getPurchase("android.test.purchased"), activity.consumeFinishedListener);
    }
  }
}
