/*
 * Stand-in for the Huawei in-app purchase SDK (com.huawei.hms.iap), which is not served by the
 * package registry; it has only the members this project calls. The purchase service is not
 * available here, so nothing is ever bought.
 */
package com.huawei.hms.iap.entity;

/** Success answer of isEnvReady. Never produced here: the environment is never ready. */
public class IsEnvReadyResult {
}
