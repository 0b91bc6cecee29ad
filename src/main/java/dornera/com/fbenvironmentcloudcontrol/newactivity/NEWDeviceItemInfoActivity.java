/*
 * Shows one device's nodes and their latest readings, and refreshes them about once a minute while
 * the screen is in front. Each onResume checks the login state and the account token, then asks
 * the presenter for the device info. deviceInfoSuccess stores the first device and asks for its
 * nodes; factorsSuccess groups the returned factors into one TermBean per node and asks for
 * real-time data. devicesRealTimeDataSuccess then writes values and alarm state into those beans.
 * The list shown by the adapter is rebuilt after each step, and taps open history, relay, video,
 * printer or factor-config screens for the loaded device.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.activity.LoginActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.bean.TermBean;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWDeviceNodeAdapter;
import dornera.com.fbenvironmentcloudcontrol.newbean.DataItemBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.RegisterItemBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceItemInfoContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWDeviceItemInfoPresenter;
import dornera.com.fbenvironmentcloudcontrol.util.ActivityCollector;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;
import dornera.com.fbenvironmentcloudcontrol.view.DragView;

/**
 * 设备信息
 */

public class NEWDeviceItemInfoActivity extends BaseActivity<NEWDeviceItemInfoPresenter> implements NEWDeviceItemInfoContract.NEWDeviceItemInfoView {
    /**
     * Polling interval in milliseconds: 1000 * 60 = 60000, one minute between device-info reloads.
     */
    private static final int DELAY_TIME = 1000 * 60;//定时器
    private int mDeviceAddr;//设备地址
    private ImageView backBtn;
    private TextView tvDeviceName;
    private RecyclerView mRecyclerView;
    /**
     * Backing list for deviceNodeAdapter, holding only the enabled nodes; it is cleared and
     * refilled in place so the adapter keeps the same list instance.
     */
    private List<TermBean> mTermBeans = new ArrayList<>();
    private NEWDeviceNodeAdapter deviceNodeAdapter;
    private LinearLayout history_layout, relay_layout, video_layout;
    private DragView img_printer;
    /**
     * Stays null until deviceInfoSuccess gets at least one device; click handlers check it before
     * opening screens that need the device name.
     */
    private NewDeviceBean mDevice;

    /**
     * The stored user id is passed along as "token" so that onResume can refuse to load if a
     * different account is logged in by the time the screen shows.
     */
    public static void goDeviceNodeActivity(Activity activity, int deviceAddr) {
        Intent intent = new Intent(activity, NEWDeviceItemInfoActivity.class);
        intent.putExtra("deviceAddr", deviceAddr);
        intent.putExtra("token", (String) SpUtils.get(SpUtils.USER_ID, ""));
        activity.startActivity(intent);
    }

    @Override
    protected NEWDeviceItemInfoPresenter loadPresenter() {
        return new NEWDeviceItemInfoPresenter();
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // All three layouts share otherViewClick, which tells them apart by view id.
        history_layout.setOnClickListener(this::otherViewClick);
        relay_layout.setOnClickListener(this::otherViewClick);
        video_layout.setOnClickListener(this::otherViewClick);
        img_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that ends a drag of the floating button is ignored, so moving it does not
                // also open the printer screen; nor does a tap before the device has loaded.
                if (!img_printer.isDrag() && mDevice != null) {
                    // 蓝牙打印机
                    NEWBluetoothPrintForDeviceActivity.goActivity(NEWDeviceItemInfoActivity.this, mDeviceAddr, mDevice.getDeviceName());
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Reads the target address and token; with no extras the address defaults to 0 and
        // getStringExtra gives null, which makes onResume's token check fail.
        if (getIntent() != null) {
            mDeviceAddr = getIntent().getIntExtra("deviceAddr", 0);
            mToken = getIntent().getStringExtra("token");
        }
        backBtn = findViewById(R.id.img_back);
        tvDeviceName = findViewById(R.id.tv_device_name);
        mRecyclerView = findViewById(R.id.recycle_device_node);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceNodeAdapter = new NEWDeviceNodeAdapter(this, mTermBeans);
        mRecyclerView.setAdapter(deviceNodeAdapter);
        history_layout = findViewById(R.id.history_layout);
        relay_layout = findViewById(R.id.relay_layout);
        video_layout = findViewById(R.id.video_layout);
        img_printer = findViewById(R.id.img_printer);

        //节点点击
        deviceNodeAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selecttempname = "";
                selecthuminame = "";
                String tempunit = "";
                String huminunit = "";
                // Only the first two factors of the tapped node are used, as the temperature and
                // humidity pair; a node with three factors passes the first two, and a node with
                // one passes empty strings for the second name and unit.
                for (int i = 0; i < mTermBeans.get(position).getNodedata().size(); i++) {
                    if (i == 0) {
                        selecttempname = mTermBeans.get(position).getNodedata().get(i).getName();
                        tempunit = mTermBeans.get(position).getNodedata().get(i).getUnit();
                    } else if (i == 1) {
                        selecthuminame = mTermBeans.get(position).getNodedata().get(i).getName();
                        huminunit = mTermBeans.get(position).getNodedata().get(i).getUnit();
                    }
                }
                // mDevice is read without a null check, so this relies on nodes only being listed
                // after a device has loaded.
                NEWDeviceNodeItemHistoryDataActivity.goActivity(NEWDeviceItemInfoActivity.this, mDevice.getDeviceAddr(), mTermBeans.get(position).getId(), mDevice.getDeviceName(), selecttempname, selecthuminame, tempunit, huminunit);
            }
        });
        //右侧的点击，跳转到因子配置页面
        deviceNodeAdapter.setMoreONClick(new NEWDeviceNodeAdapter.MoreONClick() {
            @Override
            public void moreClick(View view, int position, TermBean termBean) {
                PopupMenu mPopupMenu = new PopupMenu(NEWDeviceItemInfoActivity.this, view);
                mPopupMenu.getMenuInflater().inflate(R.menu.device_nodefaction_action_menu, mPopupMenu.getMenu());
                // Both factor items start hidden and are shown again only for factors the node
                // really has, so a one-factor node shows a single menu entry.
                mPopupMenu.getMenu().findItem(R.id.device_faction_1).setVisible(false);
                mPopupMenu.getMenu().findItem(R.id.device_faction_2).setVisible(false);
                for (int i = 0; i < termBean.getNodedata().size(); i++) {
                    if (i == 0) {
                        mPopupMenu.getMenu().findItem(R.id.device_faction_1).setVisible(true);
                        mPopupMenu.getMenu().findItem(R.id.device_faction_1).setTitle(termBean.getNodedata().get(i).getName());
                    } else if (i == 1) {
                        mPopupMenu.getMenu().findItem(R.id.device_faction_2).setVisible(true);
                        mPopupMenu.getMenu().findItem(R.id.device_faction_2).setTitle(termBean.getNodedata().get(i).getName());
                    }
                }
                mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.device_faction_1:
                                // The config screen gets a key made of device address, node id and
                                // register id joined by underscores, for example address 1001,
                                // node 2, register 5 gives "1001_2_5".
                                NEWDeviceFactorItemConfigInfoActivity.goActivity(NEWDeviceItemInfoActivity.this, mDeviceAddr + "_" + termBean.getId() + "_" + termBean.getNodedata().get(0).getRegisterid());
                                break;
                            case R.id.device_faction_2:
                                NEWDeviceFactorItemConfigInfoActivity.goActivity(NEWDeviceItemInfoActivity.this, mDeviceAddr + "_" + termBean.getId() + "_" + termBean.getNodedata().get(1).getRegisterid());
                                break;
                        }
                        // Returning false reports the click as not consumed; the menu still closes
                        // after a selection.
                        return false;
                    }
                });
                mPopupMenu.show();  //显示PopupMenu菜单
            }
        });
    }

    //参数变量
    String selecttempname = "";
    String selecthuminame = "";

    @Override
    protected void otherViewClick(View v) {
        switch (v.getId()) {
            case R.id.history_layout:
                //历史数据
                if (mDevice != null)
                    NEWDeviceItemHistoryDataActivity.goActivity(this, mDevice.getDeviceAddr(), mDevice.getDeviceName());
                break;
            case R.id.relay_layout:
                //远程控制
                if (mDevice != null)
                    NEWDeviceRelayControlActivity.goDeviceRelayControlActivity(this, mDevice.getDeviceName(), mDevice.getDeviceAddr());
                break;
            case R.id.video_layout:
                //视频监控
                NEWVideoMonitorActivity.goVideoMonitorActivity(this, mDeviceAddr);
                break;
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Reuses this instance when it is opened again with a new device; onResume, which follows,
     * reloads with the new address and token.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        if (getIntent() != null) {
            mDeviceAddr = getIntent().getIntExtra("deviceAddr", 0);
            mToken = getIntent().getStringExtra("token");
        }
    }

    /**
     * Default "0" is overwritten in initView, so it only matters if no intent is present.
     */
    private String mToken = "0";

    @Override
    protected void onResume() {
        super.onResume();
        // Checks whether the first activity kept by ActivityCollector is the login screen; if so,
        // this screen is closed and login is opened instead of loading data.
        if (ActivityCollector.activities.size() > 0 && ActivityCollector.activities.get(0) instanceof LoginActivity) {
            toast(getString(R.string.please_login));
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        } else if (TextUtils.isEmpty(mToken) || !mToken.equals(SpUtils.get(SpUtils.USER_ID, ""))) {
            toast("报警信息不在当前账号");
        } else {
            // Starts the chain device info, then factors, then real-time data; deviceInfoSuccess
            // keeps it going with the one-minute timer.
            mPresenter.getDeviceInfo(mDeviceAddr);
        }
    }

    /**
     * Every message reloads device info; because deviceInfoSuccess schedules the next message,
     * this forms a repeating poll and not a single delayed call.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.i("NEWDeviceItemInfo", "-=-=timeHandler");
            mPresenter.getDeviceInfo(mDeviceAddr);
            return false;
        }
    });

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poll while the screen is hidden; onResume restarts it with a fresh request.
        timeHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message so that no reload can run after the activity is gone.
        timeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_device_info;
    }

    @Override
    public void deviceInfoSuccess(List<NewDeviceBean> deviceInfo) {
        // An empty result keeps the device from the previous load (or null on the first load).
        if (deviceInfo.size() > 0) {
            mDevice = deviceInfo.get(0);
        }
        // Removes any queued tick before scheduling a new one, so overlapping reloads never leave
        // two timers running.
        timeHandler.removeMessages(0);
        if (mDevice != null) {
            tvDeviceName.setText(mDevice.getDeviceName());
            mPresenter.getDeviceNodes(mDeviceAddr);
        }
        // Scheduled even when no device was found, so loading is retried a minute later.
        timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
    }

    @Override
    public void deviceInfoFail(String message) {
        toast(message);
    }

    @Override
    public void factorsSuccess(List<FactorBean> factorBeans) {
        mDevice.setFactors(factorBeans);
        // Groups factors by "deviceAddr_nodeId", for example factors (7,1,reg 10), (7,1,reg 11)
        // and (7,2,reg 10) give two nodes, "7_1" with two entries and "7_2" with one.
        Map<String, TermBean> termBeanMap = new HashMap<>();
        mDevice.setTermBeans(new ArrayList<>());
        mDevice.getTermBeans().clear();
        if (mDevice.getFactors() != null) {
            for (FactorBean factorBean : mDevice.getFactors()) {
                if (termBeanMap.get(factorBean.getDeviceAddr() + "_" + factorBean.getNodeId()) != null) {
                    TermBean termBean = termBeanMap.get(factorBean.getDeviceAddr() + "_" + factorBean.getNodeId());
                    // A node counts as enabled if any of its factors is enabled.
                    termBean.setEnable(termBean.isEnable() || factorBean.getEnabled());
                    List<TermBean.NodedataBean> nodedataBeans = termBean.getNodedata();
                    TermBean.NodedataBean nodedataBean = new TermBean.NodedataBean();
                    // Each factor starts grey with no alarm and its name as the shown value until
                    // real-time data fills it in.
                    nodedataBean.setAlarmColor("808080");//设置为灰色
                    //添加一个默认的警情描述。
                    nodedataBean.setAlarmMsg("");//设置为""
                    nodedataBean.setAlarm(false);
                    nodedataBean.setPreAlarming(false);
                    nodedataBean.setRegisterid(factorBean.getRegisterId());
                    nodedataBean.setName(factorBean.getFactorName());
                    nodedataBean.setUnit(factorBean.getUnit());
                    nodedataBean.setValue(factorBean.getFactorName());
                    nodedataBean.setIcon(factorBean.getFactorIcon());
                    nodedataBeans.add(nodedataBean);
                } else {
                    TermBean termBean = new TermBean();
                    List<TermBean.NodedataBean> nodedataBeans = new ArrayList<>();
                    TermBean.NodedataBean nodedataBean = new TermBean.NodedataBean();
                    //设置节点的颜色和警情预警等
                    nodedataBean.setAlarmColor("808080");//设置为灰色
                    //添加一个默认的警情描述。
                    nodedataBean.setAlarmMsg("");//设置为""
                    nodedataBean.setAlarm(false);
                    nodedataBean.setPreAlarming(false);

                    nodedataBean.setRegisterid(factorBean.getRegisterId());
                    nodedataBean.setName(factorBean.getFactorName());
                    nodedataBean.setUnit(factorBean.getUnit());
                    nodedataBean.setValue(factorBean.getFactorName());
                    nodedataBean.setIcon(factorBean.getFactorIcon());
                    nodedataBeans.add(nodedataBean);
                    // Nodes start offline and become online only when real-time data reports a
                    // non-zero status.
                    termBean.setOnline(false); //这里实际上吧第一层的状态设置为了灰色
                    termBean.setTermName(mDevice.getDeviceName() + "_" + factorBean.getNodeId());
                    termBean.setId(factorBean.getNodeId());
                    termBean.setEnable(factorBean.getEnabled());
                    termBean.setNodedata(nodedataBeans);
                    termBeanMap.put(factorBean.getDeviceAddr() + "_" + factorBean.getNodeId(), termBean);
                }
            }
        }
        // HashMap order is not defined, so the nodes are sorted afterwards by TermBean's own
        // ordering to give a stable list.
        for (String key : termBeanMap.keySet()) {
            mDevice.getTermBeans().add(termBeanMap.get(key));
        }
        Collections.sort(mDevice.getTermBeans());
        mTermBeans.clear();
        // Only enabled nodes reach the adapter; disabled ones stay in mDevice and are filtered
        // again after each real-time update.
        for (int i = 0; i < mDevice.getTermBeans().size(); i++) {
            if (mDevice.getTermBeans().get(i).isEnable()) {//最上一层遍历，判断节点是否启用。
                mTermBeans.add(mDevice.getTermBeans().get(i));
            }
        }
        deviceNodeAdapter.notifyDataSetChanged();
        // Real-time data is requested only after the nodes exist, because
        // devicesRealTimeDataSuccess updates beans that this method created.
        mPresenter.getDeviceRealTimeDataByDevAddress(mDeviceAddr);
    }

    @Override
    public void factorsFail(String message) {
        toast(message);
    }


    @Override
    public void devicesRealTimeDataSuccess(List<NEWRealTimeDataBean> list) {
        Iterator<NEWRealTimeDataBean> iterator = list.iterator();
        // Only the first record is applied; an empty list leaves values unchanged but the enabled
        // list is still rebuilt below.
        if (iterator.hasNext()) {//只处理第一条
            NEWRealTimeDataBean realTimeDataBean = iterator.next();
            mDevice.setDeviceStatus(realTimeDataBean.getStatus());
            if (realTimeDataBean.getDataItem() != null) {
                for (DataItemBean dataItemBean : realTimeDataBean.getDataItem()) {
                    for (TermBean termBean : mDevice.getTermBeans()) {
                        // Online state follows device status and is set on every node for every
                        // data item, whether or not the node ids match; with no data items it is
                        // left as it was.
                        termBean.setOnline(realTimeDataBean.getStatus() != 0);
                        // A reading is applied only when both the node id and the register id
                        // match a factor; unmatched readings are ignored.
                        if (dataItemBean.getNodeId() == termBean.getId() && dataItemBean.getRegisterItem() != null) {
                            for (RegisterItemBean registerItemBean : dataItemBean.getRegisterItem()) {//第3层循环
                                for (TermBean.NodedataBean nodedataBean : termBean.getNodedata()) {
                                    if (registerItemBean.getRegisterId().intValue() == nodedataBean.getRegisterid().intValue()) {
                                        // Alarm levels 1 and 4 mark an alarm and 2 and 3 a
                                        // pre-alarm; any other level clears both flags.
                                        nodedataBean.setAlarm(registerItemBean.getAlarmLevel() == 1 || registerItemBean.getAlarmLevel() == 4);
                                        nodedataBean.setPreAlarming(registerItemBean.getAlarmLevel() == 2 || registerItemBean.getAlarmLevel() == 3);
                                        // Shown value joins name, data and unit with no space
                                        // before the unit, for example "Temp", 23.5 and "℃" give
                                        // "Temp: 23.5℃".
                                        nodedataBean.setValue(nodedataBean.getName() + ": " + registerItemBean.getData() + registerItemBean.getUnit());
                                        //报警描述
                                        nodedataBean.setAlarmMsg(registerItemBean.getAlarmInfo());
                                        nodedataBean.setAlarmColor(registerItemBean.getAlarmColor());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        mTermBeans.clear();
        for (int i = 0; i < mDevice.getTermBeans().size(); i++) {
            if (mDevice.getTermBeans().get(i).isEnable()) {
                mTermBeans.add(mDevice.getTermBeans().get(i));
            }
        }
        deviceNodeAdapter.notifyDataSetChanged();
    }

    @Override
    public void devicesRealTimeDataFail(String message) {
        toast(message);
    }
}
