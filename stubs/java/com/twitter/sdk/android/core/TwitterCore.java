/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.core), which is not served by the package
 * registry; it has only the members this project calls. The sign-in service is not available.
 */
package com.twitter.sdk.android.core;

/** Gives access to the configuration that Twitter.initialize kept. */
public final class TwitterCore {

    /** Version sent along in the sign-in callback URL. */
    private static final String VERSION = "standin";

    private static volatile TwitterCore instance;

    private final TwitterConfig config;

    private TwitterCore(TwitterConfig config) {
        this.config = config;
    }

    static void install(TwitterConfig config) {
        instance = new TwitterCore(config);
    }

    /** @throws IllegalStateException if Twitter.initialize has not been called */
    public static TwitterCore getInstance() {
        TwitterCore core = instance;
        if (core == null) {
            throw new IllegalStateException("Twitter.initialize must be called first");
        }
        return core;
    }

    /** The auth config given at initialisation, or null if none was. */
    public TwitterAuthConfig getAuthConfig() {
        return config.twitterAuthConfig;
    }

    public String getVersion() {
        return VERSION;
    }
}
