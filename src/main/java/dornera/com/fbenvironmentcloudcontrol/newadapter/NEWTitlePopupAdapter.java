/*
 * Supplies the rows of a title-bar popup menu list. Row i shows label i from strings and icon
 * resource i from resids. getCount follows strings only, so resids needs at least as many entries
 * as strings. A row is inflated only when no recycled view is passed in, and its child views are
 * looked up through ViewHolder.get.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.util.ViewHolder;

/**
 * 标题栏弹出菜单的适配器
 */
public class NEWTitlePopupAdapter extends BaseAdapter {
    private List<String> strings;
    /**
     * These are drawable resource ids, indexed in parallel with strings.
     */
    private int[] resids;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public NEWTitlePopupAdapter(Context mContext, List<String> strings, int[] resids) {
        super();
        this.strings = strings;
        this.resids = resids;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    @Override
    public Object getItem(int position) {
        return strings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.popup_item, null);
        }

        TextView tv_item = ViewHolder.get(convertView, R.id.tv_title_item);
        tv_item.setText(strings.get(position));

        ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
        // For a row index beyond the length of resids, this lookup throws.
        iv_icon.setImageResource(resids[position]);

        return convertView;
    }
}
