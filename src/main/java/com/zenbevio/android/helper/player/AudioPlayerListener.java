/*
 * Playback events; onProgress gets the duration first, then the position.
 */
package com.zenbevio.android.helper.player;

public interface AudioPlayerListener {
    void onPlayerStateChanged(boolean isPlaying);
    void onError();
    void onCompleted();
    void onProgress(int duration,int position);
}
