package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapView (the SDK's renderer is native code and can't be had
 * here). It draws no tiles: the map's overlays are its child views, placed by a plain linear
 * projection around the map status, and the info window's view sits above its point.
 */
public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2EFE9);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** The stand-in has no zoom gestures, so it shows no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Screen point of a position: 256 px per 360 degrees at zoom 0, doubling with each zoom level. */
    PointF toScreen(LatLng p) {
        MapStatus s = mMap.status;
        LatLng c = s.target != null ? s.target : p;
        double scale = 256 * Math.pow(2, s.zoom) / 360;
        return new PointF((float) (getWidth() / 2.0 + (p.longitude - c.longitude) * scale),
                (float) (getHeight() / 2.0 - (p.latitude - c.latitude) * scale));
    }

    /** The camera moved: place the markers and redraw the lines. */
    void moved() {
        requestLayout();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng at;
            int yOffset = 0;
            if (child.getTag() instanceof Marker) {
                at = ((Marker) child.getTag()).getPosition();
            } else if (mMap.infoWindow != null && child == mMap.infoWindow.view) {
                at = mMap.infoWindow.position;
                yOffset = mMap.infoWindow.yOffset;
            } else {
                continue;
            }
            // The point is the foot of the marker's icon (or of the info window, moved by its offset).
            PointF p = toScreen(at);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int x = Math.round(p.x) - w / 2, y = Math.round(p.y) + yOffset;
            child.layout(x, y - h, x + w, y);
        }
    }
}
