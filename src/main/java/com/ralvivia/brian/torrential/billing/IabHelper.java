package com.ralvivia.brian.torrential.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the in-app billing service. Calls made before the service has connected wait for it;
 * every result is delivered on the main thread, as a failure IabResult when there is no service.
 */
public class IabHelper implements ServiceConnection {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    final Context context;

    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Calls waiting for the service to connect
     */
    final List<Runnable> pending = new ArrayList<Runnable>();

    com.a.a.a.a service;

    boolean connected;

    boolean bound;

    int purchaseRequestCode;

    OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The intent that binds Google Play's billing service.
     */
    public static Intent serviceIntent() {
        return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        whenConnected(new Runnable() {
            public void run() {
                try {
                    int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response, "Setup"));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Setup: " + e));
                }
            }
        });
        bound = context.bindService(serviceIntent(), this, Context.BIND_AUTO_CREATE);
        if (!bound) {
            onServiceConnected(null, null);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = com.a.a.a.b.a(binder);
        connected = true;
        for (Runnable call : pending) {
            handler.post(call);
        }
        pending.clear();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    void whenConnected(Runnable call) {
        if (connected) {
            handler.post(call);
        } else {
            pending.add(call);
        }
    }

    public void queryInventoryAsync(final InventoryFinishedListener listener) {
        whenConnected(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result;
                try {
                    Bundle owned = service == null ? null
                            : service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
                    result = new IabResult(owned == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : owned.getInt("RESPONSE_CODE"), "Inventory query");
                    if (result.isSuccess()) {
                        for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                            Purchase purchase = new Purchase(data);
                            inventory.purchases.put(purchase.sku, purchase);
                        }
                    }
                } catch (RemoteException | JSONException e) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Inventory query: " + e);
                }
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void launchPurchaseFlow(final Activity activity, final String sku, final int requestCode,
                                   final OnIabPurchaseFinishedListener listener) {
        whenConnected(new Runnable() {
            public void run() {
                try {
                    Bundle buy = service == null ? null
                            : service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
                    int response = buy == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE : buy.getInt("RESPONSE_CODE");
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabPurchaseFinished(new IabResult(response, "Purchase of " + sku), null);
                        return;
                    }
                    purchaseRequestCode = requestCode;
                    purchaseListener = listener;
                    PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                    activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                } catch (RemoteException | IntentSender.SendIntentException e) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase: " + e), null);
                }
            }
        });
    }

    /**
     * Hands the purchase screen's result to the purchase listener.
     *
     * @return false if the result is not the purchase's
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        Purchase purchase = null;
        int response = resultCode != Activity.RESULT_OK || data == null ? BILLING_RESPONSE_RESULT_ERROR
                : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
        if (response == BILLING_RESPONSE_RESULT_OK) {
            try {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
            } catch (JSONException e) {
                response = BILLING_RESPONSE_RESULT_ERROR;
            }
        }
        listener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        whenConnected(new Runnable() {
            public void run() {
                int response = BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
                try {
                    if (service == null) {
                        response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                    } else if (purchase != null) {
                        response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
                    }
                } catch (RemoteException e) {
                    response = BILLING_RESPONSE_RESULT_ERROR;
                }
                listener.onConsumeFinished(purchase, new IabResult(response, "Consume"));
            }
        });
    }

    public void dispose() {
        pending.clear();
        purchaseListener = null;
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        service = null;
    }
}
