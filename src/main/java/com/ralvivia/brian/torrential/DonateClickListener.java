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
    final InventoryListener inventoryListener;

    /**
     * @param inventoryListener InventoryListener instance
     */
    DonateClickListener(InventoryListener inventoryListener) {
        this.inventoryListener = inventoryListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is closed first. The activity is then reached through the InventoryListener's
        // activity field to start DonateActivity.
        dialogInterface.cancel();
        Intent intent = new Intent(inventoryListener.activity, DonateActivity.class);
        inventoryListener.activity.startActivity(intent);
    }
}
