/*
 * Stand-in for the Google Play age signals library (com.google.android.play.agesignals), which is
 * not served by the package registry; it has only the members this project calls. The age signals
 * service is not available here.
 */
package com.google.android.play.agesignals;

import java.util.Date;

/** What a successful check would report. This stand-in never produces one. */
public abstract class AgeSignalsResult {

    /** The user's verification status code, or null if unknown. */
    public abstract Integer userStatus();

    /** Lower bound of the user's age range, or null. */
    public abstract Integer ageLower();

    /** Upper bound of the user's age range, or null. */
    public abstract Integer ageUpper();

    /** When a guardian last approved, or null. */
    public abstract Date mostRecentApprovalDate();

    /** Identifier of this install, or null. */
    public abstract String installId();
}
