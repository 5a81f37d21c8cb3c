/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.core), which is not served by the package
 * registry; it has only the members this project calls. The sign-in service is not available.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/** Sign-in client for a service that is not available: every request fails. */
public class TwitterAuthClient {

    /** Fails at once, on the calling thread. */
    public void requestEmail(TwitterSession session, Callback<String> callback) {
        callback.failure(new TwitterException("Sign-in service not available"));
    }

    /** Nothing to cancel: this client never starts a sign-in. */
    public void cancelAuthorize() {
    }

    /** Nothing to finish: this client never starts an activity of its own. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
