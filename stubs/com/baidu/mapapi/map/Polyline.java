package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's Polyline (the SDK can't be had here): a view over the whole
 * MapView that draws the line through its points, with the texture as the line's paint.
 */
public final class Polyline extends Overlay {
    private final PolylineOptions options;

    Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    @Override
    View createView(final MapView map) {
        return new View(map.getContext()) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final Path path = new Path();

            @Override
            protected void onDraw(Canvas canvas) {
                path.reset();
                for (int i = 0; i < options.points.size(); i++) {
                    PointF p = map.toScreen(options.points.get(i));
                    if (i == 0) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                Bitmap texture = options.texture == null ? null : options.texture.getBitmap(getContext());
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(options.width);
                paint.setColor(0xFF43A047);
                paint.setShader(texture == null ? null
                        : new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                paint.setPathEffect(options.dotted
                        ? new DashPathEffect(new float[]{2f * options.width, options.width}, 0) : null);
                canvas.drawPath(path, paint);
            }
        };
    }
}
