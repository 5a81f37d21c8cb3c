/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.core), which is not served by the package
 * registry; it has only the members this project calls. The sign-in service is not available.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

/** Keeps the configuration for TwitterCore; the latest initialize call wins. */
public final class Twitter {

    private Twitter() {
    }

    /** Initialises with no app key and secret: TwitterCore's auth config is then null. */
    public static void initialize(Context context) {
        initialize(new TwitterConfig.Builder(context).build());
    }

    public static void initialize(TwitterConfig config) {
        TwitterCore.install(config);
    }
}
