/*
 * Loads one Image's bitmap on a pool thread. It reads the cache file when that file exists;
 * otherwise it downloads the image and writes it back to the cache file as JPEG at quality 85. run
 * always ends by passing the result, or null on any failure, to callBack, which reaches
 * ImageLoader's callback. execute picks one of three static pools at submission: one for images
 * already cached, and for downloads a Wi-Fi or a non-Wi-Fi pool, each built with different sizes.
 */
package com.talvetra.gamesdk.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class LoadImageTask extends CallbackTask<Bitmap> {


    private static ThreadPool localThreadPool = new ThreadPool(10, 10);
    private static ThreadPool g3NetThreadPool = new ThreadPool(2, 2);
    private static ThreadPool wifiNetThreadPool = new ThreadPool(3, 3);

    /**
     * Removes only tasks still waiting in the queues; running tasks finish, and dropped tasks
     * never reach callBack.
     */
    static void clear() {
        localThreadPool.getQueue().clear();
        g3NetThreadPool.getQueue().clear();
        wifiNetThreadPool.getQueue().clear();
    }

    private Log4Android log = new Log4Android();

    Image image = null;

    LoadImageTask(Image image) {
        this.image = image;
    }

    @Override
    public void run() {

        Bitmap bitmap = null;
        try {
            File file = image.getCacheFile();
            // A cache file that fails to decode yields null and falls through to a download, which
            // then overwrites it.
            if (file.exists()) {
                bitmap = loadLocalImage(file);
            }
            if (bitmap == null) {
                // All three branches download the same URL; an Image that is neither a URL address
                // nor type 1 or 2 yields null.
                if (image.isUrlAddress()) {
                    bitmap = downloadImage(image.getUrlString());
                } else if (image.getImageType() == 1) {
                    bitmap = downloadImage(image.getUrlString());
                } else if (image.getImageType() == 2) {
                    bitmap = downloadImage(image.getUrlString());
                }

                if (bitmap != null) {
                    OutputStream os = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                    } finally {
                        os.close();
                    }
                }
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        } finally {
            log.i(bitmap + "  bitmap======");
            callBack(bitmap);

        }

    }

    static Bitmap downloadImage(String urlString) throws Throwable {

        HttpURLConnection conn = null;
        try {
            // The URL is passed through HttpRequester.target before connecting; the timeouts are
            // 150 s to connect and 600 s to read.
            URL url = new URL(HttpRequester.target(urlString));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(150000);
            conn.setReadTimeout(600000);
            conn.setRequestMethod("GET");
            InputStream is = conn.getInputStream();
            try {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;

                // The whole body is buffered in memory in 4096-byte reads before decoding. An
                // empty body returns null, and decodeByteArray returns null for data it cannot
                // decode.
                do {
                    len = is.read(buffer);
                    if (len == -1)
                        break;
                    outStream.write(buffer, 0, len);
                } while (true);

                is.close();
                byte[] data = outStream.toByteArray();
                if (data != null && data.length > 0)
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                return null;
            } catch (Exception e) {
                throw e;
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            // The connection is released on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static Bitmap loadLocalImage(Image image) throws IOException {
        File imageFile = image.getCacheFile();
        return loadLocalImage(imageFile);
    }

    /**
     * The pool is chosen once, at submission, so a cache file written later does not move a task
     * that is already queued.
     */
    void execute() {
        // 按本地缓存和网络类型选择线程池
        if (image.getCacheFile().exists()) {
            // 本地线程池
            localThreadPool.execute(this);
        } else {
            if (SDKKit.isWifi()) {
                // WIFI
                wifiNetThreadPool.execute(this);
            } else {
                // 非WIFI
                g3NetThreadPool.execute(this);
            }
        }

    }

    static Bitmap loadLocalImage(File imageFile) throws IOException {
        // A missing file returns null instead of throwing; decodeFile also returns null for
        // unreadable data.
        if (imageFile.exists() == false)
            return null;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());

        return bitmap;
    }
}
