/*
 * Shows the enabled cameras of one device, identified by the deviceAddr intent extra, and plays
 * the stream of the tapped camera in VideoPlayingActivity. initView reads the address before
 * initData passes it to the presenter, whose camerasSuccessInfo result fills the list the adapter
 * was built with. NiceVideoPlayerManager is released when the activity stops, and it gets the
 * first chance to handle the back button.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.activity.VideoPlayingActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.VideoBaseActivity;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWCameraMonitorAdapter;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWDeviceCameraBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWVideoMonitorContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWVideoMonitorPresenter;

public class NEWVideoMonitorActivity extends VideoBaseActivity<NEWVideoMonitorPresenter> implements
        NEWVideoMonitorContract.NEWVideoMonitorView {

    private RecyclerView recycle_video;
    private ImageView img_back;
    /**
     * The same list instance is given to the adapter, so updates clear and refill it in place and
     * then notify.
     */
    List<NEWDeviceCameraBean> cameraDatas = new ArrayList<>();
    private NEWCameraMonitorAdapter cameraMonitorAdapter;
    /**
     * Stays 0 when the intent carries no deviceAddr extra.
     */
    private int mDeviceAddr;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_monitor;
    }

    @Override
    protected NEWVideoMonitorPresenter loadPresenter() {
        return new NEWVideoMonitorPresenter();
    }

    @Override
    protected void initData() {
        // Uses mDeviceAddr, which is only set in initView, so initView has to run before this
        // request.
        mPresenter.getVideos(mDeviceAddr);
    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    @Override
    protected void otherViewClick(View v) {

    }

    @Override
    protected void initView() {
        if(getIntent() != null){
            // The key "deviceAddr" must match the one goVideoMonitorActivity writes.
            mDeviceAddr = getIntent().getIntExtra("deviceAddr",0);
        }
        img_back = findViewById(R.id.img_back);
        recycle_video = findViewById(R.id.recycle_video);
        recycle_video.setLayoutManager(new LinearLayoutManager(this));
        recycle_video.setHasFixedSize(true);
        cameraMonitorAdapter = new NEWCameraMonitorAdapter(this,cameraDatas);
        recycle_video.setAdapter(cameraMonitorAdapter);
        cameraMonitorAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The HTTP URL is preferred. When it is null or empty, the RTMP URL is passed
                // instead, along with the camera position.
                VideoPlayingActivity.goActivity(NEWVideoMonitorActivity.this,
                        TextUtils.isEmpty(cameraDatas.get(position).getHttpUrl()) ?
                                cameraDatas.get(position).getRtmpUrl() :
                                cameraDatas.get(position).getHttpUrl(),cameraDatas.get(position).getCameraPostion());
            }
        });
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Releases the player whenever the activity stops, so no stream keeps running in the
        // background.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // When the player manager reports that it handled back, the activity stays open; otherwise
        // the normal back behaviour finishes it.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    @Override
    public void camerasSuccessInfo(List<NEWDeviceCameraBean> cameras) {
        // Cameras whose enabled flag is false are left out, so the list can be shorter than the
        // presenter's result.
        cameraDatas.clear();
        for (NEWDeviceCameraBean bean:cameras){
            if(bean.getEnabled()){
                cameraDatas.add(bean);
            }
        }
        cameraMonitorAdapter.notifyDataSetChanged();
    }

    /**
     * A failed camera request is ignored, and the list keeps its previous contents.
     */
    @Override
    public void camerasFailInfo(String msg) {
    }

    /**
     * 启动初始化
     * @param activity
     */
    public static void goVideoMonitorActivity(Activity activity,int deviceAddr){
        // The address travels as the int extra "deviceAddr" that initView reads back.
        Intent intent = new Intent(activity, NEWVideoMonitorActivity.class);
        intent.putExtra("deviceAddr",deviceAddr);
        activity.startActivity(intent);
    }
}
