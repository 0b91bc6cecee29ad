/*
 * Feeds a RecyclerView of camera streams. Each new holder gets its own TxVideoPlayerController,
 * attached once when the holder is created. Binding hands that row's camera bean to the holder,
 * which configures the player's sources. The list is kept by reference, so later changes to it
 * need a notify call on this adapter.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWDeviceCameraBean;

public class NEWVideoAdapter extends RecyclerView.Adapter<NEWVideoViewHolder> {

    private Context mContext;
    private List<NEWDeviceCameraBean> mVideoList;

    public NEWVideoAdapter(Context context, List<NEWDeviceCameraBean> videoList) {
        mContext = context;
        mVideoList = videoList;
    }

    @Override
    public NEWVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);

        NEWVideoViewHolder viewHolder = new NEWVideoViewHolder(itemView);
        // One controller is created per holder, not per bind. Rebinding a recycled holder reuses
        // its controller with new data.
        TxVideoPlayerController controller = new TxVideoPlayerController(mContext);
        // This must run before any bind, because bindData uses the holder's controller.
        viewHolder.setController(controller);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(NEWVideoViewHolder holder, int position) {
        holder.bindData(mVideoList.get(position));
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

}
