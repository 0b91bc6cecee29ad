/*
 * Lists the user's devices and lets them filter the list by device name or address, with
 * per-device menus that open the info, history, video and relay screens. Each onResume asks the
 * presenter for devices. devicesSuccess then rebuilds mDevices, groups each device's factors into
 * TermBeans by node, shows the full list and requests real-time data. devicesRealTimeDataSuccess
 * writes online and alarm state into those same beans and reapplies the current query. mDevices
 * holds every loaded device, and mAdapterDevices is the filtered subset the adapter draws.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.bean.TermBean;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWDeviceEntityAdapter;
import dornera.com.fbenvironmentcloudcontrol.newbean.DataItemBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.RegisterItemBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWSearchContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWSearchDevicePresenter;
import dornera.com.fbenvironmentcloudcontrol.util.ToastUtil;

/**
 * 搜索设备页面
 */

public class NEWSearchDeviceActivity extends BaseActivity<NEWSearchDevicePresenter> implements NEWSearchContract.NEWSearchView {

    private ImageView imgBack;
    private RelativeLayout layout;
    private TextView tvSearch;
    private SearchView searchView;
    private ImageView emptyView;
    private TextView emptyText;
    private RecyclerView mRecyclerView;
    private NEWDeviceEntityAdapter mAdapter;
    //设备列表信息
    private List<NewDeviceBean> mDevices = new ArrayList<>();
    /**
     * Subset of mDevices that is on screen. initView hands this instance to the adapter, and every
     * method here changes it with clear/add and then calls notifyDataSetChanged rather than
     * assigning a new list.
     */
    private List<NewDeviceBean> mAdapterDevices = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_device;
    }

    @Override
    protected NEWSearchDevicePresenter loadPresenter() {
        return new NEWSearchDevicePresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        //搜索键监听
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The emptiness check uses the untrimmed query, so a query of only spaces trims to
                // "" and contains("") matches every device. A query of " 12 " becomes "12" and
                // matches a device named "Pump12" or one with address 3120. An empty query leaves
                // the previous result in place and only updates the empty-state views.
                if (!TextUtils.isEmpty(query)) {
                    mAdapterDevices.clear();
                    for (NewDeviceBean bean : mDevices) {
                        if (bean.getDeviceName().contains(query.trim()) || String.valueOf(bean.getDeviceAddr()).contains(query.trim()))
                            mAdapterDevices.add(bean);

                    }
                    mAdapter.notifyDataSetChanged();
                }
                if (mAdapterDevices.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }
                // Returning false leaves the submit event to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not filter live; only clearing the text restores the full list,
                // while filtering happens on submit or the search button.
                if (TextUtils.isEmpty(newText)) {
                    mAdapterDevices.clear();
                    mAdapterDevices.addAll(mDevices);
                    mAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(mAdapterDevices.size() == 0 ? View.VISIBLE : View.GONE);
                    emptyText.setVisibility(mAdapterDevices.size() == 0 ? View.VISIBLE : View.GONE);
                }
                return false;
            }
        });

        //返回键
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //搜索按钮
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same substring filter as onQueryTextSubmit, reading the query straight from the
                // SearchView for a tap on the search text.
                if (searchView.getQuery() != null && !TextUtils.isEmpty(searchView.getQuery().toString())) {
                    mAdapterDevices.clear();
                    for (NewDeviceBean bean : mDevices) {
                        if (bean.getDeviceName().contains(searchView.getQuery().toString().trim()) || String.valueOf(bean.getDeviceAddr()).contains(searchView.getQuery().toString().trim()))
                            mAdapterDevices.add(bean);
                    }

                    mAdapter.notifyDataSetChanged();
                }
                if (mAdapterDevices.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void otherViewClick(View v) {

    }

    @Override
    protected void initView() {
        imgBack = findViewById(R.id.img_back);
        layout = findViewById(R.id.layout);
        tvSearch = view.findViewById(R.id.tv_search);
        searchView = view.findViewById(R.id.search_device_action);
        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(Color.BLACK);
        emptyView = findViewById(R.id.img_empty);
        emptyText = findViewById(R.id.tv_empty);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        mAdapter = new NEWDeviceEntityAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // From here on the adapter draws mAdapterDevices, so every filter step below must refill
        // this list rather than replace it.
        mAdapter.setData(mAdapterDevices);

        //搜索结果类表选择器
        mAdapter.setMoreONClick(new NEWDeviceEntityAdapter.MoreONClick() {
            @Override
            public void moreClick(View v, int pos, NewDeviceBean bean) {
                // Each row's "more" button gets its own popup. Every action passes the tapped bean
                // or its address and name to another screen.
                PopupMenu popup = new PopupMenu(NEWSearchDeviceActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.device_groupaction_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.device_action_info:
                                NEWDeviceItemConfigInfoActivity.goActivity(NEWSearchDeviceActivity.this,
                                        bean);
                                break;
                            case R.id.device_action_history:
                                NEWDeviceItemHistoryDataActivity.goActivity(NEWSearchDeviceActivity.this,
                                        bean.getDeviceAddr(), bean.getDeviceName());
                                break;
                            case R.id.device_action_video:
                                NEWVideoMonitorActivity.goVideoMonitorActivity(NEWSearchDeviceActivity.this,
                                        bean.getDeviceAddr());
                                break;
                            case R.id.device_action_relay:
                                NEWDeviceRelayControlActivity.
                                        goDeviceRelayControlActivity(NEWSearchDeviceActivity.this,
                                                bean.getDeviceName(), bean.getDeviceAddr());
                            default:
                                break;
                        }

                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Devices are reloaded each time the screen becomes visible, which restarts the two-step
        // load of the device list and then real-time data. Requesting focus on the outer layout
        // moves focus off the SearchView when the screen appears.
        mPresenter.getDevices();
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();

    }

    @Override
    public void devicesRealTimeDataSuccess(List<NEWRealTimeDataBean> data) {
        // A null list changes nothing, neither the beans nor the visible list nor the empty state.
        if (data != null) {
            for (NewDeviceBean device : mDevices) {
                for (NEWRealTimeDataBean bean : data) {
                    // Addresses are compared through intValue because == on two boxed Integers
                    // would compare object identity.
                    if (device.getDeviceAddr().intValue() == bean.getDeviceAddr().intValue()) {
                        //改变在线状态
                        device.setDeviceStatus(bean.getStatus());
                        List<TermBean> terms = new ArrayList<>();
                        if (null != bean.getDataItem())
                            for (DataItemBean item : bean.getDataItem()) {
                                // Every terminal of the device gets the online flag (status != 0)
                                // once per data item, so terminals are updated only when the entry
                                // has at least one DataItem. The register values are applied only
                                // to the terminal whose id equals the item's nodeId.
                                for (TermBean terminal : device.getTermBeans()) {
                                    //改变每个节点的在线状态
                                    terminal.setOnline(bean.getStatus() != 0);
                                    if (item.getNodeId() == terminal.getId()) {
                                        if (null != item.getRegisterItem()) {
                                            //如果有数据，改变节点报警状态
                                            for (RegisterItemBean register : item.getRegisterItem()) {
                                                for (TermBean.NodedataBean node : terminal.getNodedata()) {
                                                    if (register.getRegisterId().intValue() == node.getRegisterid().intValue()) {
                                                        // Alarm level 1 or 4 marks an alarm, 2 or 3 a
                                                        // pre-alarm, and any other level neither. The value
                                                        // text becomes name, colon and data plus unit; for
                                                        // example, name "Temp", data 25 and unit "C" give
                                                        // "Temp: 25C".
                                                        node.setAlarm(register.getAlarmLevel() == 1 || register.getAlarmLevel() == 4);
                                                        node.setPreAlarming(register.getAlarmLevel() == 2 || register.getAlarmLevel() == 3);
                                                        node.setValue(node.getName() + ": " + register.getData() + register.getUnit());
                                                        node.setAlarmMsg(register.getAlarmInfo());
                                                        node.setAlarmColor(register.getAlarmColor());
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        // Once a real-time entry matches this device's address, later entries with
                        // the same address are ignored.
                        break;
                    }


                }
            }
            // The list is rebuilt from mDevices and the active query is reapplied, so a data
            // refresh keeps the user's search result instead of showing every device.
            mAdapterDevices.clear();
            mAdapterDevices.addAll(mDevices);
            if (searchView.getQuery() != null && !TextUtils.isEmpty(searchView.getQuery())) {
                mAdapterDevices.clear();
                for (NewDeviceBean bean : mDevices) {
                    if (bean.getDeviceName().contains(searchView.getQuery().toString().trim()) || String.valueOf(bean.getDeviceAddr()).contains(searchView.getQuery().toString().trim()))
                        mAdapterDevices.add(bean);

                }

            }
            mAdapter.notifyDataSetChanged();
            if (mAdapterDevices.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void devicesRealTimeDataFail(String msg) {
        ToastUtil.setToast(msg);
        // On failure the list keeps whatever it held, and only the empty-state views are synced to
        // it.
        if (mAdapterDevices.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void devicesSuccess(List<NewDeviceBean> data) {
        if (data != null) {
            //数据加到devices中
            mDevices.clear();
            mDevices.addAll(data);
            for (NewDeviceBean device : mDevices) {
                // Factors are grouped per device under the key address_nodeId. With address 1001,
                // factors on node 2 share the key "1001_2" and become nodes of one TermBean.
                Map<String, TermBean> terminals = new HashMap<>();
                // Each load gives the device a fresh terminal list, so earlier terminals and their
                // alarm state are dropped.
                device.setTermBeans(new ArrayList<TermBean>());
                device.getTermBeans().clear();
                if (null != device.getFactors()) {
                    for (FactorBean factor : device.getFactors()) {
                        if (terminals.get(factor.getDeviceAddr() + "_" + factor.getNodeId()) != null) {
                            List<TermBean.NodedataBean> nodes = terminals.get(factor.getDeviceAddr() + "_" + factor.getNodeId()).getNodedata();
                            TermBean.NodedataBean nodedata = new TermBean.NodedataBean();
                            // A new node starts gray with no alarm, and its value is just the
                            // factor name until real-time data writes "name: data unit".
                            nodedata.setAlarmColor("808080");
                            nodedata.setAlarmMsg("");
                            nodedata.setAlarm(false);
                            nodedata.setPreAlarming(false);
                            nodedata.setRegisterid(factor.getRegisterId());
                            nodedata.setName(factor.getFactorName());
                            nodedata.setValue(factor.getFactorName());
                            nodes.add(nodedata);
                        } else {
                            TermBean term = new TermBean();
                            List<TermBean.NodedataBean> nodes = new ArrayList<>();
                            TermBean.NodedataBean nodedata = new TermBean.NodedataBean();
                            nodedata.setAlarmColor("808080");
                            nodedata.setAlarmMsg("");
                            nodedata.setAlarm(false);
                            nodedata.setPreAlarming(false);
                            nodedata.setRegisterid(factor.getRegisterId());
                            nodedata.setName(factor.getFactorName());
                            nodedata.setValue(factor.getFactorName());
                            nodes.add(nodedata);
                            //设置默认不在线,需要请求实时数据接口获取
                            term.setOnline(false);
                            term.setTermName("");
                            term.setId(factor.getNodeId());
                            term.setNodedata(nodes);
                            terminals.put(factor.getDeviceAddr() + "_" + factor.getNodeId(), term);
                        }
                    }

                }
                // HashMap iteration order is unspecified, so the terminals are sorted afterwards
                // by TermBean's own ordering.
                for (String key : terminals.keySet()) {
                    device.getTermBeans().add(terminals.get(key));
                }
                Collections.sort(device.getTermBeans());
            }
            //获取到数据后刷新界面
            mAdapterDevices.clear();
            mAdapterDevices.addAll(mDevices);
            // The list is shown at once with every terminal offline. The real-time request below
            // then fills in status and alarms.
            mAdapter.notifyDataSetChanged();
            //获取设备列表实时数据
            mPresenter.getDeviceRealTimeData();
        }
    }

    @Override
    public void devicesFail(String msg) {
        // A failed load only shows the message; the list and empty-state views stay as they were.
        ToastUtil.setToast(msg);
    }
}
