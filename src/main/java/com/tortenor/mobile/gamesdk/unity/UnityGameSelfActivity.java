/*
 * Adds nothing to UnityPlayerproxyActivity; onCreate only calls the parent's onCreate.
 */
package com.tortenor.mobile.gamesdk.unity;

import android.os.Bundle;

class UnityGameSelfActivity extends UnityPlayerproxyActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
