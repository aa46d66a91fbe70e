// Stand-in for the Aliyun AliVcMediaPlayer SDK (not served by a registry): only the members this app calls; keeps the player state and hands playback on to android.media.MediaPlayer.
package com.alivc.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays a URL on the framework's MediaPlayer and reports to the listeners as its state changes.
 * getPlayerState(): 0 idle, 1 preparing, 2 prepared, 3 stopped, 4 paused, 5 playing,
 * 6 completed, 7 error (3 and 4 are what the callers test).
 */
public class AliVcMediaPlayer implements MediaPlayer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_COMPLETED = 6;
    public static final int STATE_ERROR = 7;

    private final Context context;
    private android.media.MediaPlayer player;
    private Surface surface;
    private int state = STATE_IDLE;
    private boolean playWhenPrepared;
    private boolean firstFrameSent;
    private boolean circlePlay;
    private int pendingSeek = -1;
    private int bufferPercent;

    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.context = context;
    }

    /** Prepares the URL; onPrepared follows. */
    public void prepareToPlay(String url) {
        prepare(url, false);
    }

    /** Prepares the URL and starts as soon as it is prepared. */
    public void prepareAndPlay(String url) {
        prepare(url, true);
    }

    private void prepare(String url, boolean autoPlay) {
        playWhenPrepared = autoPlay;
        firstFrameSent = false;
        bufferPercent = 0;
        android.media.MediaPlayer mp = obtainPlayer();
        mp.reset();
        try {
            mp.setDataSource(context, android.net.Uri.parse(url == null ? "" : url));
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.setLooping(circlePlay);
            state = STATE_PREPARING;
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onFailed(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, String.valueOf(e.getMessage()));
        }
    }

    private android.media.MediaPlayer obtainPlayer() {
        if (player != null) {
            return player;
        }
        player = new android.media.MediaPlayer();
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                state = STATE_PREPARED;
                if (pendingSeek >= 0) {
                    mp.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                if (playWhenPrepared && state == STATE_PREPARED) {
                    play();
                }
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (state == STATE_ERROR) {
                    return;
                }
                state = STATE_COMPLETED;
                if (completedListener != null) {
                    completedListener.onCompleted();
                }
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                onFailed(what, "what=" + what + ", extra=" + extra);
                return true;
            }
        });
        player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekCompleted();
                }
            }
        });
        player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        return player;
    }

    private void onFailed(int code, String msg) {
        state = STATE_ERROR;
        if (errorListener != null) {
            errorListener.onError(code, msg);
        }
    }

    private boolean hasMedia() {
        return player != null && (state == STATE_PREPARED || state == STATE_PLAYING
                || state == STATE_PAUSED || state == STATE_COMPLETED);
    }

    public void play() {
        if (!hasMedia() || state == STATE_PLAYING) {
            return;
        }
        player.start();
        state = STATE_PLAYING;
        if (!firstFrameSent) {
            // 第一次开始播放即视为有画面
            firstFrameSent = true;
            if (frameInfoListener != null) {
                frameInfoListener.onFrameInfoListener();
            }
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    public void stop() {
        if (hasMedia()) {
            player.stop();
            state = STATE_STOPPED;
        } else if (state == STATE_PREPARING) {
            player.reset();
            state = STATE_STOPPED;
        }
        playWhenPrepared = false;
    }

    public void destroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_IDLE;
    }

    public void seekTo(int msec) {
        if (hasMedia()) {
            player.seekTo(msec);
        } else {
            // 准备好后再 seek
            pendingSeek = msec;
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getDuration() {
        return hasMedia() ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return hasMedia() ? player.getCurrentPosition() : 0;
    }

    public int getBufferPosition() {
        return (int) ((long) getDuration() * bufferPercent / 100);
    }

    public int getPlayerState() {
        return state;
    }

    public void enableNativeLog() {
    }

    public void setCirclePlay(boolean circle) {
        circlePlay = circle;
        if (player != null) {
            player.setLooping(circle);
        }
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        // 无缓存: 直接播放
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void setSurfaceChanged() {
    }

    public void setPreparedListener(MediaPlayerPreparedListener l) {
        preparedListener = l;
    }

    public void setCompletedListener(MediaPlayerCompletedListener l) {
        completedListener = l;
    }

    public void setErrorListener(MediaPlayerErrorListener l) {
        errorListener = l;
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener l) {
        frameInfoListener = l;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener l) {
        seekCompleteListener = l;
    }
}
