/*
 * Drop-down list popup whose rows are text actions, each optionally paired with an icon, a device
 * record and a map coordinate. Callers queue rows with addAction or addActionASMap and icons with
 * addActionRes; these calls only mark the list dirty, and populateActions rebuilds the adapter the
 * next time show or showDownForView runs. A row tap dismisses the popup and hands the row's text
 * and position, plus its device and coordinates when present, to the registered listener.
 * cleanAction empties these lists so the popup can be refilled.
 */
package dornera.com.fbenvironmentcloudcontrol.newview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWTitlePopupAdapter;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.util.Utils;

/**
 * 实现类似于 微信右上角的弹出 layout
 */

public class NEWTitlePopup extends PopupWindow {
    /**
     * Right margin in pixels between the popup and the screen edge, used by show.
     */
    protected final int LIST_PADDING = 10;
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private int mScreenWidth, mScreenHeight;
    /**
     * Set when rows change; both show methods check it so the adapter is rebuilt only when needed.
     */
    private boolean mIsDirty;
    private int popupGravity = Gravity.NO_GRAVITY;

    private OnItemOnClickListener mItemOnClickListener;
    private Context mContext;
    private ListView mListView;
    private ArrayList<String> mActionItems = new ArrayList<>();

    /**
     * Filled only by addActionASMap, which appends one entry to each of these three lists and to
     * mActionItems in the same call.
     */
    private ArrayList<NewDeviceBean> mDeviceItems = new ArrayList<>();
    private ArrayList<Double> lngs = new ArrayList<>();//地图定位设备的经度
    private ArrayList<Double> lats = new ArrayList<>();//地图定位设备的纬度

    private List<Integer> resList = new ArrayList<>();
    private int resids[];


    public NEWTitlePopup(Context context) {
        this(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public NEWTitlePopup(Context context, int width, int height) {
        this.mContext = context;
        // The popup does not take focus, but touches outside it are still delivered to it.
        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(true);

        // 获得屏幕的宽高
        mScreenWidth = Utils.getScreenWidth(mContext);
        mScreenHeight = Utils.getScreenHeight(mContext);

        // 设置宽高
        setWidth(width);
        setHeight(height);

        // An empty background drawable; on older Android releases PopupWindow needs a background
        // for outside touches to dismiss it.
        setBackgroundDrawable(new BitmapDrawable());

        // 设置 contentView
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.title_popup, null));
        initUI();
    }

    private void initUI() {
        mListView = getContentView().findViewById(R.id.title_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mItemOnClickListener != null) {
                    // The device and coordinates are looked up by position only when their lists
                    // hold entries; otherwise null and 0.0 are passed, as for rows added with
                    // addAction.
                    mItemOnClickListener.onItemClick(mActionItems.get(position),
                            mDeviceItems.size() > 0 ? mDeviceItems.get(position) : null, position,
                            lats.size() > 0 ? lats.get(position) : 0.0,
                            lngs.size() > 0 ? lngs.get(position) : 0.0);
                }
            }
        });
    }


    /**
     * 在控件上显示弹框
     *
     * @param view
     */
    public void show(View view) {
        view.getLocationOnScreen(mLocation);

        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1]
                + view.getHeight());

        if (mIsDirty) {
            populateActions();
        }

        // 右对齐
        showAtLocation(view, popupGravity, mScreenWidth - LIST_PADDING
                - (getWidth()), mRect.bottom);

    }

    /**
     * 显示popupWindow
     *
     * @param anchor View
     */
    public void showDownForView(View anchor) {
        // With no rows there is nothing to show, so any open popup is closed instead.
        if (mActionItems.size() == 0) {
            dismiss();
        } else {
            // 获取控件的location
            anchor.getLocationOnScreen(mLocation);

            anchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            if (mIsDirty) {
                populateActions();
            }

            showAsDropDown(anchor);

        }
    }


    /**
     * 动态加载列表项
     */
    private void populateActions() {
        mIsDirty = false;
        // 设置ListView配置器
        resids = new int[mActionItems.size()];
        for (int i = 0; i < resList.size() && i < resids.length; i++) {
            resids[i] = resList.get(i);
        }
        mListView.setAdapter(new NEWTitlePopupAdapter(mContext, mActionItems, resids));
    }

    /**
     * 设置选项item
     *
     * @param action 选项item
     */
    public void addAction(String action) {
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    public void addActionASMap(String action, NewDeviceBean bean, double lat, double lng) {
        if (action != null) {
            mActionItems.add(action);
            mDeviceItems.add(bean);
            lats.add(lat);
            lngs.add(lng);
            mIsDirty = true;
        }
    }

    // 设置资源图片
    public void addActionRes(int res) {
        // Icons are matched to actions by add order only; icons beyond the actions are not shown,
        // and cleanAction() clears them along with the actions.
        resList.add(res);

    }

    /**
     * 清除选项内容
     */
    public void cleanAction() {
        resList.clear();
        // Icons are cleared every time, but when there are no actions the dirty flag is left
        // unchanged.
        if (mActionItems.isEmpty()) {
            return;
        }
        mActionItems.clear();
        mDeviceItems.clear();
        lats.clear();
        lngs.clear();
        mIsDirty = true;
    }

    /**
     * 获取选项
     *
     * @param position item索引
     * @return 选项字符串
     */
    public String getAction(int position) {
        // Positions out of range return null instead of throwing.
        if (position < 0 || position >= mActionItems.size()) {
            return null;
        }
        return mActionItems.get(position);
    }

    public interface OnItemOnClickListener {
        public void onItemClick(String name, NewDeviceBean bean, int position, double lat, double lng);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }
}
