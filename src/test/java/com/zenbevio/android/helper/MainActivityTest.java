/*
 * Checks that launching MainActivity puts a MyUnityPlayer in its content view and makes the
 * activity Unity's current activity.
 */
package com.zenbevio.android.helper;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheUnityPlayer() {
        // setupActivity drives the activity through create, start and resume.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof MyUnityPlayer);
        // onCreate only constructs the player, so this expects that construction to set
        // UnityPlayer.currentActivity.
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
