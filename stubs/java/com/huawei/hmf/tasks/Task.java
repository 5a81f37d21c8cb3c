/*
 * Stand-in for the Huawei HMF task library (com.huawei.hmf.tasks), which is not served by the
 * package registry; it has only the members this project calls.
 */
package com.huawei.hmf.tasks;

/** The outcome of an asynchronous call, handed to the listeners added here. */
public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
