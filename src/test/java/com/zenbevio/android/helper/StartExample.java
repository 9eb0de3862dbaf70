/*
 * Starts MainActivity under Robolectric and prints the class of the content view's first child and
 * the activity UnityPlayer holds as current, asserting nothing.
 */
package com.zenbevio.android.helper;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches MainActivity with Robolectric as the Android host and prints what
 * it shows. Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // getChildAt(0) returns null when the content view is empty, so this line throws if setup
        // leaves no child.
        System.out.println("content view: " + content.getChildAt(0).getClass().getName());
        System.out.println("UnityPlayer.currentActivity: " + UnityPlayer.currentActivity);
    }
}
