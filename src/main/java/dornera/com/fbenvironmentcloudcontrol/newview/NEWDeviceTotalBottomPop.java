/*
 * Bottom sheet popup that shows device counts by status and reports which status row the user
 * tapped. The constructor stores the counts, onCreate binds the four rows and fills their number
 * labels, and onClick maps the tapped row to a status code and passes it to the listener given at
 * construction. The counts are fixed once the popup is built, so new numbers need a new popup.
 */
package dornera.com.fbenvironmentcloudcontrol.newview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;

import dornera.com.fbenvironmentcloudcontrol.R;

public class NEWDeviceTotalBottomPop extends BottomPopupView implements View.OnClickListener {
    private LinearLayout layout_alarm, layout_offline, layout_online, layout_all;
    private TextView tv_alarm_count, tv_inline_count, tv_online_count,all_count;
    //告警设备数、离线设备数、在线设备数,设备总数
    private int alarmingCount, offlineCount, onlineCount,allCount;
    private OnSelectedDeviceStatusListener onSelectedDeviceStatusListener;
    private int selectType = 4;//点的项   默认是 选择全部的    2-告警设备，0-离线设备，3-在线设备，4-全部设备

    public interface OnSelectedDeviceStatusListener {
        void onSelectType(int type);
    }

    public NEWDeviceTotalBottomPop(Context context, int alarmingCount, int offlineCount, int onlineCount,OnSelectedDeviceStatusListener listener) {
        super(context);
        this.alarmingCount = alarmingCount;
        this.offlineCount = offlineCount;
        this.onlineCount = onlineCount;
        // The total is offline plus online only, with alarming devices not added: for example 2
        // alarming, 3 offline and 5 online show a total of 8.
        this.allCount = offlineCount + onlineCount;
        this.onSelectedDeviceStatusListener = listener;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_device_total_bottom;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        layout_alarm = findViewById(R.id.layout_alarm);
        layout_offline = findViewById(R.id.layout_offline);
        layout_online = findViewById(R.id.layout_online);
        layout_all = findViewById(R.id.layout_all);
        tv_alarm_count = findViewById(R.id.tv_alarm_count);
        tv_inline_count = findViewById(R.id.tv_inline_count);
        tv_online_count = findViewById(R.id.tv_online_count);

        all_count = findViewById(R.id.all_count);

        tv_alarm_count.setText(String.valueOf(alarmingCount));
        tv_inline_count.setText(String.valueOf(offlineCount));
        tv_online_count.setText(String.valueOf(onlineCount));
        all_count.setText(String.valueOf(allCount));

        // All four rows share the same onClick, which tells them apart by view id.
        layout_alarm.setOnClickListener(this::onClick);
        layout_offline.setOnClickListener(this::onClick);
        layout_online.setOnClickListener(this::onClick);
        layout_all.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        // A view id outside the four cases leaves selectType unchanged, so the previous code is
        // sent again, or 4 if nothing has been tapped yet.
        switch (v.getId()) {
            case R.id.layout_alarm:
                selectType = 2;
                break;
            case R.id.layout_offline:
                selectType = 0;
                break;
            case R.id.layout_online:
                selectType = 3;
                break;
            case R.id.layout_all:
                selectType = 4;
                break;
        }
        // Runs on every tap, including repeat taps on the same row; the popup is not dismissed
        // here.
        onSelectedDeviceStatusListener.onSelectType(selectType);
    }
}
