/*
 * Stand-in for the Google Play age signals library (com.google.android.play.agesignals), which is
 * not served by the package registry; it has only the members this project calls. The age signals
 * service is not available here.
 */
package com.google.android.play.agesignals;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

public final class AgeSignalsManagerFactory {

    private AgeSignalsManagerFactory() {
    }

    /** Returns a manager whose every check fails: there is no age signals service to ask. */
    public static AgeSignalsManager create(Context context) {
        return request -> Tasks.forException(new IllegalStateException("Age signals service is not available"));
    }
}
