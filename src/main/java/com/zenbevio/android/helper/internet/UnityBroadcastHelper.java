/*
 * Bridges Android broadcasts to Unity, which polls for their contents. startRegister registers one
 * receiver on the current Unity activity for the given actions. Each broadcast's extras are
 * flattened into parallel key and value string arrays and queued, while the listener gets only the
 * action name. The consumer checks hasKeyValue, reads the head entry with getKeys and getValues,
 * then calls pop to move on. stop clears the listener and unregisters the receiver.
 */
package com.zenbevio.android.helper.internet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.zenbevio.android.helper.notch.INotchScreen;
import com.zenbevio.android.helper.notch.NotchScreenManager;
import com.unity3d.player.UnityPlayer;

import java.util.LinkedList;
import java.util.Queue;

public class UnityBroadcastHelper {

    private static final String TAG = "UnityBroadcastHelper";

    private NetStatusListener listener = null;

    /**
     * The two queues move in step: the nth entry in each comes from the same broadcast, so entries
     * are only offered and polled in pairs.
     */
    private Queue<String[]> keysQueue = new LinkedList<>();
    private Queue<String[]> valuesQueue = new LinkedList<>();

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getAction();
            Bundle bundle = intent.getExtras();
            // When a broadcast has no extras, an empty bundle is used, so two zero-length arrays
            // are queued.
            bundle = bundle == null ? new Bundle() : bundle;

            int size = bundle.size();
            final String[] keys = new String[size];
            final String[] values = new String[size];

            int i = 0;
            for (String key : bundle.keySet()) {
                keys[i] = key;
                Object object = bundle.get(keys[i]);
                // Values are stored through toString; a null extra stays null in the array.
                values[i] = object == null ? null : object.toString();
                ++i;
            }

            keysQueue.offer(keys);
            valuesQueue.offer(values);

            if (listener != null) {
                listener.onReceiver(name);
            }
        }
    };

    // 刘海屏
    public boolean hasNotch() {
        // android9.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android 9 and later this returns false without asking the notch helper.
            return false;
        }

        INotchScreen iNotchScreen = NotchScreenManager.getInstance().getNotchScreen();
        if (iNotchScreen == null) {
            return false;
        }

        return iNotchScreen.hasNotch(UnityPlayer.currentActivity);
    }

    public void startRegister(String[] keys) {
        IntentFilter intentFilter = new IntentFilter();

        for (String s : keys) {
            intentFilter.addAction(s);
        }

        // With no current activity the filter is built but nothing is registered.
        Context context = UnityPlayer.currentActivity;
        if (context == null) {
            return;
        }

        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    public void setListener(NetStatusListener listener) {
        this.listener = listener;
    }

    public boolean hasKeyValue() {
        return !keysQueue.isEmpty();
    }

    public String[] getKeys() {
        // peek returns null when the queue is empty.
        return keysQueue.peek();
    }

    public String[] getValues() {
        return valuesQueue.peek();
    }

    public void pop() {
        keysQueue.poll();
        valuesQueue.poll();
    }

    public void stop() {
        try {
            this.listener = null;

            Context context = UnityPlayer.currentActivity;
            if (context == null) {
                return;
            }

            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught and printed here.
            context.unregisterReceiver(broadcastReceiver);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }
}
