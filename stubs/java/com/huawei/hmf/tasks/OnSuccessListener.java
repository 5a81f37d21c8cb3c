/*
 * Stand-in for the Huawei HMF task library (com.huawei.hmf.tasks), which is not served by the
 * package registry; it has only the members this project calls.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
