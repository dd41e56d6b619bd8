/*
 * Loads one image off the calling thread. It reads the disk cache file, downloads when that yields
 * nothing, writes a download back to the cache as JPEG, and then passes a rounded-corner copy to
 * callBack. execute picks the pool based on whether the cache file exists at submit time. callBack
 * is invoked from the finally block, so it runs once per run even when reading, downloading or
 * writing throws.
 */
package com.talvetra.gamesdk.trade;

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

import com.talvetra.gamesdk.api.HttpRequester;
import com.talvetra.gamesdk.api.ImageUtil;
import com.talvetra.gamesdk.api.ThreadPool;

class LoadImageTask extends CallbackTask<Bitmap> {

    /**
     * Tasks with a cache file use localThreadPool and the rest use threadPool, so disk reads don't
     * wait behind downloads.
     */
    private static ThreadPool localThreadPool = new ThreadPool(10, 10);
    private static ThreadPool threadPool = new ThreadPool(2, 2);

    Image image = null;

    public LoadImageTask(Image image) {
        this.image = image;
    }

    public static void clear() {
        localThreadPool.getQueue().clear();
        threadPool.getQueue().clear();
    }

    @Override
    public void run() {

        Bitmap bitmap = null;
        try {
            File file = image.getCacheFile();
            if (file.exists()) {
                bitmap = loadLocalImage(file);
            }
            // A cache file that exists but fails to decode also ends up here, and the new download
            // overwrites it.
            if (bitmap == null) {
                // Non-URL images are fetched only for TYPE_PHOTO or TYPE_FEED. Any other type
                // leaves the bitmap null, and nothing is cached.
                if (image.isUrlAddress())
                    bitmap = downloadImage(image.getUrlString());
                else if (image.getImageType() == Image.TYPE_PHOTO) {
                    bitmap = downloadImage(image.getUrlString());
                } else if (image.getImageType() == Image.TYPE_FEED) {
                    bitmap = downloadImage(image.getUrlString());
                }
                if (bitmap != null) {
                    OutputStream os = new FileOutputStream(file);
                    try {
                        // The cache holds the unrounded bitmap at JPEG quality 85, and rounding is
                        // applied again on each delivery.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                    } finally {
                        os.close();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // This return does not skip the finally block, so the callback still receives whatever
            // bitmap was produced, possibly null.
            return;
        }
        finally {
            callBack(ImageUtil.getRoundedCornerBitmap(bitmap, 10f));
        }

    }

    public static Bitmap downloadImage(String urlString) throws Throwable {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(HttpRequester.target(urlString));
            conn = (HttpURLConnection)url.openConnection();
            // Timeouts are in milliseconds: 1500 * 100 = 150000 ms (150 s) to connect, and 6000 *
            // 100 = 600000 ms (600 s) for reads.
            conn.setConnectTimeout(1500 * 100);
            conn.setReadTimeout(6000 * 100);
            conn.setRequestMethod("GET");
            InputStream is = conn.getInputStream();

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                // The whole body is buffered in memory before decoding. An empty body yields null,
                // and BitmapFactory also returns null for data it cannot decode.
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf,0,len);
                }
                is.close();
                byte[] buffer = baos.toByteArray();
                if (buffer != null && buffer.length > 0) {
                    return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                } else {
                    return null;
                }

            } catch (Exception e) {
                throw e;
            }

        } catch (Throwable e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static Bitmap loadLocalImage(Image image) throws IOException {
        return loadLocalImage(image.getCacheFile());
    }

    public void execute() {
        if (image.getCacheFile().exists()) {
            localThreadPool.execute(this);
        } else {
            threadPool.execute(this);
        }
    }


    public static Bitmap loadLocalImage(File imageFile) throws IOException {
        if (!imageFile.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(imageFile.getPath());
    }


}
