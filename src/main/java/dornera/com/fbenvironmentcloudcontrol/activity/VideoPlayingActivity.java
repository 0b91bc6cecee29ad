/*
 * Plays a live video stream in a NiceVideoPlayer. goActivity puts the stream url and title into
 * the intent. initView reads them back to set up a live-mode controller with that title and to
 * hand the url to the player. The player is released through the shared NiceVideoPlayerManager in
 * onStop, and Back goes to that manager before it closes the screen.
 */
package dornera.com.fbenvironmentcloudcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.base.VideoBaseActivity;

/**
 * Plays one camera's live stream; the controller shows the camera's position as its title.
 */
public class VideoPlayingActivity extends VideoBaseActivity {

    /**
     * These keys are private, so goActivity is the way to start this screen with them filled.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private ImageView img_back;
    private NiceVideoPlayer nice_video_player;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_playing;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        img_back = findViewById(R.id.img_back);
        nice_video_player = findViewById(R.id.nice_video_player);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setLiving(true);
        controller.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // A live stream has no known length, so the largest long value is passed as its duration.
        controller.setLenght(Long.MAX_VALUE);
        nice_video_player.setController(controller);
        nice_video_player.setUp(getIntent().getStringExtra(EXTRA_URL), null);
    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void otherViewClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing in onStop stops the stream whenever the screen leaves the foreground, not only
        // when it is destroyed.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // The player leaves full screen first; only then does Back close the screen.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    /**
     * Starts the screen from activity with the stream url and the title shown in the controller.
     */
    public static void goActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, VideoPlayingActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }
}
