/*
 * Stand-in for outside code: the binder stub of Google Play's in-app billing service. A service
 * extends it; a(IBinder) gives its callers the service interface. Only an in-process service is
 * reached: a binder of another process gives null, as no service.
 */
package com.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class b extends Binder implements a {

    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    public b() {
        attachInterface(this, DESCRIPTOR);
    }

    public static a a(IBinder binder) {
        IInterface service = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
        // Generated AIDL stubs wrap a remote binder in a proxy; here it gives null.
        return service instanceof a ? (a) service : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
