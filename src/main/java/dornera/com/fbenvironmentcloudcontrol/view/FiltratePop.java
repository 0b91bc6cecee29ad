package dornera.com.fbenvironmentcloudcontrol.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import dornera.com.fbenvironmentcloudcontrol.R;

/**
 * Status filter of the device list: five choices, by position 0 offline, 1 normal (normal or
 * pre-alarm), 2 alarming, 3 online, 4 all. The chosen one is highlighted when the popup shows.
 */
public class FiltratePop extends PopupWindow {
    /**
     * This order fixes the positions reported to the listener and held in statusFlag. Reordering
     * changes what each pos means.
     */
    private static final int[] ITEM_IDS = {R.id.tv_filtrate_offline, R.id.tv_filtrate_normal,
            R.id.tv_filtrate_alarm, R.id.tv_filtrate_online, R.id.tv_filtrate_all};
    private Context mContext;
    private TextView[] items = new TextView[ITEM_IDS.length];
    /**
     * 4 is "all", which is highlighted before any click.
     */
    private int statusFlag = 4;
    private OnItemOnClickListener mItemOnClickListener;

    public FiltratePop(Context context, int width, int height) {
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // A PopupWindow only dismisses on outside touches when it has a background, hence the
        // empty BitmapDrawable.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.layout_filtrate_pop, null));
        for (int i = 0; i < ITEM_IDS.length; i++) {
            final int pos = i;
            items[i] = getContentView().findViewById(ITEM_IDS[i]);
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    statusFlag = pos;
                    if (mItemOnClickListener != null) {
                        mItemOnClickListener.onItemClick(items[pos].getText().toString(), pos);
                    }
                }
            });
        }
    }

    /** Shows the choices below the anchor, the current one highlighted. */
    public void show(View anchor) {
        for (int i = 0; i < items.length; i++) {
            items[i].setTextColor(mContext.getResources().getColor(i == statusFlag ? R.color.themeSecBlue : R.color.black));
        }
        showAsDropDown(anchor);
    }

    /** Marks the highlighted choice only; nothing is reported to the listener. */
    public void setStatusFlag(int pos) {
        // There is no range check. A value outside 0 to 4 leaves every item black.
        statusFlag = pos;
    }

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        void onItemClick(String info, int pos);
    }
}
