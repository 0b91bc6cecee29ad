package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK can't be had here): a bitmap, or the
 * resource or asset it is loaded from when the map first shows it.
 */
public final class BitmapDescriptor {
    private final int resId;
    private final String asset;
    private Bitmap bitmap;
    private boolean recycled;

    BitmapDescriptor(Bitmap bitmap, int resId, String asset) {
        this.bitmap = bitmap;
        this.resId = resId;
        this.asset = asset;
    }

    Bitmap getBitmap(Context context) {
        if (bitmap == null && !recycled) {
            if (resId != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            } else if (asset != null) {
                try (InputStream in = context.getAssets().open(asset)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    // no bitmap: a line is drawn in its plain colour
                }
            }
        }
        return bitmap;
    }

    /** Lets the bitmap go; views already showing it keep their own reference. */
    public void recycle() {
        bitmap = null;
        recycled = true;
    }
}
