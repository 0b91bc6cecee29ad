package dornera.com.fbenvironmentcloudcontrol.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import dornera.com.fbenvironmentcloudcontrol.util.ViewHolder;

/**
 * Row holder of {@link BaseRcvAdapter} with setters for the row's child views.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V getView(int id) {
        return ViewHolder.get(itemView, id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setVisible(int id, boolean visible) {
        // GONE, not INVISIBLE, so a hidden view takes no space.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The tag is not changed here, so a url load still pending for this view can replace the
     * resource image.
     */
    public void setImageView(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
    }

    /**
     * Loads the image at url off the main thread and shows it, unless the row has been bound to
     * another url meanwhile.
     */
    public void setImageView(int id, final String url) {
        final ImageView imageView = getView(id);
        // The tag is set before loading starts, so a later bind with another url makes this load's
        // result stale.
        imageView.setTag(url);
        // A new thread runs for each call, and it is never cancelled.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Posted because views may only be changed on the main thread.
                imageView.post(() -> {
                    // The bitmap is null when decoding fails.
                    if (bitmap != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception ignored) {
                // The row keeps its current image when the icon can't be loaded.
            }
        }).start();
    }

    public void setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }

    public void setTextColorRes(int id, int colorRes) {
        ((TextView) getView(id)).setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
    }

    public void setBackgroundRes(int id, int drawableRes) {
        getView(id).setBackgroundResource(drawableRes);
    }
}
