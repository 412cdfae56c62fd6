package com.android.easy.analysis.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL with a GET on a background thread into a file. The listener hears the start,
 * the progress, and then either the completion (the file is written) or the error. The tag passed
 * to the listener is the URL.
 */
public class HttpDownloader {
    static final int TIMEOUT = 30 * 1000;

    private final String url;
    private String savePath;
    private Listener listener;

    public HttpDownloader(String url) {
        this.url = url;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "HttpDownloader");
        thread.setDaemon(true);
        thread.start();
    }

    void download() {
        Listener l = listener;
        if (l != null) {
            l.onStart(url);
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLength();
            in = connection.getInputStream();
            File file = new File(savePath);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long current = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                if (l != null) {
                    l.onProgress(url, current, total);
                }
            }
            out.flush();
            StreamUtils.closeQuietly(out);
            out = null;
            if (l != null) {
                l.onComplete(url);
            }
        } catch (Exception e) {
            Logger.warn("HttpDownloader", "download failed: " + e);
            if (l != null) {
                l.onError(url, e);
            }
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface Listener {
        void onStart(Object tag);

        void onProgress(Object tag, long current, long total);

        void onError(Object tag, Throwable cause);

        void onComplete(Object tag);
    }
}
