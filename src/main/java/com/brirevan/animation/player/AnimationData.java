/*
 * Result of unpacking a zip: one composition plus PNG bitmaps keyed by file name. LottiePlayer
 * reads composition directly. The image map starts empty.
 */
package com.brirevan.animation.player;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieComposition;

import java.util.HashMap;

public class AnimationData {
    LottieComposition composition;
    /**
     * Keys are the last path segment of each zip entry; the ImageAssetDelegate looks them up by
     * asset file name.
     */
    HashMap<String, Bitmap> images;

    public AnimationData() {
        images = new HashMap<>();
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public void setComposition(LottieComposition composition) {
        this.composition = composition;
    }

    public HashMap<String, Bitmap> getImages() {
        return images;
    }

    public void setImages(HashMap<String, Bitmap> images) {
        this.images = images;
    }
}
