/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.core), which is not served by the package
 * registry; it has only the members this project calls. The sign-in service is not available.
 */
package com.twitter.sdk.android.core;

/** An OAuth 1.0a token and its secret. */
public class TwitterAuthToken {

    private final String token;
    private final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
