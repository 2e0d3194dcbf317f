/*
 * Keeps MyActivity's billingService field in step with the service binding. It fills the field
 * from the binder on connect and clears it to null on disconnect, so readers must expect null.
 */
package com.ralvivia.brian.torrential;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BillingServiceConnection implements ServiceConnection {
  final MyActivity activity;
  
  BillingServiceConnection(MyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    activity.billingService = null;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    activity.billingService = com.a.a.a.b.a(service);
  }
}
