package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UI settings (the SDK can't be had here); the stand-in map
 * shows no compass.
 */
public class UiSettings {
    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
