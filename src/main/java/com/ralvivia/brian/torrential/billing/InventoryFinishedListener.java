package com.ralvivia.brian.torrential.billing;

public interface InventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
