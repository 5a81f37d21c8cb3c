/*
 * Stand-in for the Unity player library (com.unity3d.player), which is not served by the package
 * registry; it has only the members this project calls. There is no game engine behind it.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The player view: a FrameLayout holding the game's SurfaceView, which stays empty here. */
public class UnityPlayer extends FrameLayout {

    /**
     * Every line UnitySendMessage printed, oldest first. Thread-safe: tests may read and clear it
     * from any thread.
     */
    public static final List<String> sentMessages = new CopyOnWriteArrayList<>();

    UnityPlayer(Context context) {
        super(context);
        SurfaceView surface = new SurfaceView(context);
        surface.setId(context.getResources().getIdentifier("unitySurfaceView", "id", context.getPackageName()));
        addView(surface);
    }

    /**
     * Prints "UnitySendMessage <gameObject> <method> <arg>" on standard output and adds the same
     * line to {@link #sentMessages}. The lock keeps the printed order and the list order the same.
     */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String line = "UnitySendMessage " + gameObject + " " + method + " " + arg;
        synchronized (UnityPlayer.class) {
            System.out.println(line);
            sentMessages.add(line);
        }
    }

    /** No engine runs here, so there is nothing to pause or resume on a focus change. */
    public void windowFocusChanged(boolean hasFocus) {
    }
}
