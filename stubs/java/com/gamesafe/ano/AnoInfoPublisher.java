/*
 * Stand-in for the ANO anti-cheat SDK (com.gamesafe.ano), which is not served by the package
 * registry; it has only the members this project calls. No anti-cheat engine runs here.
 */
package com.gamesafe.ano;

public final class AnoInfoPublisher {

    private AnoInfoPublisher() {
    }

    /** Receives the SDK's (encrypted) reports; info is passed to AnoSdk.decAnoInfo to read it. */
    public interface AnoInfoReceiver {
        void onReceive(int anoInfoType, String info);
    }
}
