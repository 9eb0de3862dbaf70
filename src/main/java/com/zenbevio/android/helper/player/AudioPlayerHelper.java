/*
 * Process-wide singleton that fans playback events out to the registered AudioPlayerListeners;
 * each notify method calls every listener in registration order.
 */
package com.zenbevio.android.helper.player;

import java.util.ArrayList;

public class AudioPlayerHelper {

    private static AudioPlayerHelper _instance = null;

    /**
     * Holds no nulls and no duplicates, since setAudioPlayerListener checks both; listeners should
     * not be added or removed from inside a notify callback, because each notify iterates this
     * list directly.
     */
    private ArrayList<AudioPlayerListener> listeners = new ArrayList<>();

    /**
     * Created on the first call and then kept for the life of the process.
     */
    public static AudioPlayerHelper getInstance(){
        if(_instance==null){
            _instance = new AudioPlayerHelper();
        }
        return _instance;
    }

    private AudioPlayerHelper(){
    }

    public void setAudioPlayerListener(AudioPlayerListener listener){
        if(listener==null){
            return;
        }
        if(listeners.contains(listener)){
            return;
        }
        listeners.add(listener);
    }

    public void removeAudioPlayerListener(AudioPlayerListener listener){
        if(listener == null){
            return;
        }
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }

    public void notifyProgress(int duration , int current){
        for (AudioPlayerListener listener : listeners) {
            listener.onProgress(duration,current);
        }
    }

    public void notifyPlayerError(){
        for (AudioPlayerListener listener : listeners) {
            listener.onError();
        }
    }

    public void notifyPlayerCompleted(){
        for (AudioPlayerListener listener : listeners) {
            listener.onCompleted();
        }
    }

    public void notifyPlayerStateChanged(boolean isPlaying){
        for (AudioPlayerListener listener : listeners) {
            listener.onPlayerStateChanged(isPlaying);
        }
    }
}
