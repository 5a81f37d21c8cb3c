/*
 * A process-wide entry point that owns a single MpAccService, created lazily from the application
 * context. The static setters forward to static state on MpAccService, so they need no instance.
 * The instance methods forward to the shared service. Most of the callback, acceleration and
 * measurement calls print the stack trace of any Exception and rethrow it as MpAccSDKException
 * carrying only the message. activateDevice, register, the network calls, setEventInfo and the
 * update methods let exceptions pass through unchanged.
 */
package com.android.linkboost.multi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.android.linkboost.multi.exception.MpAccSDKException;

public class MpAccClient {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed client.
     */
    private static volatile MpAccClient mpAccClient;

    private final MpAccService mpAccService;

    private MpAccClient(Context context) {
        // Uses the application context so the singleton does not keep an Activity alive.
        this.mpAccService = new MpAccService(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used, and later calls ignore their argument. The null check
     * is repeated inside the lock so that two racing first calls create only one client.
     */
    public static MpAccClient getInstance(Context context) {
        if (mpAccClient == null) {
            synchronized (MpAccClient.class) {
                if (mpAccClient == null) {
                    mpAccClient = new MpAccClient(context);
                }
            }
        }
        return mpAccClient;
    }

    /**
     * Both version strings are fixed literals and are independent of each other; here they differ,
     * 2.9.4 against 2.9.3.
     */
    public static String getSdkVersion() {
        return "2.9.4";
    }

    public static String getSoVersion() {
        return "2.9.3";
    }

    /**
     * VpnService.prepare returns null when the user has already approved this app as a VPN.
     * Otherwise it returns an Intent that must be started for the user's consent.
     */
    public static Intent prepare(Activity activity) {
        return VpnService.prepare(activity);
    }

    public static void setConnectTimeout(long timeout) {
        MpAccService.setConnectTimeout(timeout);
    }

    public static void setDataKey(String first, String second) {
        MpAccService.setDataKey(first, second);
    }

    public static void setGatewayId(String gatewayId) {
        MpAccService.setGatewayId(gatewayId);
    }

    public static void setLogInfoCallback(LogInfoCallback logInfoCallback) {
        MpAccService.setLogInfoCallback(logInfoCallback);
    }

    public static void setLogLevel(int level, boolean enabled) {
        MpAccService.setLogLevel(level, enabled);
    }

    public static void setRegionalAccess(boolean enabled) {
        MpAccService.setRegionalAccess(enabled);
    }

    public static void setSign(String first, String second) {
        MpAccService.setSign(first, second);
    }

    public void activateDevice(String first, String second) {
        mpAccService.activateDevice(first, second);
    }

    public void register(boolean flag, int mode, RegisterCallback registerCallback) {
        mpAccService.register(flag, mode, registerCallback);
    }

    public void registerAccCallback(AccCallback accCallback) throws MpAccSDKException {
        try {
            mpAccService.registerAccCallback(accCallback);
        } catch (Exception e) {
            e.printStackTrace();
            // The original exception's type and cause are dropped, and a null message carries
            // through as null.
            throw new MpAccSDKException(e.getMessage());
        }
    }

    public void registerMeasureCallback(MeasureCallback measureCallback) throws MpAccSDKException {
        try {
            mpAccService.registerMeasureCallback(measureCallback);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MpAccSDKException(e.getMessage());
        }
    }

    /**
     * Unlike the wrapped calls, any exception from the service reaches the caller unchanged.
     */
    public void releaseNetwork(int networkType) {
        mpAccService.releaseNetwork(networkType);
    }

    public void requestNetwork(int networkType) {
        mpAccService.requestNetwork(networkType);
    }

    public void setEventInfo(int eventType, String eventInfo) {
        mpAccService.setEventInfo(eventType, eventInfo);
    }

    public void startAcc(AccConfig accConfig) throws MpAccSDKException {
        try {
            mpAccService.startAcc(accConfig);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MpAccSDKException(e.getMessage());
        }
    }

    public void startMeasure(MeasureConfig measureConfig) throws MpAccSDKException {
        try {
            mpAccService.startMeasure(measureConfig);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MpAccSDKException(e.getMessage());
        }
    }

    public boolean stopAcc() throws MpAccSDKException {
        try {
            // The service's boolean result is returned as is; only a thrown exception is
            // converted.
            return mpAccService.stopAcc();
        } catch (Exception e) {
            e.printStackTrace();
            throw new MpAccSDKException(e.getMessage());
        }
    }

    public void stopMeasure() throws MpAccSDKException {
        try {
            mpAccService.stopMeasure();
        } catch (Exception e) {
            e.printStackTrace();
            throw new MpAccSDKException(e.getMessage());
        }
    }

    public void unregisterAccCallback(AccCallback accCallback) throws MpAccSDKException {
        try {
            mpAccService.unregisterAccCallback(accCallback);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MpAccSDKException(e.getMessage());
        }
    }

    public void unregisterMeasureCallback(MeasureCallback measureCallback) throws MpAccSDKException {
        try {
            mpAccService.unregisterMeasureCallback(measureCallback);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MpAccSDKException(e.getMessage());
        }
    }

    /**
     * The result comes straight from the service, without exception wrapping.
     */
    public boolean updateTCPDirect(boolean enabled, int first, int second) {
        return mpAccService.updateTCPDirect(enabled, first, second);
    }

    public boolean updateUDPDirect(boolean enabled, int first, int second) {
        return mpAccService.updateUDPDirect(enabled, first, second);
    }

}
