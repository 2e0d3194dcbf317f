package com.ralvivia.brian.torrential.billing;

public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase info);
}
