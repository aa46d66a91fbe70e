/*
 * Records microphone audio to a fixed path built from fileName. start creates, configures and
 * starts a MediaRecorder; stop stops and releases it. recorder is non-null only from a successful
 * start until the next stop, and getAmplitude and stop use that to decide whether a recording is
 * running.
 */
package com.melmedex.app.balekanapp.util.mannage;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录音：文件存到 <外部存储>/BalekanApp/voice/<fileName>.mp3（与聊天页的 voicePath 一致）
 */
public class AudioRecorder {

    private final String path;
    private MediaRecorder recorder;

    public AudioRecorder(String fileName) {
        path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/BalekanApp/voice/" + fileName + ".mp3";
    }

    /**
     * 开始录音
     */
    public void start() throws IOException {
        File dir = new File(path).getParentFile();
        // The directory is created on demand; a failure surfaces as IOException before any
        // recorder exists.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Path to file could not be created.");
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            throw e;
        }
    }

    /**
     * 停止录音并释放
     */
    public void stop() throws IOException {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有录到数据
            throw new IOException("Recording stopped before any audio was captured.", e);
        } finally {
            // Runs even when stop() throws, so the recorder is always released and the field
            // cleared.
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 两次调用之间的最大音量（0 ~ 32767），没在录音时为 0
     */
    public double getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        // getMaxAmplitude returns the peak since its previous call, and the first call returns 0.
        return recorder.getMaxAmplitude();
    }
}
