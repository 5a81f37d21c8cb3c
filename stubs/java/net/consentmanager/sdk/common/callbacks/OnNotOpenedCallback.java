/*
 * Stand-in for the consent management SDK (net.consentmanager.sdk), which is not served by the
 * package registry; it has only the members this project calls. No consent service is reachable.
 */
package net.consentmanager.sdk.common.callbacks;

/** Told when the consent layer was asked to open but did not. */
public interface OnNotOpenedCallback {
    void onConsentLayerNotOpened();
}
