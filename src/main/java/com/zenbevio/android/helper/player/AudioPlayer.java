package com.zenbevio.android.helper.player;

import com.unity3d.player.UnityPlayer;

public class AudioPlayer {

    private CustomPlayer customPlayer = null;
    private AudioPlayerListener listener = null;

    public void setListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Created on first use. The listener is passed to the player only at creation and on release,
     * so calling setListener after the first call reaches the player only after a release.
     */
    public CustomPlayer getCustomPlayer(){
        if(customPlayer==null){
            customPlayer = new CustomPlayer();
            customPlayer.setCallback(listener);
        }
        return customPlayer;
    }

    // 播放(参数为音频url或者本地文件路径)
    public void play(String url) {
        getCustomPlayer().play(UnityPlayer.currentActivity,url);
    }

    public void resume() {
        getCustomPlayer().resume();
    }


    public void pause(){
        getCustomPlayer().pause();
    }

    public void stop(){
        getCustomPlayer().stop();
    }

    public void seekTo(int position) {
        getCustomPlayer().seekTo(position);
    }

    public boolean isPlaying(){
        return getCustomPlayer().isPlaying();
    }

    /**
     * Frees the MediaPlayer but keeps this CustomPlayer. A later play creates a new MediaPlayer,
     * and the listener is set again after teardown so it still gets that play's events.
     */
    public void release(){
        getCustomPlayer().release();
        customPlayer.setCallback(listener);
    }

}
