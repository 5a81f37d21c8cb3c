/*
 * Stand-in for the Google Play age signals library (com.google.android.play.agesignals), which is
 * not served by the package registry; it has only the members this project calls. The age signals
 * service is not available here.
 */
package com.google.android.play.agesignals;

/** A request with no options. */
public final class AgeSignalsRequest {

    private AgeSignalsRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public AgeSignalsRequest build() {
            return new AgeSignalsRequest();
        }
    }
}
