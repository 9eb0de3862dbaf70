// Stand-in for the Unity engine's player view, which is not rebuilt here: a plain FrameLayout
// that records the activity hosting it, with the lifecycle calls the project overrides.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    /**
     * Empty in this stub, so quit and destroy leave the process running, unlike Unity's player.
     */
    protected void kill() {
    }

    public void destroy() {
        removeAllViews();
        kill();
    }

    public boolean displayChanged(int index, Surface surface) {
        return surface != null;
    }

    public void quit() {
        destroy();
    }
}
