/*
 * Stand-in for Google Play's in-app billing service, which is not rebuilt here. It answers
 * unpaid: it owns nothing at first and refuses every purchase. Only a test's own call makes it
 * own something (own) or let one purchase through (sell). Tests and Start register it for the
 * billing service's bind intent.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class InAppBillingService extends com.a.a.a.b {

    static final int RESULT_OK = 0;
    /** The user did not pay. */
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    final Context context;

    /** Purchase data of each owned SKU */
    public final Map<String, String> owned = new LinkedHashMap<String, String>();

    final Set<String> forSale = new HashSet<String>();

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /** A test's call: the user owns sku. */
    public void own(String sku) {
        owned.put(sku, purchaseData(sku));
    }

    /** A test's call: the next purchase of sku is paid for. */
    public void sell(String sku) {
        forSale.add(sku);
    }

    String purchaseData(String sku) {
        try {
            return new JSONObject().put("productId", sku).put("purchaseToken", "token." + sku + "." + System.nanoTime())
                    .put("purchaseState", 0).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    /**
     * The purchase screen's PendingIntent carries the result it gives back: the test that let
     * the purchase through delivers it to the activity.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (owned.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
        } else if (!forSale.remove(sku)) {
            bundle.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        } else {
            own(sku);
            Intent result = new Intent("com.android.vending.billing.PURCHASE")
                    .putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", owned.get(sku));
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result, PendingIntent.FLAG_IMMUTABLE));
        }
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        // Only INAPP_PURCHASE_DATA_LIST is filled, unlike Play's service, which also returns
        // INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST; type and continuationToken are
        // ignored.
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String> item : owned.entrySet()) {
            if (item.getValue().contains("\"" + purchaseToken + "\"")) {
                owned.remove(item.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
