/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.core), which is not served by the package
 * registry; it has only the members this project calls. The sign-in service is not available.
 */
package com.twitter.sdk.android.core;

/** Receives the outcome of a call: success with its result, or failure. */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
