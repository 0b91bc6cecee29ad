/*
 * A popup offering the preset multiples 1, 2 and 4 plus a field for a custom whole number, and
 * reporting the choice to a registered listener. The constructor inflates and measures the layout,
 * then initUI wires the clicks. A preset click stores its value in multiple_flag and reports it
 * through onItemClick. The confirm button validates the typed number and reports it through
 * onButtonClick. showASTop reads multiple_flag to highlight the last chosen preset before placing
 * the popup beside a view.
 */
package dornera.com.fbenvironmentcloudcontrol.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.util.SystemUtil;
import dornera.com.fbenvironmentcloudcontrol.util.ToastUtil;
import dornera.com.fbenvironmentcloudcontrol.util.Utils;

public class MultiplePop extends PopupWindow implements View.OnClickListener {

    protected final int LIST_PADDING = 10;
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private int mScreenWidth;
    private int mScreenHeight;
    private int popupGravity = Gravity.NO_GRAVITY;
    private Context mContext;
    private View contentView;
    private TextView tv_multiple_one,tv_multiple_two,tv_multiple_four;
    private EditText edit_multiple;
    private Button btn_sure;
    /**
     * Holds the last chosen preset, starting at 1; only 1, 2 or 4 are ever assigned, and showASTop
     * highlights the matching label.
     */
    private int multiple_flag =1;

    public MultiplePop(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * While this is null, preset clicks neither update multiple_flag nor dismiss, and the confirm
     * button does nothing.
     */
    private MultiplePop.OnClickListener onClickListener;
    public void setOnClickListener(MultiplePop.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 构造函数
     *
     * @param context   上下文
     * @param mWidth    弹窗宽度
     * @param mHeight   弹窗高度
     */
    public MultiplePop(Context context, int mWidth, int mHeight) {
        mContext = context;
        // 设置可以获得焦点
        setFocusable(true);
        // 设置弹窗内可点击
        setTouchable(true);
        // 设置弹窗外可点击
        setOutsideTouchable(true);
        // 获得屏幕宽度
        mScreenWidth = Utils.getScreenWidth(mContext);
        // 获得屏幕高度
        mScreenHeight = Utils.getScreenHeight(mContext);
        // 设置弹窗的宽度
        this.setWidth(mWidth);
        // 设置弹窗的高度
        this.setHeight(mHeight);
        // 设置弹窗的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 获取自定义布局文件layout_multiple.xml的视图
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_multiple, null);
        // 测量View的宽高
        contentView.measure(0, 0);
        // 设置弹窗的布局界面
        this.setContentView(contentView);
        // Must run after setContentView, because initUI looks up every widget through
        // getContentView().
        initUI();
    }

    private void initUI() {
        tv_multiple_one = getContentView().findViewById(R.id.tv_multiple_one);
        tv_multiple_two = getContentView().findViewById(R.id.tv_multiple_two);
        tv_multiple_four = getContentView().findViewById(R.id.tv_multiple_four);
        edit_multiple = getContentView().findViewById(R.id.edit_multiple);
        btn_sure = getContentView().findViewById(R.id.btn_sure);

        tv_multiple_one.setOnClickListener(this::onClick);
        tv_multiple_two.setOnClickListener(this::onClick);
        tv_multiple_four.setOnClickListener(this::onClick);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored silently, with no toast, and the popup
                // stays open.
                if (onClickListener != null
                        && !TextUtils.isEmpty(edit_multiple.getText().toString().trim())){
                    int multiple;
                    try {
                        // Non-numeric text such as "abc", or a value beyond int range such as
                        // "99999999999", throws and becomes 0, so it falls into the warning branch
                        // below.
                        multiple = Integer.parseInt(edit_multiple.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        multiple = 0;
                    }
                    // Inputs like "0" or "-3" show a warning and keep the popup open; only values
                    // of 1 or more reach the listener.
                    if (multiple < 1){
                        ToastUtil.setToast("数值请输入规范并大于0");
                    }else {
                        onClickListener.onButtonClick(multiple);
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * 显示弹窗
     * @param anchor 视图
     * @param xoff   水平方向偏移像素
     * @param yoff   垂直方向偏移像素
     */
    public void showAsPullUp(View anchor, int xoff, int yoff) {
        int[] location = new int[2];
        int[] xy = new int[2];
        anchor.getLocationOnScreen(location);
        // Uses the anchor's horizontal centre and top edge, so the popup's top-left corner sits
        // there; for example, an anchor at x=100 with width 60 gives 130 plus xoff.
        xy[0] = location[0] + anchor.getWidth() / 2;
        xy[1] = location[1];
        showAtLocation(anchor, Gravity.TOP|Gravity.LEFT, xy[0]+xoff, xy[1]+yoff);
    }


    /**
     * 指定位置出现
     *
     * @param v 显示在v的右上方
     */
    public void showASTop(View v) {
        // All three labels are reset to black first, because multiple_flag may have changed since
        // the popup was last shown; otherwise an old highlight would remain.
        tv_multiple_one.setTextColor(mContext.getResources().getColor(R.color.black));
        tv_multiple_two.setTextColor(mContext.getResources().getColor(R.color.black));
        tv_multiple_four.setTextColor(mContext.getResources().getColor(R.color.black));
        if (multiple_flag == 1){
            tv_multiple_one.setTextColor(mContext.getResources().getColor(R.color.themeSecBlue));
        } else if (multiple_flag == 2){
            tv_multiple_two.setTextColor(mContext.getResources().getColor(R.color.themeSecBlue));
        } else if (multiple_flag == 4){
            tv_multiple_four.setTextColor(mContext.getResources().getColor(R.color.themeSecBlue));
        }
        // The height comes from measure(0, 0) in the constructor, i.e. the unconstrained
        // wrap-content size, not the final on-screen size.
        int offsetY = contentView.getMeasuredHeight();
        v.getLocationOnScreen(mLocation);
        int x = 0;
        int y = 0;

        x = mLocation[0] + v.getWidth();
        // Subtracting the measured height places the popup's bottom at the anchor's top, and x
        // starts at the anchor's right edge. For example, an anchor at (200, 500) with width 80
        // and a measured height of 150 gives x=280 plus 4dp and y=350.
        y = mLocation[1] - offsetY;
        showAtLocation(v, Gravity.NO_GRAVITY,x + SystemUtil.dip2px(4), y);
    }


    @Override
    public void onClick(View view) {
        if (onClickListener != null) {
            // An id not listed here leaves multiple_flag unchanged, so the previous value is
            // reported again.
            switch (view.getId()) {
                case R.id.tv_multiple_one:
                    multiple_flag = 1;
                    break;
                case R.id.tv_multiple_two:
                    multiple_flag = 2;
                    break;
                case R.id.tv_multiple_four:
                    multiple_flag = 4;
                    break;
            }
            onClickListener.onItemClick(multiple_flag);
            dismiss();
        }
    }

    /**
     * onItemClick receives a preset (1, 2 or 4) and onButtonClick receives a typed value of at
     * least 1; the popup dismisses itself after either call.
     */
    public interface OnClickListener {
        public void onItemClick(int multiple);
        public void onButtonClick(int multiple);
    }
}
