/*
 * Stand-in for the Google Play age signals library (com.google.android.play.agesignals), which is
 * not served by the package registry; it has only the members this project calls. The age signals
 * service is not available here.
 */
package com.google.android.play.agesignals;

import com.google.android.gms.tasks.Task;

public interface AgeSignalsManager {
    Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request);
}
