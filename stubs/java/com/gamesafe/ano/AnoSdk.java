/*
 * Stand-in for the ANO anti-cheat SDK (com.gamesafe.ano), which is not served by the package
 * registry; it has only the members this project calls. No anti-cheat engine runs here.
 */
package com.gamesafe.ano;

import android.util.Log;

/**
 * Keeps the game, user, foreground state and registered receiver it is given, and logs each call.
 * It never detects anything, so the receiver is never called (in particular, no emulator is ever
 * reported), and no report can be decrypted.
 */
public final class AnoSdk {

    private static final String TAG = "AnoSdk";

    private static int gameId;
    private static String gameKey;
    private static int accountType;
    private static String userId;
    private static boolean resumed;
    private static AnoInfoPublisher.AnoInfoReceiver receiver;

    private AnoSdk() {
    }

    public static synchronized void initEx(int gameId, String gameKey) {
        AnoSdk.gameId = gameId;
        AnoSdk.gameKey = gameKey;
        Log.d(TAG, "initEx gameId=" + gameId);
    }

    /** Accepted and kept; it is never called. */
    public static synchronized void registAnoInfoReceiver(AnoInfoPublisher.AnoInfoReceiver receiver) {
        AnoSdk.receiver = receiver;
        Log.d(TAG, "registAnoInfoReceiver " + receiver);
    }

    public static synchronized void setUserInfo(int accountType, String userId) {
        AnoSdk.accountType = accountType;
        AnoSdk.userId = userId;
        Log.d(TAG, "setUserInfo " + accountType + " " + userId);
    }

    public static synchronized void onResume() {
        resumed = true;
        Log.d(TAG, "onResume");
    }

    public static synchronized void onPause() {
        resumed = false;
        Log.d(TAG, "onPause");
    }

    /** Always "-1", the failure answer: there is no engine whose reports could be decrypted. */
    public static String decAnoInfo(String info) {
        return "-1";
    }
}
