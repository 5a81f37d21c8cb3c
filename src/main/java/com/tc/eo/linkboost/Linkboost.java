/*
 * Public facade for the acceleration service. Callers get the shared implementation through
 * getInstance, register with a LinkboostConfig, attach an optional event callback, and then start
 * and stop acceleration. The reported SDK version is a fixed string and is not read from the
 * underlying client.
 */
package com.tc.eo.linkboost;

import com.android.linkboost.multi.RegisterCallback;
import com.zendario.common.framework.ZendaRio;

public abstract class Linkboost {

  /**
   * Resolved from the ZendaRio container, which builds a LinkboostImpl through
   * LinkboostComponentRegistrar.
   */
  public static Linkboost getInstance() {
    return ZendaRio.getInstance().get(Linkboost.class);
  }

  abstract public void startAcc();

  abstract public void register(LinkboostConfig accountConfig, RegisterCallback callBack);

  abstract public void stopAcc();

  abstract public void registerAccCallback(LinkBoostAccCallback accCallBack);

  abstract public void unregisterAccCallback(LinkBoostAccCallback accCallBack);

  public String getSdkVersion() {
    return "1.0.4";
  }
}
