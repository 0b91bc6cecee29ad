/*
 * Feeds a string array into a wheel picker gallery, one WheelTextView per entry, each 40 dp tall
 * with centered text of size 16. getView builds a view only when no recycled one is passed in.
 * getItem returns a freshly built view rather than the string.
 */
package dornera.com.fbenvironmentcloudcontrol.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import dornera.com.fbenvironmentcloudcontrol.util.DpUtils;
import dornera.com.fbenvironmentcloudcontrol.view.TosGallery;
import dornera.com.fbenvironmentcloudcontrol.view.WheelTextView;

public class NumberAdapter extends BaseAdapter {
    int mHeight = 40;
    String[] mData = null;
    Context context;

    public NumberAdapter(String[] array, Context context) {
        // The initial value of 40 is replaced by 40 dp converted to pixels for this context's
        // screen.
        mHeight = DpUtils.dipToPx(context, 40);
        mData = array;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array yields an empty list instead of failing.
        return mData != null ? mData.length : 0;
    }

    @Override
    public View getItem(int position) {
        // Each call builds a new view with no parent, separate from any view shown in the gallery.
        return getView(position, null, null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WheelTextView num = null;
        if (convertView == null) {
            convertView = new WheelTextView(context);
            convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
            num = (WheelTextView) convertView;
            num.setTextSize(16);
            num.setGravity(Gravity.CENTER);
        }
        String text = mData[position];
        // On a recycled view num is still null here, so the passed view is cast and reused.
        if (num == null) {
            num = (WheelTextView) convertView;
        }
        num.setText(text);
        return convertView;
    }
}
