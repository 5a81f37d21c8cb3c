/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.core), which is not served by the package
 * registry; it has only the members this project calls. The sign-in service is not available.
 */
package com.twitter.sdk.android.core;

/** A successful call's data. */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
