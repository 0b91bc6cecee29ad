package com.baidu.mapapi.animation;

/**
 * Stand-in for the Baidu map SDK's ScaleAnimation (the SDK can't be had here): scales the marker
 * from the first given factor (1 when only one is given) to the last, about its foot.
 */
public class ScaleAnimation extends Animation {

    public ScaleAnimation(float... scales) {
        super(new android.view.animation.ScaleAnimation(
                scales.length > 1 ? scales[0] : 1f, scales[scales.length - 1],
                scales.length > 1 ? scales[0] : 1f, scales[scales.length - 1],
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 1f));
    }
}
