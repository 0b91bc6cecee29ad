package com.baidu.mapapi.map;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's map controller (the SDK can't be had here). It keeps the
 * overlays it is given as views of its MapView, the camera as a MapStatus, and one info window.
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapStatusChangeListener mStatusChangeListener;
    MapStatus status = new MapStatus.Builder().build();
    InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** The stand-in has no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    /** Markers go above the lines and below the info window; lines go below everything. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.view = overlay.createView(mMapView);
        overlay.view.setTag(overlay);
        boolean marker = overlay instanceof Marker;
        int index = !marker ? 0 : infoWindow == null ? -1 : mMapView.indexOfChild(infoWindow.view);
        int size = marker ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        mMapView.addView(overlay.view, index, new FrameLayout.LayoutParams(size, size));
        return overlay;
    }

    void markerTapped(Marker marker) {
        if (mMarkerClickListener != null) {
            mMarkerClickListener.onMarkerClick(marker);
        }
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mMapView.addView(window.view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mMapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /** The camera goes to the new status at once, and the listener hears of the whole move. */
    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onMapStatusChangeStart(status);
            mStatusChangeListener.onMapStatusChange(status);
            mStatusChangeListener.onMapStatusChangeFinish(status);
        }
        mMapView.moved();
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        infoWindow = null;
        mMapView.removeAllViews();
    }
}
