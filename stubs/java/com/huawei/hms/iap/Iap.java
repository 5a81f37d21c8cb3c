/*
 * Stand-in for the Huawei in-app purchase SDK (com.huawei.hms.iap), which is not served by the
 * package registry; it has only the members this project calls. The purchase service is not
 * available here, so nothing is ever bought.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

/**
 * Hands out a client for a purchase service that is not available: every call fails with an
 * IapApiException of status 503 (service unavailable), except that the list of owned purchases
 * is answered, and it is empty. Listeners are called at once, on the calling thread.
 */
public final class Iap {

    /** The status code of every failure: service unavailable. */
    private static final int SERVICE_UNAVAILABLE = 503;

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new UnavailableClient();
    }

    private static <T> Task<T> unavailable(String call) {
        return new DoneTask<>(null, new IapApiException(new Status(SERVICE_UNAVAILABLE),
                SERVICE_UNAVAILABLE + ": " + call + " failed, the in-app purchase service is not available"));
    }

    private static final class UnavailableClient implements IapClient {
        @Override
        public Task<IsEnvReadyResult> isEnvReady() {
            return unavailable("isEnvReady");
        }

        @Override
        public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq request) {
            return unavailable("obtainProductInfo");
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq request) {
            return unavailable("createPurchaseIntent");
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq request) {
            return unavailable("consumeOwnedPurchase");
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq request) {
            return new DoneTask<>(new OwnedPurchasesResult(), null);
        }

        /** No purchase was started, so any result intent reads as the unavailable status. */
        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            return new PurchaseResultInfo(SERVICE_UNAVAILABLE, null);
        }
    }

    /** A task that has already finished, with either a result or an exception. */
    private static final class DoneTask<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        DoneTask(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
            if (exception == null) {
                listener.onSuccess(result);
            }
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(OnFailureListener listener) {
            if (exception != null) {
                listener.onFailure(exception);
            }
            return this;
        }
    }
}
