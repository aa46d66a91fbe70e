/*
 * Wraps one MediaPlayer for a single URL in one of two modes. The SeekBar constructor drives a
 * progress bar and two time labels; the AnimationDrawable constructor drives an animation that is
 * reset when playback ends or fails. play prepares asynchronously on its first call, and
 * onPrepared starts playback. start posts progressTask to a main-thread handler, and the task
 * reposts itself every second while playing. prepared and preparing prevent a second preparation,
 * and stop releases the player for good.
 */
package com.melmedex.app.balekanapp.util.MediaPlayerUtil;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmedex.app.balekanapp.util.utils.TimeUtils;

import java.io.IOException;

/**
 * 音频播放：网络或本地地址。带进度条的用法每秒刷新进度和时间文字；
 * 带动画的用法（语音消息）播完后停止动画。
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "Player";

    // 调用处直接用 mediaPlayer.getDuration() / seekTo()
    public MediaPlayer mediaPlayer;

    private final String url;
    private SeekBar seekBar;
    private TextView usedTime;
    private TextView allTime;
    private AnimationDrawable animationDrawable;

    /**
     * The main looper makes progressTask update views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean prepared;
    private boolean preparing;
    private boolean pausedByCall;

    // 每秒刷新一次进度
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops rescheduling itself once playback is paused, finished or released;
            // start posts it again.
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                updateProgress();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public Player(String url, SeekBar seekBar, TextView usedTime, TextView allTime) {
        this.url = url;
        this.seekBar = seekBar;
        this.usedTime = usedTime;
        this.allTime = allTime;
        init();
    }

    public Player(String url, AnimationDrawable animationDrawable) {
        this.url = url;
        this.animationDrawable = animationDrawable;
        init();
    }

    private void init() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards. The flags are cleared so the next play() resets and prepares again.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "error " + what + "/" + extra + " " + url);
                preparing = false;
                prepared = false;
                handler.removeCallbacks(progressTask);
                stopAnimation();
                return true;
            }
        });
    }

    /**
     * 播放：第一次先异步准备，准备好后开始；暂停后再调用则继续
     */
    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        // After the first preparation, play only resumes from the current position.
        if (prepared) {
            start();
            return;
        }
        // A second call during async preparation is ignored; onPrepared starts playback once it is
        // ready.
        if (preparing) {
            return;
        }
        try {
            // reset returns the player to the idle state, so setDataSource is valid even after an
            // earlier error.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            preparing = true;
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            preparing = false;
            Log.e(TAG, "play " + url, e);
            stopAnimation();
        }
    }

    /**
     * 播放中则暂停并返回 true；已暂停则继续播放并返回 false
     */
    public boolean pause() {
        if (mediaPlayer == null) {
            return false;
        }
        // Toggle: while playing this pauses and returns true. While paused or unprepared it calls
        // play and returns false, even when play does nothing because preparation is still
        // running.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
            return true;
        }
        play();
        return false;
    }

    /**
     * 停止并释放，之后这个 Player 不能再用
     */
    public void stop() {
        handler.removeCallbacks(progressTask);
        stopAnimation();
        if (mediaPlayer != null) {
            try {
                // Stopped only while playing; release below covers every other state.
                if (prepared && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop", e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        preparing = false;
    }

    /**
     * 来电：正在播放则暂停
     */
    public void callIsComing() {
        // pausedByCall is set only when the player was actually playing, so callIsDown never
        // resumes audio the user paused.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
            pausedByCall = true;
        }
    }

    /**
     * 通话结束：来电时暂停的继续播放
     */
    public void callIsDown() {
        if (pausedByCall) {
            pausedByCall = false;
            // start does nothing if the player was released or never prepared in between.
            start();
        }
    }

    private void start() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        mediaPlayer.start();
        // Removing before posting keeps exactly one pending task, so repeated starts never run two
        // update chains.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void updateProgress() {
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (seekBar != null && duration > 0) {
            // long arithmetic avoids overflow: max 1000 × 3,000,000 ms already exceeds the int
            // range. With max 100, position 240000 and duration 300000, the progress is 80.
            seekBar.setProgress((int) ((long) seekBar.getMax() * position / duration));
        }
        if (usedTime != null) {
            usedTime.setText(TimeUtils.formatTime(position));
        }
        // getDuration returns -1 while the length is unknown, so the label is only set for a
        // positive value.
        if (allTime != null && duration > 0) {
            allTime.setText(TimeUtils.formatTime(duration));
        }
    }

    private void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            // Frame 0 leaves the animation showing its resting frame.
            animationDrawable.selectDrawable(0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        // Playback begins as soon as preparation ends, and only play() starts a preparation.
        prepared = true;
        if (allTime != null) {
            allTime.setText(TimeUtils.formatTime(mp.getDuration()));
        }
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        if (seekBar != null) {
            // The bar is filled to the end because the last one-second tick may have been up to a
            // second before completion.
            seekBar.setProgress(seekBar.getMax());
        }
        stopAnimation();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (seekBar != null) {
            // Buffered share on the same scale: max 100 and 45 percent gives 45.
            seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
        }
    }
}
