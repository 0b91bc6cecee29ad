/*
 * Shows tree Node objects in tree_item rows through TreeRecyclerAdapter, each row with a name, an
 * expand icon and a check box. Binding copies the node's icon and checked state into the row. A
 * tap on the check box passes the box's new state to setOneChecked, and then to the optional
 * OnTreeNodeCheckedChangeListener, so the listener runs only after setOneChecked has handled the
 * node.
 */
package dornera.com.fbenvironmentcloudcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.treelist.Node;
import dornera.com.fbenvironmentcloudcontrol.treelist.OnTreeNodeCheckedChangeListener;
import dornera.com.fbenvironmentcloudcontrol.treelist.TreeRecyclerAdapter;

public class RecyclerViewAdapter extends TreeRecyclerAdapter {
    private OnTreeNodeCheckedChangeListener checkedChangeListener;

    public void setCheckedChangeListener(OnTreeNodeCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public RecyclerViewAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                               int pCloseIcon, int pOpenIcon) {
        super(mTree, context, datas, defaultExpandLevel, pCloseIcon, pOpenIcon);
    }

    public RecyclerViewAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public void onBindViewHolder(final Node node, final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvName.setText(node.getName());
        // An icon of -1 hides the expand image. INVISIBLE rather than GONE keeps its space, so
        // names stay aligned across rows.
        if (node.getIcon() == -1) {
            viewHolder.ivExpand.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ivExpand.setVisibility(View.VISIBLE);
            viewHolder.ivExpand.setImageResource(node.getIcon());
        }
        // A click listener is used rather than a checked-change listener, so the setChecked calls
        // below, made while binding, fire no callback.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOneChecked(node, viewHolder.checkBox.isChecked());
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckChange(node, position, viewHolder.checkBox.isChecked());
                }
            }
        });
        // The checked state is set on every bind so a recycled box never keeps another node's
        // state.
        if (node.isChecked()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout params from the XML are not applied
        // to the row.
        View view = View.inflate(mContext, R.layout.tree_item, null);
        return new ViewHolder(view);
    }

    /**
     * Its private fields are still reachable from the outer adapter because the class is nested.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivExpand;
        private CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb);
            tvName = itemView.findViewById(R.id.tv_name);
            ivExpand = itemView.findViewById(R.id.iv_expand);
        }
    }
}
