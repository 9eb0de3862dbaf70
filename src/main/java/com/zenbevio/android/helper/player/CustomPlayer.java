/*
 * Wraps one reusable MediaPlayer and reports its state to a single AudioPlayerListener. play
 * resets the player, picks a data source and prepares it asynchronously. onPrepared starts
 * playback and posts a progress loop on MainHandler's instance that reposts itself every second.
 * Pause, stop, errors, completion and release each remove that loop, and release also drops the
 * callback and the player so the next play builds a new one.
 */
package com.zenbevio.android.helper.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.zenbevio.android.helper.MainHandler;
import com.zenbevio.android.helper.cache.HttpProxyCacheServer;

import java.io.FileInputStream;
import java.io.IOException;

public final class CustomPlayer {

    /**
     * Null until the first play and again after release; reset creates it when needed.
     */
    private MediaPlayer mediaPlayer = null;
    private AudioPlayerListener callback = null;

    public CustomPlayer() {
    }

    public void setCallback(AudioPlayerListener callback) {
        this.callback = callback;
    }

    /**
     * Stops active playback before MediaPlayer.reset, which returns the player to idle so a new
     * data source can be set.
     */
    private void reset() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    public void play(Context context,String url) {
        // Reset runs before the url checks, so a null or blank url still stops what was playing
        // before it reports onError.
        reset();
        if (url == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (url.trim().length() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callback != null) {
                    callback.onError();
                }
                try {
                    MainHandler.getInstance().removeCallbacks(progressRunnable);
                } catch (Exception e) {
                }
                // Returning false makes MediaPlayer go on to call the completion listener, so
                // onError is followed by onCompleted.
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    MainHandler.getInstance().removeCallbacks(progressRunnable);
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.onCompleted();
                }
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (callback != null) {
                    callback.onPlayerStateChanged(true);
                }
                MainHandler.getInstance().post(progressRunnable);
            }
        });

        try {
            // Case-insensitive prefix check: http and https urls go through the cache proxy when a
            // context is given, or straight to MediaPlayer when it is null; anything else is
            // opened as a local file path.
            if (url.toLowerCase().startsWith("http")) {
                if(context == null){
                    mediaPlayer.setDataSource(url);
                }else{
                    HttpProxyCacheServer proxy = Cache.getProxy(context);
                    mediaPlayer.setDataSource(proxy.getProxyUrl(url));
                }
            } else {
                FileInputStream ins = new FileInputStream(url);
                try {
                    mediaPlayer.setDataSource(ins.getFD());
                } finally {
                    // The stream is closed once setDataSource returns or throws.
                    ins.close();
                }
            }
            // Nothing plays until onPrepared runs; a source that fails before this point reports
            // onError through the catch blocks and sends no state change.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * Calls start whatever the player's state is; with no player it does nothing, and an
     * IllegalStateException from start is printed without notifying the callback.
     */
    public void resume() {
        try {
            if (null != mediaPlayer) {
                mediaPlayer.start();
                if (callback != null) {
                    callback.onPlayerStateChanged(true);
                }
                try {
                    // Removed first, so resuming while playing keeps a single progress chain.
                    MainHandler.getInstance().removeCallbacks(progressRunnable);
                    MainHandler.getInstance().post(progressRunnable);
                } catch (Exception e) {
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (callback != null) {
                callback.onPlayerStateChanged(false);
            }
            try {
                MainHandler.getInstance().removeCallbacks(progressRunnable);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports a stopped state even when MediaPlayer.stop throws; the player then needs preparing
     * again, which a later play does.
     */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onPlayerStateChanged(false);
            }
            try {
                MainHandler.getInstance().removeCallbacks(progressRunnable);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Seeks only while playing, so a seek on a paused player is ignored.
     */
    public void seekTo(int position) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * This method and getDuration return 0 unless the player is playing, so a paused track reports
     * position and duration 0.
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public int getAudioSessionId() {
        if (mediaPlayer != null) {
            return mediaPlayer.getAudioSessionId();
        }
        return 0;
    }

    /**
     * Clears the callback first so teardown sends no events, and sets the player to null so the
     * next play creates a fresh MediaPlayer.
     */
    public void release() {
        callback = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            MainHandler.getInstance().removeCallbacks(progressRunnable);
        } catch (Exception e) {
        }
    }

    /**
     * Each run reports duration then position, or (0, 0) when not playing, and reposts itself
     * after 1000 ms even with no callback, so it runs until one of the removeCallbacks calls
     * cancels it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (callback != null) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        callback.onProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                    } else {
                        callback.onProgress(0, 0);
                    }
                }
                MainHandler.getInstance().postDelayed(progressRunnable, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
