/*
 * Stand-in for outside code: the interface of Google Play's in-app billing service, as the
 * service binder stub com.a.a.a.b returns it. Only the calls IabHelper makes.
 */
package com.a.a.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The Play billing interface also declares getSkuDetails, which this stub leaves out.
 */
public interface a extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * @return RESPONSE_CODE, and on success BUY_INTENT, the PendingIntent of the purchase screen
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /**
     * @return RESPONSE_CODE and INAPP_PURCHASE_DATA_LIST, the owned purchases' data
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
