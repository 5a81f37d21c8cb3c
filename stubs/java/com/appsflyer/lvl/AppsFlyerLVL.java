/*
 * Stand-in for AppsFlyer's licence verification library (com.appsflyer:lvl), which the package
 * registry does not serve: only the member the AppsFlyer SDK calls. There is no licence server
 * here, so every check is refused.
 */
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    private AppsFlyerLVL() {
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new IllegalStateException("licence server not available"));
    }
}
