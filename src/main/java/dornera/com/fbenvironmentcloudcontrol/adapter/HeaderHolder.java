/*
 * Holds a header row's device image, video image, title text, status text and more image. Each
 * view is looked up once from the item view, so binding code can reach all of them without
 * searching the layout again.
 */
package dornera.com.fbenvironmentcloudcontrol.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dornera.com.fbenvironmentcloudcontrol.R;

public class HeaderHolder extends RecyclerView.ViewHolder {
    public ImageView deviceView;
    public ImageView videoSeeView;
    public TextView titleView;
    public TextView statusView;
    public ImageView moreView;

    public HeaderHolder(View itemView) {
        super(itemView);
        initView();
    }

    /**
     * Reads the inherited itemView field, which super(itemView) has already set before this runs.
     */
    private void initView() {
        deviceView = itemView.findViewById(R.id.img_device);
        videoSeeView = itemView.findViewById(R.id.img_video_see);
        titleView = itemView.findViewById(R.id.tv_title);
        statusView = itemView.findViewById(R.id.tv_status);
        moreView = itemView.findViewById(R.id.img_more);
    }
}
