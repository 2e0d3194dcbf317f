package com.ralvivia.brian.torrential;

import android.app.AlertDialog;

import com.ralvivia.brian.torrential.billing.IabResult;
import com.ralvivia.brian.torrential.billing.Inventory;
import com.ralvivia.brian.torrential.billing.InventoryFinishedListener;
import com.ralvivia.brian.torrential.billing.Purchase;

import java.util.List;

/**
 * Listener for when the inventory query has finished.
 * Provides callback method to handle returned inventory.
 *
 * @see com.ralvivia.brian.torrential.billing.IabResult,
 *      com.ralvivia.brian.torrential.billing.Inventory
 */
class InventoryListener implements InventoryFinishedListener {

    /**
     * MyActivity instance
     */
    final MyActivity activity;

    /**
     * @param activity MyActivity instance
     */
    InventoryListener(MyActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when the inventory query has finished.
     *
     * @param result    IabResult instance (success? failure?)
     * @param inventory Inventory instance
     */
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // On failure the inventory is not read, so purchaseCount keeps whatever value it had
        // before.
        if (!result.isFailure()) {
            List<Purchase> purchases = inventory.getAllPurchases();
            System.out.println("Successfully queried inventory! Found" + purchases.size() + "purchased items.");
            // The count is stored on the activity before the prompt check. Any purchase at all
            // means the prompt is never shown.
            activity.purchaseCount = purchases.size();
            // The isFinishing check keeps a dialog from being shown over an activity that is
            // already closing.
            if (activity.purchaseCount == 0 && !activity.isFinishing()) {
                // they haven't donated.
                // are they open to donating?
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setMessage("This app is provided free of charge and is maintained by a single person who has a full-time job. Because of the nature of the app, it requires constant tinkering and updates. Consider making a donation to keep Torrential alive.");
                alertDialogBuilder.setTitle("Please Donate");
                // Both button listeners get this listener and reach the activity through its
                // activity field.
                alertDialogBuilder.setPositiveButton("Donate", new DonateClickListener(this));
                alertDialogBuilder.setNegativeButton("No thanks", new NoThanksClickListener(this));

                alertDialogBuilder.create().show();
            }
        } else {
            System.out.println("Failed to query inventory.");
        }
    }
}
