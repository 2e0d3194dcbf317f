package com.ralvivia.brian.torrential.billing;

public interface ConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, IabResult result);
}
