package com.ralvivia.brian.torrential.billing;

/**
 * Outcome of a billing call: the service's response code and a readable message.
 */
public class IabResult {

    /**
     * Response code of the billing service; 0 is success
     */
    final int response;

    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
