package com.talvetra.gamesdk.api;

import java.io.File;

/**
 * An image for ImageLoader: the id keys the memory pool and names the cache file (the md5 of the
 * URL for a URL, else the address itself). Like trade's Image, but it takes its folder from the
 * SDK's context and its callback is api's ImageLoader.ImageCallback.
 */
class Image {
	private String imageId;
	private String urlString;
	private int imageType;
	private boolean isFromUrl;
	private boolean imageLoading = false;
	private ImageLoader.ImageCallback imageCallback = null;

	Image(String address, boolean isFromUrl) {
		this.isFromUrl = isFromUrl;
		if (isFromUrl) {
			urlString = address;
			imageId = StringUtils.md5(address);
		} else {
			imageId = address;
		}
	}

	String getImageId() {
		return imageId == null ? "" : imageId;
	}

	String getUrlString() {
		return urlString;
	}

	/** 1 图片消息, 2 系统分享消息 */
	int getImageType() {
		return imageType;
	}

	boolean isUrlAddress() {
		return isFromUrl;
	}

	boolean isImageLoading() {
		return imageLoading;
	}

	void setImageLoading(boolean loading) {
		this.imageLoading = loading;
	}

	ImageLoader.ImageCallback getImageCallback() {
		return imageCallback;
	}

	void setImageCallback(ImageLoader.ImageCallback imageCallback) {
		this.imageCallback = imageCallback;
	}

	/**
	 * <externalCacheDir>/<first character of the id>/<id>; the folder is made when missing.
	 */
	File getCacheFile() {
		File dir = new File(SDKKit.defaultkit().getContext().getExternalCacheDir(), getImageId().substring(0, 1));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, getImageId());
	}
}
