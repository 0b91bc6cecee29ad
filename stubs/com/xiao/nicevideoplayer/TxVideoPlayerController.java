package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the NiceVideoPlayer library's controller (the library can't be had here): the
 * title at the top, a play button in the middle, the length (or "live") and a full-screen toggle
 * at the bottom.
 */
public class TxVideoPlayerController extends FrameLayout {

    private NiceVideoPlayer mNiceVideoPlayer;
    private final TextView mTitle;
    private final TextView mStart;
    private final TextView mLength;
    private boolean mLiving;
    private long mLenght;

    public TxVideoPlayerController(Context context) {
        super(context);
        mTitle = text(context, Gravity.TOP | Gravity.START);
        mStart = text(context, Gravity.CENTER);
        mStart.setText("播放");
        mLength = text(context, Gravity.BOTTOM | Gravity.START);
        TextView full = text(context, Gravity.BOTTOM | Gravity.END);
        full.setText("全屏");
        mStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mStart.setVisibility(GONE);
                mNiceVideoPlayer.start();
            }
        });
        full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNiceVideoPlayer.isFullScreen()) {
                    mNiceVideoPlayer.exitFullScreen();
                } else {
                    mNiceVideoPlayer.enterFullScreen();
                }
            }
        });
    }

    private TextView text(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x66000000);
        view.setPadding(24, 16, 24, 16);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** A live stream has no length to show. */
    public void setLiving(boolean living) {
        mLiving = living;
        showLength();
    }

    public void setLenght(long length) {
        mLenght = length;
        showLength();
    }

    private void showLength() {
        long s = mLenght / 1000;
        // This stub never splits minutes into hours: 3725000 ms shows 62:05, where the library's
        // formatting gives 01:02:05.
        mLength.setText(mLiving ? "直播" : String.format("%02d:%02d", s / 60, s % 60));
    }

    /** Back to the state before playing. */
    void reset() {
        mStart.setVisibility(VISIBLE);
    }
}
