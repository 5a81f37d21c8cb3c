/*
 * Stand-in for the consent management SDK (net.consentmanager.sdk), which is not served by the
 * package registry; it has only the members this project calls. No consent service is reachable.
 */
package net.consentmanager.sdk;

import android.content.Context;
import android.util.Log;

import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback;
import net.consentmanager.sdk.common.callbacks.OnCloseCallback;
import net.consentmanager.sdk.common.callbacks.OnErrorCallback;
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback;
import net.consentmanager.sdk.common.callbacks.OnOpenCallback;
import net.consentmanager.sdk.consentlayer.model.CmpConfig;

import java.util.Collections;
import java.util.List;

/**
 * Consent manager with no consent service behind it: the consent layer never opens, no consent is
 * ever given, and every list of purposes or vendors is empty.
 */
public final class CmpManager {

    private static final String TAG = "CmpManager";

    private final OnNotOpenedCallback notOpenedCallback;

    private CmpManager(OnNotOpenedCallback notOpenedCallback) {
        this.notOpenedCallback = notOpenedCallback;
    }

    /** Answer of {@link #check}: whether the consent layer needs to be shown. */
    public interface CheckCallback {
        void onChecked(boolean isConsentRequired);
    }

    /** Only the not-opened callback is ever used: the layer cannot open, close or fail later. */
    public static CmpManager createInstance(Context context, CmpConfig config, OnOpenCallback openCallback,
            OnCloseCallback closeCallback, OnNotOpenedCallback notOpenedCallback, OnErrorCallback errorCallback,
            OnButtonClickedCallback buttonClickedCallback) {
        return new CmpManager(notOpenedCallback);
    }

    /** Answers false at once: no consent service is reachable, so there is no layer to show. */
    public void check(CheckCallback callback, boolean useCache) {
        callback.onChecked(false);
    }

    /** Reports "not opened" at once through the callback given to createInstance. */
    public void openConsentLayer(Context context) {
        Log.i(TAG, "consent layer not opened: no consent service is reachable");
        if (notOpenedCallback != null) {
            notOpenedCallback.onConsentLayerNotOpened();
        }
    }

    public List<String> getAllPurposeList() {
        return Collections.emptyList();
    }

    public List<String> getAllVendorsList() {
        return Collections.emptyList();
    }

    public List<String> getEnabledPurposes() {
        return Collections.emptyList();
    }

    public List<String> getEnabledVendors() {
        return Collections.emptyList();
    }

    public boolean hasPurposeConsent(String purposeId) {
        return false;
    }

    public boolean hasVendorConsent(String vendorId) {
        return false;
    }
}
