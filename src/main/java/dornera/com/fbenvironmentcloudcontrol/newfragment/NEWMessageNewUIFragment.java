/*
 * Shows a menu of five message categories: alarm, offline, fault, other and app-defined, each a
 * tappable row. All five rows send clicks to one handler that branches on the view ID. Only the
 * alarm row opens a screen, the device list; the other four show a "not yet open" toast. No
 * presenter is used.
 */
package dornera.com.fbenvironmentcloudcontrol.newfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseFragment;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceListActivity;
import dornera.com.fbenvironmentcloudcontrol.util.ToastUtil;

public class NEWMessageNewUIFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout layout_alarm,layout_offline,layout_trouble,layout_other,layout_app;//消息  告警、离线、故障、其它、APP自定义
    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_new_ui, container, false);
    }

    @Override
    public void findViewById(View view) {
        layout_alarm = view.findViewById(R.id.layout_alarm);
        layout_offline = view.findViewById(R.id.layout_offline);
        layout_trouble = view.findViewById(R.id.layout_trouble);
        layout_other = view.findViewById(R.id.layout_other);
        layout_app = view.findViewById(R.id.layout_app);
    }

    @Override
    public void setViewData(View view) {

    }

    @Override
    public void setClickEvent(View view) {
        // The method references pass every row to the fragment's own onClick, so adding a category
        // means binding its row here and adding a case to the switch.
        layout_alarm.setOnClickListener(this::onClick);
        layout_offline.setOnClickListener(this::onClick);
        layout_trouble.setOnClickListener(this::onClick);
        layout_other.setOnClickListener(this::onClick);
        layout_app.setOnClickListener(this::onClick);
    }


    @Override
    public void onClick(View view) {
        // A row with no case of its own falls into default and shows the toast, so an ID left out
        // of the switch gets the same message as the four unopened categories.
        switch (view.getId()){
            case  R.id.layout_alarm://告警
                NEWDeviceListActivity.goDeviceListActivity(mActivity);
                break;
            default:
                ToastUtil.setToast(mActivity.getString(R.string.not_been_opened_please_wait));
                break;
        }
    }
}
