package com.baidu.mapapi.animation;

/**
 * Stand-in for the Baidu map SDK's marker animation (the SDK can't be had here): it wraps a
 * platform view animation, which the marker's view runs.
 */
public abstract class Animation {
    public enum RepeatMode { RESTART, REVERSE }

    final android.view.animation.Animation viewAnimation;

    Animation(android.view.animation.Animation viewAnimation) {
        this.viewAnimation = viewAnimation;
    }

    public void setDuration(long duration) {
        viewAnimation.setDuration(duration);
    }

    public void setRepeatMode(RepeatMode mode) {
        viewAnimation.setRepeatMode(mode == RepeatMode.REVERSE
                ? android.view.animation.Animation.REVERSE : android.view.animation.Animation.RESTART);
    }

    public void setRepeatCount(int count) {
        viewAnimation.setRepeatCount(count);
    }

    /** The stand-in's hook for its marker view (not in the SDK). */
    public android.view.animation.Animation toViewAnimation() {
        return viewAnimation;
    }
}
