package dornera.com.fbenvironmentcloudcontrol.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over the caller's own list (not a copy), one row layout, bound by convert. The
 * last argument of convert is the list of rows made so far.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int itemLayoutId;
    private final ArrayList<View> rows = new ArrayList<>();

    public CommonAdapter(Context mContext, List<T> mDatas, int itemLayoutId) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // mDatas must not be null. Changes to the caller's list show after notifyDataSetChanged.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, itemLayoutId);
        // A row is recorded only when it is newly inflated. rows therefore grows to the number of
        // row views made, not the number of items.
        if (convertView == null) rows.add(holder.getConvertView());
        convert(holder, getItem(position), position, rows);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position, ArrayList<View> parent);
}
