package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

/**
 * Stand-in for the NiceVideoPlayer library's player view (the library can't be had here): it
 * hands playback on to the platform's VideoView and shows its controller on top.
 */
public class NiceVideoPlayer extends FrameLayout {

    private final VideoView mVideoView;
    private TxVideoPlayerController mController;
    private String mUrl;
    private String mReserveUrl;
    private boolean mFullScreen;
    private ViewGroup mParent;
    private int mIndexInParent;
    private ViewGroup.LayoutParams mParams;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setController(TxVideoPlayerController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        mController.setNiceVideoPlayer(this);
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The headers are dropped in this stub, unlike NiceVideoPlayer, which sends them with the
     * media request.
     */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
    }

    /** A second source, played when the main one fails. */
    public void setUpReserve(String url, Map<String, String> headers) {
        mReserveUrl = url;
    }

    void start() {
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (TextUtils.isEmpty(mReserveUrl) || mReserveUrl.equals(mUrl)) {
                    return false;
                }
                mUrl = mReserveUrl;
                play();
                return true;
            }
        });
        play();
    }

    private void play() {
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.start();
    }

    boolean isFullScreen() {
        return mFullScreen;
    }

    /** Moves the player into the window's content, filling it, with the system bars hidden. */
    void enterFullScreen() {
        if (mFullScreen) return;
        ViewGroup content = (ViewGroup) getRootView().findViewById(android.R.id.content);
        mParent = (ViewGroup) getParent();
        mIndexInParent = mParent.indexOfChild(this);
        mParams = getLayoutParams();
        mParent.removeView(this);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        mFullScreen = true;
    }

    void exitFullScreen() {
        if (!mFullScreen) return;
        ((ViewGroup) getParent()).removeView(this);
        mParent.addView(this, mIndexInParent, mParams);
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        mFullScreen = false;
    }

    void release() {
        exitFullScreen();
        mVideoView.stopPlayback();
        if (mController != null) {
            mController.reset();
        }
    }
}
