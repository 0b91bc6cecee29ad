/*
 * Shows TermBean entries in a RecyclerView inside a PopupWindow that does not take focus and
 * closes on an outside touch. setDatas fills the rows. show opens the popup under an anchor with
 * its right edge near the screen edge, and showDownForView opens it as a drop-down. A row tap
 * dismisses the popup, then passes the tapped bean and position to the listener from
 * setItemOnClickListener.
 */
package dornera.com.fbenvironmentcloudcontrol.newview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.bean.TermBean;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWMapDeviceNodePopListAdapter;
import dornera.com.fbenvironmentcloudcontrol.util.Utils;

public class NEWDeviceNodeItemPopup extends PopupWindow {
    /**
     * Gap in pixels that show keeps between the popup's right edge and the screen's right edge.
     */
    protected final int LIST_PADDING = 10;
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean mIsDirty;
    private int popupGravity = Gravity.NO_GRAVITY;
    private RecyclerView mListView;
    /**
     * Passed to the adapter in initUI and changed in place by setDatas, which then notifies the
     * adapter.
     */
    private List<TermBean> mDatas = new ArrayList<>();
    private OnItemOnClickListener mItemOnClickListener;
    private Context mContext;
    private NEWMapDeviceNodePopListAdapter mAdapter;

    /**
     * Receives the tapped bean and its row position after the popup has closed.
     */
    public interface OnItemOnClickListener {
        public void onItemClick(TermBean bean, int pos);
    }

    public NEWDeviceNodeItemPopup( Context context) {
        this(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public NEWDeviceNodeItemPopup(Context context, int width, int height) {
        super();
        mContext = context;
        // Without focus the window beneath keeps key input, while outside touches still reach the
        // popup so it can close on them.
        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = Utils.getScreenWidth(mContext);
        mScreenHeight = Utils.getScreenHeight(mContext);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.popup_devidenode_item_list, null));
        // initUI needs the content view set just above, since it looks up pop_list inside it.
        initUI();
    }

    private void initUI() {
        mListView = getContentView().findViewById(R.id.pop_list);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new NEWMapDeviceNodePopListAdapter(mContext, mDatas);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The popup closes first, then the listener gets the bean read from mDatas at the
                // tapped position.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mDatas.get(pos), pos);
                }
            }
        });
    }

    /**
     * Copies the given list's elements in; later changes to the caller's list are not seen, and a
     * null list throws.
     */
    public void setDatas(List<TermBean> lists) {
        mDatas.clear();
        mDatas.addAll(lists);
        mAdapter.notifyDataSetChanged();
    }


    // 显示弹窗列表界面
    public void show(View anchor) {
        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1]
                + anchor.getHeight());
        // Places the popup's top at the anchor's bottom edge and its left at screen width minus
        // LIST_PADDING minus popup width. For example, a 1080 px screen and a 400 px popup give x
        // = 670.
        showAtLocation(anchor, popupGravity, mScreenWidth - LIST_PADDING - getWidth(),
                mRect.bottom);
    }

    public void showDownForView(View anchor){
        anchor.getLocationOnScreen(mLocation);
        anchor.measure(0, 0);
        // Opens directly below the anchor's bottom-left corner through showAsDropDown.
        showAsDropDown(anchor);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        // Replaces any earlier listener; with null, row taps only dismiss the popup.
        mItemOnClickListener = listener;

    }
}
