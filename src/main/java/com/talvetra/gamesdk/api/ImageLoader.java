/*
 * Binds bitmaps to ImageViews by image id and keeps decoded bitmaps in a static pool of soft
 * references, which the garbage collector can clear under memory pressure. loadImage shows a
 * pooled bitmap at once. Otherwise it blanks the view and, if the list's load policy allows,
 * starts a LoadImageTask. The Image carries the in-flight flag and callback, so a repeat request
 * for an image that is already loading only points that callback at the newest view. ImageCallback
 * stores each finished bitmap in the pool and posts it to the view only while the view's tag still
 * holds the same id.
 */
package com.talvetra.gamesdk.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.talvetra.gamesdk.trade.HandyListView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class ImageLoader {

    /**
     * new Handler() binds to the looper of the thread that first loads this class, and
     * ImageCallback posts its view updates there.
     */
    static Handler mHandler = new Handler();

    static Log4Android log = new Log4Android("ImageLoader");

    /**
     * Guarded by the class lock through the synchronized static methods; an entry can outlive its
     * bitmap once its soft reference is cleared.
     */
    private static final Map<String, SoftReference<Bitmap>> imagePool = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * 懒加载图片
     */
    static void loadImage(Image image, ImageView imageView, HandyListView listView) {
        Bitmap bitmap = getImage(image.getImageId());
        // The tag records which id this view wants now; ImageCallback compares against it before
        // setting a result, so a recycled row never shows an older image.
        imageView.setTag(image.getImageId());
        if (bitmap == null) {
            // Clears whatever bitmap the view showed for its previous id.
            imageView.setImageBitmap(null);
            // When a task for this image is already running, only the callback's target view
            // changes and no second download starts; if the flag is set but no callback exists,
            // the code falls through and starts a new task.
            if (image.isImageLoading() == true) {
                ImageCallback imageCallback = image.getImageCallback();
                if (imageCallback != null) {
                    log.i("下载之前就开始了===");
                    imageCallback.setImageView(imageView);
                    return;
                }
            }
            boolean isCanUseThread = true; // 是否可以开启线程
            // With no list view the task always starts. Anytime always loads. Easy loads during a
            // scroll only when the cache file exists, meaning a disk read. Idle loads only when
            // not scrolling. If no task starts, the view stays blank.
            if (listView != null) {
                if (listView.getLoadPolicy() == HandyListView.DataLoadPolicy.Anytime) {
                    isCanUseThread = true;
                } else if (listView.getLoadPolicy() == HandyListView.DataLoadPolicy.Easy) {
                    if (listView.isScrolling() == true) {
                        isCanUseThread = image.getCacheFile().exists();
                    } else {
                        isCanUseThread = true;
                    }
                } else if (listView.getLoadPolicy() == HandyListView.DataLoadPolicy.Idle) {
                    if (listView.isScrolling() == true) {
                        isCanUseThread = false;
                    } else {
                        isCanUseThread = true;
                    }
                }
            }
            if (isCanUseThread == true) {
                log.i("下载图片====");
                LoadImageTask imageTask = new LoadImageTask(image);
                // The flag and callback are set before execute, so a call for the same image
                // arriving meanwhile finds it in flight.
                image.setImageLoading(true);
                image.setImageCallback(new ImageCallback(imageView, image));
                imageTask.addCallback(image.getImageCallback());
                imageTask.execute();
            }
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    static synchronized Bitmap getImage(String imageid) {
        // Null when the id was never stored or its soft reference has been cleared.
        return imagePool.get(imageid) == null ? null : imagePool.get(imageid).get();
    }

    static synchronized void releaseAll() {
        // The pool is emptied first; then every bitmap still reachable is recycled, and cleared
        // references yield null and are skipped.
        Map<String, SoftReference<Bitmap>> swap = new HashMap<String, SoftReference<Bitmap>>();
        swap.putAll(imagePool);
        imagePool.clear();
        for (Map.Entry<String, SoftReference<Bitmap>> entry : swap.entrySet()) {
            Bitmap bitmap = entry.getValue().get();
            if (bitmap != null)
                bitmap.recycle();
        }
    }

    /**
     * Null bitmaps are ignored. Storing an existing id replaces its entry. Called on the loading
     * threads, so the pool is only touched under the class lock.
     */
    static synchronized void putImage(String imageid, Bitmap bitmap) {
        if (null != bitmap) {
            imagePool.put(imageid, new SoftReference<Bitmap>(bitmap));
        }
    }

    static class ImageCallback implements Callback<Bitmap> {

        /**
         * Held weakly so a pending download does not keep a discarded view alive.
         */
        WeakReference<ImageView> imageView = null;
        Image image = null;

        public ImageCallback(ImageView imageView, Image image) {
            this.imageView = new WeakReference<ImageView>(imageView);
            this.image = image;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = new WeakReference<ImageView>(imageView);
        }

        public ImageView getImageView() {
            return imageView == null ? null : imageView.get();
        }

        @Override
        public void callback(final Bitmap t) {
            // Reset first and for every result, null included, so after a failed download the next
            // loadImage can start a new task.
            image.setImageLoading(false);
            image.setImageCallback(null);
            if (t != null) {
                ImageLoader.putImage(image.getImageId(), t);
                final ImageView imageView = getImageView();
                if (imageView != null)
                    log.i(imageView.getTag() + " --uuuu-----" + image.getImageId());
                // This check runs on the loading thread; the posted runnable checks the tag again
                // on the handler thread.
                if (imageView != null && image.getImageId().equals(imageView.getTag())) {
                    log.i(imageView.getTag() + " --uuuu-----" + image.getImageId());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            log.i("图片下载完成，刷新界面=000==");
                            // Checked again: the row may have been rebound while this waited.
                            if (image.getImageId().equals(imageView.getTag()))
                                imageView.setImageBitmap(t);
                        }
                    });

                }
            }

        }
    }
}
