/*
 * Shows one device's history readings for a chosen time range, as either a table or a line chart,
 * with a button that opens Bluetooth printing. Checking the one-day button in initListener starts
 * the first load. The first request builds the device and its nodes (getDeviceInfo, then
 * getDeviceNodes, then factorsSuccess), and only then is history requested. Later range changes
 * request history directly. Each result lands in the shared dataList, which is pushed to whichever
 * fragment is showing. The range fields (beginTime, endTime, interval, second) are set before each
 * request and read again when the view switches.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.bean.Device;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNode;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.fragment.DeviceItemHisDataChartFragment;
import dornera.com.fbenvironmentcloudcontrol.fragment.DeviceItemHisDataTableFragment;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceHisDataContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWDeviceHisDataPresenter;
import dornera.com.fbenvironmentcloudcontrol.util.DateUtil;
import dornera.com.fbenvironmentcloudcontrol.util.TimeUtil;
import dornera.com.fbenvironmentcloudcontrol.util.Utils;
import dornera.com.fbenvironmentcloudcontrol.view.DialogListener;
import dornera.com.fbenvironmentcloudcontrol.view.DragView;
import dornera.com.fbenvironmentcloudcontrol.view.SelectHhmmDialog;

/**
 * 历史数据
 */
public class NEWDeviceItemHistoryDataActivity extends BaseActivity<NEWDeviceHisDataPresenter> implements NEWDeviceHisDataContract.NEWDeviceNodeHisDataView {
    private ImageView backBtn,img_his_show_type;
    private TextView tv_relay_name,tv_his_show_type;
    private DragView img_printer;
    private RadioGroup radioGroup;
    private RadioButton radioButton_OneDay,radiobutton_select_data;

    private String tempname = "";// 温度名称
    private String huminame = "";//湿度名称

    private int deviceAddr;
    private String mDeviceName;

    /**
     * Built from the device-info reply and given its node list in factorsSuccess; both fragments
     * receive it alongside the history rows.
     */
    private Device mDevice;
    /**
     * Kept as one list object: each history reply clears it and refills it in place, and it is
     * re-sent to a fragment whenever the view toggles.
     */
    List<DeviceNodeHisData> dataList = new ArrayList<>();

    // 获取历史时间 拼接
    private long time;
    private String beginTime;
    private String endTime;
    /**
     * Sampling interval handed to the table fragment; the preset ranges reset it to 0, while a
     * custom range takes it from the dialog's third field.
     */
    private int interval = 0;
    /**
     * Seconds value from TimeUtil.getDateSeconds, taken from beginTime for presets or from the
     * dialog's fourth field; only the table fragment uses it.
     */
    private long second = 0;

    private DeviceItemHisDataTableFragment tableFragment;
    private DeviceItemHisDataChartFragment chartFragment;

    private Fragment currentFragment;
    private SelectHhmmDialog hhmmDialog;
    private ProgressDialog progressDialog;
    /**
     * True until the first request chain runs, so the device and its nodes are loaded once and
     * later range changes only fetch history.
     */
    private boolean isFirst = true;
    @Override
    protected NEWDeviceHisDataPresenter loadPresenter() {
        return new NEWDeviceHisDataPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_hisdata;
    }

    @Override
    protected void initView() {
        // A missing address falls back to 0, and a missing name shows as an empty title.
        if (getIntent()!=null){
            deviceAddr = getIntent().getIntExtra("deviceAddr",0);
            mDeviceName = getIntent().getStringExtra("deviceName");
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be dismissed by the user; only the success or failure callbacks close
        // it.
        progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        progressDialog.setTitle(getString(R.string.app_hint_dialog_title));
        progressDialog.setMessage(getString(R.string.progress_wating_hint));
        hhmmDialog = new SelectHhmmDialog(this);
        backBtn = findViewById(R.id.img_back);
        tv_relay_name = findViewById(R.id.tv_relay_name);
        tv_relay_name.setText(TextUtils.isEmpty(mDeviceName)?"":mDeviceName);
        img_his_show_type = findViewById(R.id.img_his_show_type);
        tv_his_show_type = findViewById(R.id.tv_his_show_type);
        img_printer = findViewById(R.id.img_printer);
        radioGroup = findViewById(R.id.radiogroup_select_date);
        radioButton_OneDay = findViewById(R.id.radiobutton_one_day);
        radiobutton_select_data = findViewById(R.id.radiobutton_select_data);
        tableFragment = new DeviceItemHisDataTableFragment();
        chartFragment = new DeviceItemHisDataChartFragment();
        // Shows the table first, which also sets the toggle label to offer the chart.
        switchFragment(tableFragment);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //选择显示表格或者图表
        tv_his_show_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips to the fragment not currently shown. Because the fragments are created in
                // initView, currentFragment is never null here.
                if (currentFragment!=null && currentFragment instanceof DeviceItemHisDataChartFragment){
                    switchFragment(tableFragment);
                }else if (currentFragment!=null &&currentFragment instanceof DeviceItemHisDataTableFragment){
                    switchFragment(chartFragment);
                }
                // The newly shown fragment gets the current rows, so it matches what the other
                // view displayed without a new request.
                if (currentFragment instanceof DeviceItemHisDataChartFragment){
                    ((DeviceItemHisDataChartFragment)currentFragment).setDatas(dataList,mDevice);
                }else if (currentFragment instanceof DeviceItemHisDataTableFragment){
                    ((DeviceItemHisDataTableFragment)currentFragment).setDatas(dataList,mDevice,interval,second);
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The end of every preset range is the current time. For example, the seven-day
                // case sets beginTime to exactly seven days before endTime, down to the same clock
                // time.
                time = DateUtil.currentTimeMillisLong();
                endTime = DateUtil.formatDatetime(time);
                interval = 0;
                switch (checkedId) {
                    case R.id.radiobutton_one_day:
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddDay(DateUtil.timeMillisToDate(time),-1));
                        second = TimeUtil.getDateSeconds(beginTime);

                        if(isFirst){
                            mPresenter.getDeviceInfo(deviceAddr);
                            isFirst = false;
                        }else{
                            mPresenter.getDeviceNodeHistoryData(deviceAddr,-1,beginTime,endTime);
                        }

                        progressDialog.show();
                        break;
                    case R.id.radiobutton_seven_day:
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddDay(DateUtil.timeMillisToDate(time),-7));
                        second = TimeUtil.getDateSeconds(beginTime);

                        if(isFirst){
                            mPresenter.getDeviceInfo(deviceAddr);
                            isFirst = false;
                        }else{
                            mPresenter.getDeviceNodeHistoryData(deviceAddr,-1,beginTime,endTime);
                        }
                        progressDialog.show();
                        break;
                    case R.id.radiobutton_one_month:
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddMonth(DateUtil.timeMillisToDate(time),-1));
                        second = TimeUtil.getDateSeconds(beginTime);

                        if(isFirst){
                            mPresenter.getDeviceInfo(deviceAddr);
                            isFirst = false;
                        }else{
                            mPresenter.getDeviceNodeHistoryData(deviceAddr,-1,beginTime,endTime);
                        }
                        progressDialog.show();
                        break;

                    // Any other button, including the custom-range one, lands here and does
                    // nothing; a custom range is handled by that button's click listener, which
                    // opens chooseTime.
                    default:
                        break;
                }
            }
        });
        // This runs after the listener is registered, so the check change triggers the first
        // one-day load.
        radioButton_OneDay.setChecked(true);
        img_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A release at the end of a drag of this movable button is not treated as a tap.
                if (!img_printer.isDrag()){
                    NEWBluetoothPrintForDeviceActivity.goActivity(NEWDeviceItemHistoryDataActivity.this,deviceAddr,mDeviceName);
                }
            }
        });
        radiobutton_select_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime();
            }
        });
    }
    /**
     * 选择时间段
     */
    private void chooseTime() {
        // Offers TimeUtil's start and end values (arguments 0 and 1) as the dialog's defaults.
        hhmmDialog.setData(TimeUtil.getStartOrEndTime(0),TimeUtil.getStartOrEndTime(1));
        hhmmDialog.setListener(new DialogListener() {
            @Override
            public void onDialogExecute(Object... args) {
                // The selected item is split on "~" into begin time, end time, interval, and a
                // time string converted to seconds; at least four parts are expected.
                String[] times = hhmmDialog.getSelectedItem().split("~");
                beginTime = times[0];
                endTime = times[1];
                long bt = DateUtil.StringDateTime(beginTime).getTime();
                long et = DateUtil.StringDateTime(endTime).getTime();
                // Only a strictly later end is accepted. Equal or reversed times reopen the
                // dialog, show an error, and leave the previous interval and seconds in place,
                // although beginTime and endTime have already been overwritten.
                if (bt < et){
                    interval = Integer.parseInt(times[2]);
                    second = TimeUtil.getDateSeconds(times[3]);
                    if(isFirst){
                        // On the first load this path skips getDeviceInfo and goes straight to the
                        // node request, unlike the preset buttons.
                        mPresenter.getDeviceNodes(deviceAddr);
                        isFirst = false;
                    }else{
                        mPresenter.getDeviceNodeHistoryData(deviceAddr,-1,beginTime,endTime);
                    }
                    progressDialog.show();
                }else {
                    //弹错误提示框，并显示提示框。
                    hhmmDialog.show();
                    Utils.errorDialog(NEWDeviceItemHistoryDataActivity.this,getString(R.string.select_time_error));
                }
            }
        });
        hhmmDialog.show();
    }

    @Override
    protected void otherViewClick(View view) {

    }

    /**
     * Fragments are added to the frame once and afterwards only hidden or shown, so each keeps its
     * own state. Choosing the fragment already shown commits no transaction, but the label is
     * refreshed.
     */
    private void switchFragment(Fragment frg){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.fragment_second_3d_reversal_enter,
                        R.animator.fragment_second_3d_reversal_exit);
        if(currentFragment == null){
            transaction.add(R.id.frame_layout,frg).commit();
        }else{
            if(!frg.isAdded()){//frg没有被添加过
                transaction.hide(currentFragment).add(R.id.frame_layout,frg).commit();
                System.out.println("还没添加呢");
            }else{//frg 已经被添加 就显示
                if(currentFragment!=frg){
                    transaction.hide(currentFragment).show(frg).commit();
                    System.out.println("添加了( ⊙o⊙ )哇");
                }
            }
        }
        currentFragment = frg;
        // The label offers the other view: while the chart shows, it reads "table", and the
        // reverse.
        if (frg instanceof DeviceItemHisDataChartFragment){
            img_his_show_type.setImageResource(R.mipmap.icon_data_table);
            tv_his_show_type.setText(getString(R.string.data_table));
        }else if (frg instanceof DeviceItemHisDataTableFragment){
            img_his_show_type.setImageResource(R.mipmap.icon_data_chart);
            tv_his_show_type.setText(getString(R.string.line_chart));
        }
    }

    /**
     * The extra keys must match the ones initView reads.
     */
    public static void goActivity(Activity activity,int deviceAddr,String deviceName){
        Intent intent = new Intent(activity,NEWDeviceItemHistoryDataActivity.class);
        intent.putExtra("deviceAddr",deviceAddr);
        intent.putExtra("deviceName",deviceName);
        activity.startActivity(intent);
    }

    @Override
    public void devicesNodeHisSuccess(List<DeviceNodeHisData> list) {
        dataList.clear();
        dataList.addAll(list);
        if (currentFragment instanceof DeviceItemHisDataChartFragment){
            ((DeviceItemHisDataChartFragment)currentFragment).setDatas(dataList,mDevice);
        }else if (currentFragment instanceof DeviceItemHisDataTableFragment){
            ((DeviceItemHisDataTableFragment)currentFragment).setDatas(dataList,mDevice,interval,second);
        }
        progressDialog.dismiss();
    }

    @Override
    public void devicesNodeHisFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }

    @Override
    public void deviceInfoSuccess(List<NewDeviceBean> list) {
        // An empty list leaves mDevice as it was. On the first load mDevice is then still null,
        // and no node request follows, so the progress dialog is closed here.
        if (list.size()>0){
            // Only the first entry of the reply is used to name and address the device.
            mDevice = new Device();
            mDevice.setDevname(list.get(0).getDeviceName());
            mDevice.setDevaddr(String.valueOf(list.get(0).getDeviceAddr()));
        }

        if (mDevice!=null){
            mPresenter.getDeviceNodes(deviceAddr);
        }else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void deviceInfoFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }

    @Override
    public void factorsSuccess(List<FactorBean> list) {
        mDevice.setTerms(new ArrayList<DeviceNode>());
        Map<String,DeviceNode> deviceNodeMap = new HashMap<>();
        if (list!=null){
            for (FactorBean factorBean : list) {
                // A third factor with the same key overwrites the hum fields again.
                if (deviceNodeMap.get(factorBean.getDeviceAddr()+"_"+factorBean.getNodeId())!=null){
                    DeviceNode deviceNode = deviceNodeMap.get(factorBean.getDeviceAddr()+"_"+factorBean.getNodeId());
                    deviceNode.setHumName(factorBean.getFactorName());
                    deviceNode.setTag2(factorBean.getUnit());
                    deviceNode.setNodeType(1);
                }else {
                    DeviceNode deviceNode = new DeviceNode();
                    deviceNode.setDevId(deviceAddr);
                    deviceNode.setPos(factorBean.getNodeId());
                    deviceNode.setNodeType(2);
                    deviceNode.setTermname(mDeviceName+"_"+factorBean.getNodeId());
                    deviceNode.setTempName(factorBean.getFactorName());
                    deviceNode.setTag1(factorBean.getUnit());
                    deviceNodeMap.put(factorBean.getDeviceAddr()+"_"+factorBean.getNodeId(),deviceNode);
                }

            }
            mDevice.getTerms().clear();
            // The terms follow HashMap key order, not the order of the factor list.
            for (String key : deviceNodeMap.keySet()) {
                mDevice.getTerms().add(deviceNodeMap.get(key));
            }
            // The node list is complete at this point, so history is requested for the range
            // already stored; -1 is passed as the node argument.
            mPresenter.getDeviceNodeHistoryData(deviceAddr,-1,beginTime,endTime);
        }
    }

    @Override
    public void factorsFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }
}
