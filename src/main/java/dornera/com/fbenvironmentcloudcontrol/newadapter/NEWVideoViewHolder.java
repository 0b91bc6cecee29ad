/*
 * Holds one video player row and configures it as a live stream for one camera. The constructor
 * sizes the player to the full screen width at a 16:9 ratio. setController has to run before
 * bindData, since bindData writes the title and live settings through mController. Stream sources
 * come from the bean's RTMP address, with the HTTP address as fallback.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWDeviceCameraBean;

public class NEWVideoViewHolder extends RecyclerView.ViewHolder {

    public NiceVideoPlayer mVideoPlayer;
    public TxVideoPlayerController mController;

    public NEWVideoViewHolder(View itemView) {
        super(itemView);
        mVideoPlayer = itemView.findViewById(R.id.nice_video_player);
        ViewGroup.LayoutParams params = mVideoPlayer.getLayoutParams();
        DisplayMetrics dm = itemView.getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        // Example: a screen 1080 px wide gives 1080 × 9 / 16 = 607.5, which the cast truncates to
        // 607 px tall.
        params.height = (int) (params.width * 9f / 16f);
        mVideoPlayer.setLayoutParams(params);
    }

    public void setController(TxVideoPlayerController controller) {
        mController = controller;
        mVideoPlayer.setController(mController);
    }

    public void bindData(NEWDeviceCameraBean data) {
        mController.setLiving(true);
        mController.setTitle(data.getCameraPostion());
        // Together with the living flag, this gives the controller no finite length for the
        // stream.
        mController.setLenght(Long.MAX_VALUE);
        // The RTMP address is preferred as the main source, with HTTP registered as the reserve.
        // HTTP becomes the main source only when RTMP is empty. When both are empty, this call
        // sets no source.
        if (!TextUtils.isEmpty(data.getRtmpUrl())) {
            mVideoPlayer.setUp(data.getRtmpUrl(), null);
            if (!TextUtils.isEmpty(data.getHttpUrl()))
                mVideoPlayer.setUpReserve(data.getHttpUrl(), null);
        } else if (!TextUtils.isEmpty(data.getHttpUrl())) {
            mVideoPlayer.setUp(data.getHttpUrl(), null);
        }
    }

}
