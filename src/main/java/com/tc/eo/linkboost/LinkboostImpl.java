/*
 * Adapts the Linkboost facade onto the MpAccClient instance for the given Context. register must
 * run before startAcc, because startAcc reads the stored config and would throw a
 * NullPointerException without it. One InnerCallback is registered with the client and forwards
 * events to whichever LinkBoostAccCallback was set last. Checked MpAccSDKException failures are
 * rethrown as RuntimeException.
 */
package com.tc.eo.linkboost;

import android.content.Context;
import android.util.Log;

import com.android.linkboost.multi.AccCallback;
import com.android.linkboost.multi.MpAccClient;
import com.android.linkboost.multi.PathDetail;
import com.android.linkboost.multi.RegisterCallback;
import com.android.linkboost.multi.exception.MpAccSDKException;
import com.android.linkboost.multi.register.MpAccRegister;
import com.zendario.common.framework.ZendaRioConfig;

import java.util.ArrayList;

public class LinkboostImpl extends Linkboost {

  private static final String TAG = "Linkboost";

  /**
   * Client log levels that convertFromTCBCLogLevel maps the platform Log priorities onto, from
   * debug at 5 down to none at 0.
   */
  private static final int LOG_LEVEL_DEBUG_MAPPING = 5;
  private static final int LOG_LEVEL_WARN_MAPPING = 3;
  private static final int LOG_LEVEL_INFO_MAPPING = 4;
  private static final int LOG_LEVEL_ERROR_MAPPING = 2;
  private static final int LOG_LEVEL_NONE_MAPPING = 0;
  private final MpAccClient mMpAccClient;

  private Context mContext;
  private LinkboostConfig mLinkboostConfig;
  /**
   * Single adapter registered with the client; registerAccCallback swaps its delegate and
   * unregisterAccCallback clears it.
   */
  private final InnerCallback mInnerCallBack;

  LinkboostImpl(ZendaRioConfig sTBasConfig, Context context) {
    // The client's log level is set once here. Later changes to the ZendaRioConfig level are not
    // picked up.
    MpAccClient.setLogLevel(convertFromTCBCLogLevel(sTBasConfig.getLogLevel()), true);
    mContext= context;
    mMpAccClient = MpAccClient.getInstance(context);
    mInnerCallBack = new InnerCallback();
  }

  @Override
  public void startAcc() {
    try {
      mMpAccClient.startAcc(mLinkboostConfig.accConfig);
    } catch (MpAccSDKException e) {
      throw new RuntimeException(e);
    }
  }
  public void register(LinkboostConfig accountConfig, RegisterCallback callBack) {
    // Kept so that a later startAcc uses this config's AccConfig; registering again replaces it.
    mLinkboostConfig = accountConfig;
    // environment: 1 = overseas, 0 = domestic
    MpAccRegister.setEnv(
            mContext,
            mLinkboostConfig.GetOverseas()?
                    1:0);
    // Registration uses the mode from the AccConfig, which is 3 unless the Builder's accMode
    // changed it.
    mMpAccClient.register(false, mLinkboostConfig.accConfig.getAccMode(), callBack);
  }
  @Override
  public void stopAcc() {
    try {
      mMpAccClient.stopAcc();
    } catch (MpAccSDKException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void registerAccCallback(LinkBoostAccCallback accCallBack) {
    try {
      // The delegate is set before the client registration, so events that arrive right after
      // registering are already forwarded; a second call replaces the previous delegate.
      mInnerCallBack.accCallBack = accCallBack;
      mMpAccClient.registerAccCallback(mInnerCallBack);
    } catch (MpAccSDKException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void unregisterAccCallback(LinkBoostAccCallback accCallBack) {
    try {
      // The argument is not consulted: the shared adapter is removed and its delegate cleared,
      // whichever callback is passed.
      mMpAccClient.unregisterAccCallback(mInnerCallBack);
      mInnerCallBack.accCallBack = null;
    } catch (MpAccSDKException e) {
      throw new RuntimeException(e);
    }
  }


  /**
   * Maps an android.util.Log priority to the client's scale, for example Log.WARN to 3;
   * Log.VERBOSE and any unlisted value fall through to the info level 4.
   */
  private int convertFromTCBCLogLevel(int level) {
    switch (level) {
      case Log.DEBUG:
        return LOG_LEVEL_DEBUG_MAPPING;
      case Log.INFO:
        return LOG_LEVEL_INFO_MAPPING;
      case Log.WARN:
        return LOG_LEVEL_WARN_MAPPING;
      case Log.ERROR:
        return LOG_LEVEL_ERROR_MAPPING;
      case Log.ASSERT:
        return LOG_LEVEL_NONE_MAPPING;
    }
    return LOG_LEVEL_INFO_MAPPING;
  }

  static class InnerCallback implements AccCallback {

    LinkBoostAccCallback accCallBack;

    @Override
    public void onSummaryInfoUpdate(String number) {
      // Only logged; summary info is not passed to the caller.
      Log.d(TAG, "SummaryInfoUpdate success\n");
    }

    @Override
    public void onAccDataUpdate(long upRate,long downRate,ArrayList<PathDetail> pathDetails) {
      // Read once into a local, so the null check and the call see the same reference even if
      // unregisterAccCallback clears the field in between.
      LinkBoostAccCallback accCallBack = this.accCallBack;
      if (accCallBack != null) {
        accCallBack.onAccDataUpdate(upRate,downRate,pathDetails);
      }
    }

    @Override
    public void onNetworkStateChanged(int networkType, boolean available, String networkInfo) {

    }

    @Override
    public void onAccSuccess(ArrayList<String> servers, String nodeAddress, int nodePort) {
      LinkBoostAccCallback accCallBack = this.accCallBack;
      if (accCallBack != null) {
        accCallBack.onAccSuccess(nodeAddress, nodePort);
      }

    }

    @Override
    public void onAccFail(ArrayList<String> cannotConnectServers, int errno) {
      LinkBoostAccCallback accCallBack = this.accCallBack;
      if (accCallBack != null) {
        accCallBack.onAccFail(errno);
      }

    }
  }
}
