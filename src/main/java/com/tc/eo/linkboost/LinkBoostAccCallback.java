/*
 * Receives acceleration updates: up and down rates with path details, a failure code, or the
 * connected node's address and port.
 */
package com.tc.eo.linkboost;

import com.android.linkboost.multi.PathDetail;

import java.util.ArrayList;

public interface LinkBoostAccCallback {

  void onAccDataUpdate(long upRate, long downRate, ArrayList<PathDetail> pathDetails);

  void onAccFail(int errorCode);

  void onAccSuccess(String nodeAddress, int nodePort);
}
