/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.core), which is not served by the package
 * registry; it has only the members this project calls. The sign-in service is not available.
 */
package com.twitter.sdk.android.core.internal.oauth;

import com.twitter.sdk.android.core.TwitterAuthToken;

/** A token answer of the OAuth endpoints: the token, and the user it belongs to if given. */
public class OAuthResponse {

    private final TwitterAuthToken authToken;
    private final String userName;
    private final long userId;

    OAuthResponse(TwitterAuthToken authToken, String userName, long userId) {
        this.authToken = authToken;
        this.userName = userName;
        this.userId = userId;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    /** The screen name, or null if the answer had none. */
    public String getUserName() {
        return userName;
    }

    /** The user id, or 0 if the answer had none. */
    public long getUserId() {
        return userId;
    }
}
