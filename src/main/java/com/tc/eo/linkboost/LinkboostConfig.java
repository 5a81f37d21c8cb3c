/*
 * Collects settings through a fluent Builder. Most calls write into the wrapped AccConfig, and the
 * overseas flag is kept on the config itself. sign, regionalAccess and gatewayId instead set
 * static state on MpAccClient straight away. LinkboostImpl.register reads the overseas flag and
 * the acceleration mode, and startAcc passes the AccConfig to the client.
 */
package com.tc.eo.linkboost;

import com.android.linkboost.multi.AccConfig;
import com.android.linkboost.multi.MpAccClient;

import java.util.ArrayList;

public class LinkboostConfig {
  /**
   * Public and mutable; register maps true to environment 1 and false to 0.
   */
  public boolean Overseas;
  /**
   * Package-private so LinkboostImpl can hand it straight to the client; it stays null when the
   * config is made with the no-argument constructor instead of the Builder.
   */
  AccConfig accConfig;
  public LinkboostConfig() {
  }

  public boolean GetOverseas()
  {
    return Overseas;
  }

  public static class Builder {

    LinkboostConfig linkboostConfig;

    public Builder() {
      linkboostConfig = new LinkboostConfig();
      linkboostConfig.accConfig = new AccConfig();
      // Default acceleration mode, kept unless accMode is called; register passes this mode to the
      // client.
      linkboostConfig.accConfig.setAccMode(3);
    }

    public Builder socksPort(int socksPort) {
      // Setting a port also turns SOCKS on, so no separate enable call is needed.
      linkboostConfig.accConfig.setSocksPort(socksPort).setEnableSocks(true);
      return this;
    }

    public LinkboostConfig build() {
      // Returns the builder's own instance rather than a copy, so later builder calls still change
      // a config that was already built.
      return linkboostConfig;
    }

    public Builder sign(String applicationID, String appInfo) {
      // Like regionalAccess and gatewayId, this is applied to MpAccClient at once and globally,
      // not stored in this config, so it takes effect even if build is never called.
      MpAccClient.setSign(applicationID, appInfo);
      return this;
    }

    public Builder regionalAccess(boolean islocal) {
      MpAccClient.setRegionalAccess(islocal);
      return this;
    }

    public Builder gatewayId(String gatewayid) {
      MpAccClient.setGatewayId(gatewayid);
      return this;
    }

    public Builder accMode(int mode) {
      linkboostConfig.accConfig.setAccMode(mode);
      return this;
    }

    public Builder enableMultiNetwork(boolean enable) {
      linkboostConfig.accConfig.setEnableMultiNetwork(enable);
      return this;
    }

    public Builder addLineType(int lineType) {
      linkboostConfig.accConfig.addLineType(lineType);
      return this;
    }

    public Builder socksUsername(String username) {
      linkboostConfig.accConfig.setSocksUsername(username);
      return this;
    }

    public Builder socksPassword(String password) {
      linkboostConfig.accConfig.setSocksPassword(password);
      return this;
    }

    public Builder networkPlugin(String plugin) {
      linkboostConfig.accConfig.addNetworkPlugin(plugin);
      return this;
    }

    public Builder pingInterval(int intervalMs) {
      linkboostConfig.accConfig.setPingInterval(intervalMs);
      return this;
    }

    public Builder enableOverseas(boolean enable) {
      linkboostConfig.Overseas = enable;
      return this;
    }

    public Builder enableForegroundService(boolean needForeground) {
      linkboostConfig.accConfig.setStartForeground(needForeground);
      return this;
    }
    /**
     * These generic key-value setters pass straight to AccConfig with no checking here.
     */
    public Builder setString(String key,String value){
      linkboostConfig.accConfig.setString(key, value);
      return this;
    }
    public Builder setBoolean(String key,boolean value){
      linkboostConfig.accConfig.setBoolean(key, value);
      return this;
    }
    public Builder setInt(String key,int value){
      linkboostConfig.accConfig.setInt(key, value);
      return this;
    }
    public Builder setFloat(String key,float value){
      linkboostConfig.accConfig.setFloat(key, value);
      return this;
    }
    public Builder setArrayList(String key,ArrayList<String> value){
      linkboostConfig.accConfig.setArrayList(key, value);
      return this;
    }
  }
}
