/*
 * Stand-in for the Unity player library (com.unity3d.player), which is not served by the package
 * registry; it has only the members this project calls. There is no game engine behind it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/** An Activity whose content view is the (empty) player view. */
public class UnityPlayerActivity extends Activity {

    /** Created in onCreate, before subclasses run their own onCreate code. */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
