/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.core), which is not served by the package
 * registry; it has only the members this project calls. The sign-in service is not available.
 */
package com.twitter.sdk.android.core;

/** The app's consumer key and secret, and the request code of the sign-in activity. */
public class TwitterAuthConfig {

    /** Request code for the sign-in activity; fits in 16 bits as Android requires. */
    private static final int REQUEST_CODE = 7301;

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    /** Used to sign OAuth requests. */
    public String getConsumerSecret() {
        return consumerSecret;
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
