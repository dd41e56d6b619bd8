/*
 * State the image loader needs from an image: its key, its loading flag and its address kind.
 */
package com.talvetra.gamesdk.trade;

interface ImageLoadable {
    public String getLoadImageId();

    public boolean isImageLoading();

    public void setImageLoading(boolean loading);

    public boolean isUrlAddress();

}
