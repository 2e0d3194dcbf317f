package com.ralvivia.brian.torrential.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it (its purchase data JSON).
 */
public class Purchase {

    final String sku;

    /**
     * Token the service needs to consume this purchase
     */
    final String token;

    public Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        sku = json.getString("productId");
        token = json.getString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }
}
