/*
 * Binds a list to one row layout. onCreateViewHolder inflates layoutId into a BaseViewHolder.
 * onBindViewHolder hands the row's item to the subclass's convert and sets the row click handler,
 * and getItemCount reads the list's size.
 */
package dornera.com.fbenvironmentcloudcontrol.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the list adapters: one layout per row, bound by convert, over the caller's own list
 * (not a copy), with an optional click listener on whole rows.
 */
public abstract class BaseRcvAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    private final int layoutId;
    private final List<T> datas;
    private OnItemClickListener onItemClickListener;

    public BaseRcvAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        // Only the reference is kept, so changes the caller makes to the list appear after a
        // notify call.
        this.datas = datas;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        convert(holder, position, datas.get(position));
        // The handler reads the listener and the adapter position at click time. A listener set
        // after binding therefore still works, and a row that has moved reports its current
        // position.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty one.
        return datas == null ? 0 : datas.size();
    }

    public abstract void convert(BaseViewHolder holder, int position, T t);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
