package com.zendario.common.framework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service declared for component discovery. It does not support binding.
 */
public class ComponentDiscoveryService extends Service {

  public ComponentDiscoveryService() {
  }

  @Override public IBinder onBind(Intent intent) {
    // Returning null tells Android that clients cannot bind to this service.
    return null;
  }
}
