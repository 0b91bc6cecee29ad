/*
 * Holds a device node section item's description text, status image and two content text views. It
 * looks each one up once from the item view when the holder is built, so binding code can set them
 * directly.
 */
package dornera.com.fbenvironmentcloudcontrol.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dornera.com.fbenvironmentcloudcontrol.R;

public class DeviceNodeSectionItemHolder extends RecyclerView.ViewHolder {
    public TextView descView;
    public ImageView statusView;
    public TextView contentView1;
    public TextView contentView2;

    public DeviceNodeSectionItemHolder(View itemView) {
        super(itemView);
        initView();
    }

    /**
     * Uses the inherited itemView field, which the super constructor has already set.
     */
    private void initView() {
        descView = itemView.findViewById(R.id.tv_desc);
        statusView = itemView.findViewById(R.id.img_device_node_status);
        contentView1 = itemView.findViewById(R.id.tv_content_1);
        contentView2 = itemView.findViewById(R.id.tv_content_2);
    }
}
