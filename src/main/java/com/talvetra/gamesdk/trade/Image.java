/*
 * Describes one image for the loader: its key (a hash of a URL, or a raw address), its type and
 * size, whether a load is in flight, and the callback of that load. ImageLoader reads the loading
 * flag and the callback so that a new view can attach to a running load instead of starting
 * another one. LoadImageTask reads and writes the bitmap at getCacheFile. Equality and hashing use
 * only the id, so two instances built from the same URL count as the same image.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;

import java.io.File;

import com.talvetra.gamesdk.api.StringUtils;

class Image implements ImageLoadable {
    public static final int TYPE_PHOTO = 1;//图片消息
    public static final int TYPE_FEED = 2;//系统分享消息
    /**
     * ImageLoader sets this when a load starts, and that callback clears it when the load ends.
     * While it is set, a later loadImage call can retarget the pending result to its own view.
     */
    ImageLoader.ImageCallback imageCallback = null;
    private String imageId;
    private String urlString;
    private int width;
    private int height;
    private int imageType;
    boolean imageloading = false;
    private boolean isFromUrl;
    private Context mContext;


    /**
     * When isFromUrl is true the address is a URL and the id is its md5; otherwise the address is
     * used as the id as is.
     */
    public Image(String address, boolean isFromUrl, Context context) {
        this.isFromUrl = isFromUrl;
        this.mContext = context;
        if (isFromUrl) {
            this.setUrlString(address);
        } else {
            imageId = address;
        }
    }

    public String getUrlString() {
        return urlString;
    }

    void setUrlString(String urlString) {
        this.urlString = urlString;
        imageId = StringUtils.md5(urlString);
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getImageId() {
        return imageId == null ? "" : imageId;
    }


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String getLoadImageId() {
        return getImageId();
    }

    @Override
    public boolean isImageLoading() {

        return imageloading;
    }

    @Override
    public void setImageLoading(boolean loading) {
        this.imageloading = loading;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 31. This matches equals, which treats two null ids as equal.
        return 31 + (imageId == null ? 0 : imageId.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Image other = (Image) obj;
        if (imageId == null) {
            if (other.imageId != null)
                return false;
        } else if (!imageId.equals(other.imageId))
            return false;
        return true;
    }

    public ImageLoader.ImageCallback getImageCallback() {
        return imageCallback;
    }

    public void setImageCallback(ImageLoader.ImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }

    public File getCacheFile() {
        // The first character of the id names a subdirectory, so id "abc" is stored at <external
        // cache>/a/abc. The id must not be empty, or substring throws.
        File dir = new File(mContext.getExternalCacheDir(), getImageId().substring(0, 1));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, getImageId());
    }

    @Override
    public boolean isUrlAddress() {
        return isFromUrl;
    }
}
