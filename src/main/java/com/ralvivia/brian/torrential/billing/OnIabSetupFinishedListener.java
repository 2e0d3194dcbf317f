package com.ralvivia.brian.torrential.billing;

public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
