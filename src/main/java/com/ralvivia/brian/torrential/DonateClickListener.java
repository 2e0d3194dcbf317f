package com.ralvivia.brian.torrential;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Starts DonateActivity intent in response to positive button click
 *
 * @see InventoryListener#onQueryInventoryFinished(com.ralvivia.brian.torrential.billing.IabResult, com.ralvivia.brian.torrential.billing.Inventory)
 */
class DonateClickListener implements DialogInterface.OnClickListener {

    /**
     * InventoryListener instance
     */
    final InventoryListener activity;

    /**
     * @param activity InventoryListener instance
     */
    DonateClickListener(InventoryListener activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is closed first. The activity is then reached through the InventoryListener's
        // activity field to start DonateActivity.
        dialogInterface.cancel();
        Intent intent = new Intent(activity.activity, DonateActivity.class);
        activity.activity.startActivity(intent);
    }
}
