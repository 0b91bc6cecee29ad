package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions (the SDK can't be had here): builds an overlay.
 */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
