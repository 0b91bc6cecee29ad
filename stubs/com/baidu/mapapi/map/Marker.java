package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker (the SDK can't be had here): its icon is an ImageView
 * of the MapView, and a tap on it goes to the map's marker listener.
 */
public final class Marker extends Overlay {
    private final MarkerOptions options;
    private Animation animation;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public Bundle getExtraInfo() {
        return options.extraInfo;
    }

    public void setToTop() {
        view.bringToFront();
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void startAnimation() {
        if (animation != null) {
            view.startAnimation(animation.toViewAnimation());
        }
    }

    @Override
    View createView(final MapView map) {
        ImageView icon = new ImageView(map.getContext());
        if (options.icon != null) {
            icon.setImageBitmap(options.icon.getBitmap(map.getContext()));
        }
        // The SDK turns the icon anticlockwise.
        icon.setRotation(-options.rotate);
        icon.setContentDescription(options.title);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.getMap().markerTapped(Marker.this);
            }
        });
        return icon;
    }
}
