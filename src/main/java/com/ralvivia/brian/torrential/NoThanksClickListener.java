package com.ralvivia.brian.torrential;

import android.content.DialogInterface;

/**
 * Does nothing more than hide dialog
 *
 * @see InventoryListener#onQueryInventoryFinished(com.ralvivia.brian.torrential.billing.IabResult, com.ralvivia.brian.torrential.billing.Inventory)
 */
class NoThanksClickListener implements DialogInterface.OnClickListener {

    /**
     * InventoryListener instance
     */
    final InventoryListener inventoryListener;

    /**
     * @param inventoryListener InventoryListener instance
     */
    NoThanksClickListener(InventoryListener inventoryListener) {
        this.inventoryListener = inventoryListener;
    }

    /**
     * Declining records nothing, so the prompt shows again on the next inventory query that finds
     * no purchases.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
