/*
 * Shows images in ImageViews from an in-memory pool of soft-referenced bitmaps and starts a
 * LoadImageTask when the pool misses. Each view is tagged with the id it should show, so a result
 * that arrives after the view was reused for another id is dropped. A load already running for the
 * same image is reused by pointing its callback at the new view. The list's load policy and scroll
 * state decide whether a miss may start a load.
 */
package com.talvetra.gamesdk.trade;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class ImageLoader {

    /**
     * The garbage collector can reclaim these bitmaps under memory pressure, so a key may still be
     * present after its bitmap is gone.
     */
    private final static Map<String, SoftReference<Bitmap>> imagePool = new HashMap<>();

    public static void loadImage(Image image, ImageView imageView,
                                 HandyListView listView) {
        Bitmap bitmap = getImage(image.getImageId());
        imageView.setTag(image.getImageId());
        if (bitmap == null) {
            imageView.setImageBitmap(null);
            // If the image is loading but has no callback, control falls through and a new task is
            // started.
            if (image.isImageLoading()) {
                ImageCallback callback = image.getImageCallback();
                if (callback != null) {
                    callback.setImageView(imageView);
                    return;
                }
            }
            // With no list view, or with a policy that none of the branches match, loading stays
            // allowed.
            boolean canLoad = true;
            if (listView != null) {
                boolean scrolling = listView.isScrolling();
                if (listView.getLoadPolicy() == HandyListView.DataLoadPolicy.Anytime) {
                    canLoad = true;
                } else if (listView.getLoadPolicy() == HandyListView.DataLoadPolicy.Easy) {
                    if (scrolling) {
                        // Under Easy, a scrolling list still loads images that are already in the
                        // disk cache.
                        canLoad = image.getCacheFile().exists();
                    } else {
                        canLoad = true;
                    }
                } else if (listView.getLoadPolicy() == HandyListView.DataLoadPolicy.Idle) {
                    if (scrolling) {
                        canLoad = false;
                    } else {
                        canLoad = true;
                    }
                }
            }
            if (canLoad) {
                LoadImageTask imageTask = new LoadImageTask(image);
                // The flag and callback are set before execute. A second loadImage call for this
                // image that arrives before the task finishes then finds them and joins the
                // running load.
                image.setImageLoading(true);
                image.setImageCallback(new ImageCallback(imageView, image));
                imageTask.addCallback(image.getImageCallback());
                imageTask.execute();
            }
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static synchronized Bitmap getImage(String imageid) {
        return imagePool.get(imageid) == null ? null : imagePool.get(imageid).get();
    }

    public static synchronized void releaseAll() {
        // The pool is emptied before any bitmap is recycled, and all pool access shares the class
        // lock, so no later getImage call returns a recycled bitmap.
        Map<String, SoftReference<Bitmap>> map = new HashMap<>();
        map.putAll(imagePool);
        imagePool.clear();
        for (Map.Entry<String, SoftReference<Bitmap>> entry : map.entrySet()) {
            SoftReference<Bitmap> ref = entry.getValue();
            Bitmap b = ref.get();
            if (b != null)
                b.recycle();
        }

    }

    public static synchronized void putImage(String imageid, Bitmap bitmap) {
        if (bitmap != null) {
            imagePool.put(imageid, new SoftReference<>(bitmap));
        }
    }

    public static class ImageCallback implements Callback<Bitmap> {
        WeakReference<ImageView> imageView = null;
        Image image = null;

        public ImageCallback(ImageView imageView, Image image) {
            this.imageView = new WeakReference<>(imageView);
            this.image = image;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = new WeakReference<>(imageView);
        }

        public ImageView getImageView() {
            return imageView != null ? imageView.get() : null;
        }

        @Override
        public void callback(final Bitmap bitmap) {
            // The loading state is reset even when the bitmap is null, so a later loadImage call
            // can start a new attempt.
            image.setImageLoading(false);
            image.setImageCallback(null);
            if (bitmap != null) {
                putImage(image.getImageId(), bitmap);
                final ImageView imageView = getImageView();
                if (imageView != null
                        && imageView.getTag().equals(image.getImageId())) {
                    // The tag check skips views that now show another image, and post moves
                    // setImageBitmap onto the view's UI thread.
                    imageView.post(new Runnable() {

                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);

                        }
                    });

                }

            }

        }

    }

}
