package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's Overlay (the SDK can't be had here): something on the map,
 * shown by a view of the MapView.
 */
public abstract class Overlay {
    View view;

    abstract View createView(MapView map);
}
