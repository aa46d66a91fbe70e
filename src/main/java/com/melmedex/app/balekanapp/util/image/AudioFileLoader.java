/*
 * Fetches one list item's audio file on a background thread and reports the outcome to the views
 * through two Handlers. The file is reused when already cached, otherwise downloaded. Both
 * Handlers use the no-argument constructor, so they bind to the Looper of the thread that builds
 * the loader, which must therefore be the UI thread. UIHandler gets the final path, and
 * percentHandler gets progress values during the copy plus -1 when the attempt ends. getFileCache
 * chooses the folder that both loading methods and the downloader share.
 */
package com.melmedex.app.balekanapp.util.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads voice files into a local cache and switches the given views
 * between the loading text and the playable icon.
 */
@SuppressLint("HandlerLeak")
public class AudioFileLoader {
    public  Context context;
    public TextView tv;
    private int currentIndex;
    String SAVE_PATH = "/BalekanApp/voice/";
    /**
     * Receives the final result: msg.obj holds the file path, or null when the download failed.
     */
    Handler UIHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            String filepath = (String) msg.obj;
            if (filepath != null) {
                tv.setVisibility(View.GONE);
                imageview.setVisibility(View.VISIBLE);
                // The map passed to the constructor is stored by reference, so the caller sees
                // this entry keyed by currentIndex.
                audioList.put(currentIndex, filepath);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText("下载中");
                imageview.setVisibility(View.GONE);
            }
        }
    };
    /**
     * what is -1 once a download attempt ends; otherwise it is a rising percentage sent from
     * loadImageFromUrl.
     */
    Handler percentHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            if (msg.what == -1) {
                tv.setVisibility(View.VISIBLE);
                imageview.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText("下载中...");
                imageview.setVisibility(View.GONE);
            }

        }

    };
    public ImageView imageview;
    private Map<Integer, String> audioList;

    public AudioFileLoader(Context context, ImageView imageview, TextView tv, Map<Integer, String> audioList, int currentIndex) {
        this.context = context;
        this.tv = tv;
        this.imageview = imageview;
        this.audioList = audioList;
        this.currentIndex = currentIndex;
    }

    /**
     * Sends a message only when the file at url exists, so a missing file leaves the views
     * unchanged.
     */
    public void LoadLofalImage(final String url) {
        new Thread() {

            @Override
            public void run() {
                Message msg = UIHandler.obtainMessage();
                File fx = new File(url);
                if (fx.exists()) {

                    msg.obj = url;
                    UIHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    public void LoadImage(final String url) {
        new Thread() {

            @Override
            public void run() {
                String filepath = null;
                Message msg = UIHandler.obtainMessage();
                // The cache name is the URL's hashCode; for example, a hash of 42 gives
                // <cache>/42.mp3, and a negative hash keeps its minus sign.
                File fx = new File(getFileCache(context, SAVE_PATH) + "/" + url.hashCode() + ".mp3");
                if (fx.exists()) {

                    msg.obj = getFileCache(context, SAVE_PATH) + "/" + url.hashCode() + ".mp3";
                    UIHandler.sendMessage(msg);
                } else {
                    boolean isLoad = loadImageFromUrl(context, url, SAVE_PATH);
                    // Sent whether or not the download succeeded, before the final result message.
                    percentHandler.sendEmptyMessage(-1);
                    if (isLoad) {
                        filepath = getFileCache(context, SAVE_PATH) + "/" + url.hashCode() + ".mp3";
                    }
                    msg.obj = filepath;
                    UIHandler.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * When storage is not mounted, the app's internal cache directory is returned and saveUrl is
     * ignored.
     */
    public File getFileCache(Context context, String saveUrl) {
        File cacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), saveUrl);

        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }


    /**
     * Returns true only when a 2xx body was copied without any exception. An error status or any
     * exception gives false, and a partly written file is deleted.
     */
    public boolean loadImageFromUrl(Context context, String imageUrl, String saveUrl) {
        boolean isLoad = false;
        File cacheDir = getFileCache(context, saveUrl);

        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(imageUrl);
        HttpResponse response;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            // A non-2xx status returns before any file is opened, so the finally block has nothing
            // to delete.
            if (status < 200 || status >= 300) {
                return isLoad;
            }
            HttpEntity entity = response.getEntity();
            // If the length is unknown it is negative, so every computed percentage is negative
            // and no progress message is sent.
            float length = entity.getContentLength();
            is = entity.getContent();
            if (is != null) {
                fos = new FileOutputStream(cacheDir + "/" + imageUrl.hashCode() + ".mp3");
                byte[] buf = new byte[1024];
                int ch = -1;
                float count = 0;
                int oldvalue = 0;
                while ((ch = is.read(buf)) != -1) {
                    fos.write(buf, 0, ch);
                    count += ch;

                    // For example, with a length of 4096, the first 1024-byte read gives count
                    // 1024 and a value of 25.
                    int value = (int) (100.0F * count / length);

                    // Only rises trigger a message, so each percentage is sent at most once.
                    if (value > oldvalue) {
                        percentHandler.sendEmptyMessage(value);
                    }
                    oldvalue = value;
                }
            }
            fos.flush();
            if (fos != null) {
                fos.close();
            }

            // Reached only after every byte has been written and the stream has been closed.
            isLoad = true;
        } catch (Exception e) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            // A non-null fos means the output file was created, so a failed copy removes the
            // partial file.
            if (!isLoad && fos != null) {
                new File(cacheDir + "/" + imageUrl.hashCode() + ".mp3").delete();
            }
        }
        return isLoad;
    }

}
