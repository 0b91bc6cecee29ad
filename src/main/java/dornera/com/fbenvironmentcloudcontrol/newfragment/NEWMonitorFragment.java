/*
 * Real-time monitoring screen that loads a device list through NEWMonitorPresenter, either for all
 * devices or for one area picked in a side drawer, and polls live readings for it. A device-list
 * callback rebuilds each device's terms from its factor list, cancels any pending poll and
 * requests real-time data at once. The real-time callback copies status and register readings onto
 * those terms, refills the shown list from mDevices using the current filter position, and re-arms
 * timeHandler so the next poll follows one minute later. mDevices holds every loaded device and
 * mAdapterDevices is the filtered subset bound to the adapter.
 */
package dornera.com.fbenvironmentcloudcontrol.newfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseFragment;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNode;
import dornera.com.fbenvironmentcloudcontrol.bean.TermBean;
import dornera.com.fbenvironmentcloudcontrol.bean.TermBean.NodedataBean;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemConfigInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemHistoryDataActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceRelayControlActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWSearchDeviceActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWVideoMonitorActivity;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWDeviceEntityAdapter;
import dornera.com.fbenvironmentcloudcontrol.newbean.DataItemBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.RegisterItemBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWMonitorContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWMonitorPresenter;
import dornera.com.fbenvironmentcloudcontrol.treelist.Node;
import dornera.com.fbenvironmentcloudcontrol.util.ToastUtil;
import dornera.com.fbenvironmentcloudcontrol.view.FiltratePop;

//实时监控Fragment
public class NEWMonitorFragment extends BaseFragment<NEWMonitorPresenter> implements NEWMonitorContract.NEWMonitorView {


    /**
     * Poll interval in milliseconds: 1000 * 60 = 60000, one minute between a real-time response
     * and the next request.
     */
    private static final int DELAY_TIME = 1000 * 60;
    private DrawerLayout mDrawerLayout;
    //侧边 区域列表
    private NEWDrawerAreaFragment drawerAreaFragment;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    //设备列表
    private NEWDeviceEntityAdapter mAdapter;
    //设备原始数据
    private List<NewDeviceBean> mDevices = new ArrayList<>();
    //设备显示数据
    private List<NewDeviceBean> mAdapterDevices = new ArrayList<>();


    private List<DeviceNode> mDeviceNodeNodes = new ArrayList<>();
    private List<TermBean> mTermBeans = new ArrayList<>();

    private ImageView img_home_menu;
    private LinearLayout search_layout;//搜索
    private ImageView img_filtrate;//筛选
    private ImageView img_expand;//展开 折叠选项
    private TextView emptyText;
    private ImageView emptyView;

    /**
     * Selects which presenter call refresh, resume and drawer selection use: true loads
     * getDevicesForArea(areaId), false loads getDevices().
     */
    private boolean isArea;
    /**
     * Id of the area last picked in the drawer; it is only read while isArea is true and is kept
     * when isArea is cleared.
     */
    private String  areaId;

    //设置 true展开 false 折叠
    private boolean isExpand;


    /**
     * Status filter pop-up; it is created further down in findViewById than the click listener
     * that shows it, which works because the listener only runs on a later tap.
     */
    FiltratePop filtratePop;

    @Override
    protected NEWMonitorPresenter loadPresenter() {
        return new NEWMonitorPresenter();
    }


    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitor,parent,false);
    }



    @Override
    public void findViewById(View view) {
        mDrawerLayout = view.findViewById(R.id.drawer_layout);
        // The area list is added as a child fragment into the drawer's left frame, so its lifetime
        // follows this fragment's child fragment manager.
        drawerAreaFragment = new NEWDrawerAreaFragment();

        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.frame_left,drawerAreaFragment)
                .commit();

        img_home_menu = view.findViewById(R.id.img_home_menu);
        search_layout = view.findViewById(R.id.search_layout);
        img_filtrate = view.findViewById(R.id.img_filtrate);
        img_expand = view.findViewById(R.id.img_expand);

        img_home_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });


        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, NEWSearchDeviceActivity.class));
            }
        });

     img_filtrate.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             filtratePop.show(img_filtrate);
         }
     });

        filtratePop = new FiltratePop(mActivity,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        filtratePop.setOnItemOnClickListener(new FiltratePop.OnItemOnClickListener() {
            @Override
            public void onItemClick(String info, int pos) {

                // Clears the shown list and refills it from mDevices, so each filter starts from
                // the full set and never stacks on an earlier filter.
                mAdapterDevices.clear();
                // Stores the position so devicesRealTimeDataSuccess can apply the same filter
                // again after each poll.
                filtratePop_tag = pos;
                // Positions map to status sets: 0 keeps status 0, 1 keeps 1 or 3, 2 keeps 2, 3
                // keeps 1, 2 or 3, and 4 keeps every device. Any other position leaves the list
                // empty, which then shows the empty view.
                switch (pos)
                {
                    case 0:
                        for (NewDeviceBean item:mDevices
                                ) {
                            if(item.getDeviceStatus()==0)
                            {
                                mAdapterDevices.add(item);
                            }
                        }

                        break;
                    case 1:

                        for (NewDeviceBean item:mDevices
                                ) {
                            if(item.getDeviceStatus()==1|| item.getDeviceStatus()==3)
                            {
                                mAdapterDevices.add(item);
                            }
                        }
                        break;
                    case 2:
                        for (NewDeviceBean item:mDevices
                                ) {
                            if(item.getDeviceStatus()==2)
                            {
                                mAdapterDevices.add(item);
                            }
                        }
                        break;
                    case 3:

                        for (NewDeviceBean item:mDevices
                                ) {
                            if(item.getDeviceStatus()==1||item.getDeviceStatus()==2||item.getDeviceStatus()==3)
                            {
                                mAdapterDevices.add(item);
                            }
                        }
                        break;
                    case 4:

                        mAdapterDevices.addAll(mDevices);
                        break;
                }

                // The empty placeholder image and text are toggled together from the filtered
                // size, not from the size of mDevices.
                if(mAdapterDevices.size()==0)
                {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }

                // mAdapterDevices is changed in place rather than replaced, so the adapter is only
                // told to redraw here, after the list is rebuilt.
                mAdapter.notifyDataSetChanged();
            }
        });


        //展开折叠
        img_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips on every tap and starts false, so the first tap calls expandAll
                // and the next calls foldAll.
                isExpand = !isExpand;
                if(isExpand){
                    mAdapter.expandAll();
                }else{
                    mAdapter.foldAll();
                }
            }
        });
//列表
        emptyView = view.findViewById(R.id.img_empty);
        emptyText = view.findViewById(R.id.tv_empty);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);



        mAdapter = new NEWDeviceEntityAdapter(mActivity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
        // The adapter receives mAdapterDevices, the list object that every filter step clears and
        // refills, never mDevices.
        mAdapter.setData(mAdapterDevices);


        mAdapter.setMoreONClick(new NEWDeviceEntityAdapter.MoreONClick() {
            @Override
            public void moreClick(View v, int position ,NewDeviceBean deviceBean) {

                // Builds a fresh popup menu anchored to the tapped view on each click, with
                // actions on the device bean passed in for that row.
                PopupMenu popup = new PopupMenu(mActivity, v);
                popup.getMenuInflater().inflate(R.menu.device_groupaction_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.device_action_info:
                                NEWDeviceItemConfigInfoActivity.goActivity(mActivity,deviceBean);
                                break;
                            case R.id.device_action_history:
                                NEWDeviceItemHistoryDataActivity.goActivity(mActivity,deviceBean.getDeviceAddr(),deviceBean.getDeviceName());
                                break;
                            case R.id.device_action_relay:
                                NEWDeviceRelayControlActivity.goDeviceRelayControlActivity(mActivity,deviceBean.getDeviceName(),deviceBean.getDeviceAddr());
                                break;
                            case R.id.device_action_video:
                                NEWVideoMonitorActivity.goVideoMonitorActivity(mActivity,deviceBean.getDeviceAddr());
                                break;
                        }
                        // Returns false for every item, including ids not listed in the switch.
                        return false;
                    }
                });
                popup.show();

            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Pull-to-refresh reloads the device list only; the real-time readings follow from
                // the success callback, which then calls finishRefresh.
                if(isArea)
                {
                    mPresenter.getDevicesForArea(areaId);
                }
                else {

                    mPresenter.getDevices();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first after setViewData has already called
        // getDevices, so the first show can issue two list requests.
        if(isArea){
            mPresenter.getDevicesForArea(areaId);
        }
        else {
            mPresenter.getDevices();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Drops the queued poll while the screen is paused; onResume reloads the device list, and
        // its success callback requests real-time data again.
        timeHandler.removeMessages(0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }




    @Override
    public void setViewData(View view) {
        // Starts loading with all devices; isArea is false by default, so this matches what
        // onResume loads.
        mPresenter.getDevices();

    }

    @Override
    public void setClickEvent(View view) {
        drawerAreaFragment.setOnSelectedListener(new NEWDrawerAreaFragment.OnSelectedListener() {
            @Override
            public void selectedClicked(Node node) {
                mDrawerLayout.closeDrawers();
                // Picking an area switches refresh and resume to that area until noSelectedClicked
                // or setUpDateByTotalLayout clears the flag.
                isArea = true;
                areaId = node.getId();
                mPresenter.getDevicesForArea(areaId);
            }

            @Override
            public void noSelectedClicked() {
                mDrawerLayout.closeDrawers();
                // Clears the area mode but leaves areaId as it is; it is not read again until a
                // new area is picked.
                isArea = false;
                mPresenter.getDevices();
            }
        });

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The area list is asked to update each time the drawer finishes opening.
                drawerAreaFragment.setUpdate();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


    }

    @Override
    public void devicesRealTimeDataSuccess(List<NEWRealTimeDataBean> dataBeans) {
        // With a null list, no status is changed and the shown list is not refiltered, but the
        // adapter is still notified, the refresh ends and the poll is re-armed below.
        if(dataBeans!=null)
        {

            for (NewDeviceBean deviceBean:
                    mDevices ) {

                for (NEWRealTimeDataBean dataBean:
                        dataBeans) {
                    // Both addresses are unboxed with intValue before comparing, so two equal
                    // Integer objects that are not the same instance still match.
                    if(deviceBean.getDeviceAddr().intValue()==dataBean.getDeviceAddr().intValue()) {
                        deviceBean.setDeviceStatus(dataBean.getStatus());
                        // Every term takes the device's online state, also when the record carries
                        // no data items.
                        for (TermBean termBean : deviceBean.getTermBeans()) {
                            termBean.setOnline(dataBean.getStatus()!=0);
                        }
                        // Register values are copied only when the record carries data items;
                        // otherwise the terms keep the placeholder values built in devicesSuccess.
                        if(dataBean.getDataItem()!=null)
                        {
                            for (DataItemBean itemBean:
                                    dataBean.getDataItem()) {
                                for (TermBean termBean :
                                        deviceBean.getTermBeans()) {
                                    termBean.setOnline(dataBean.getStatus()!=0);
                                    // Matches a data item to a term by node id, the same id that
                                    // devicesSuccess assigned to each term from
                                    // FactorBean.getNodeId.
                                    if(itemBean.getNodeId()==termBean.getId())
                                    {
                                        if(itemBean.getRegisterItem()!=null)
                                        {
                                            for (RegisterItemBean registerItemBean :
                                                    itemBean.getRegisterItem()) {
                                                for (TermBean.NodedataBean data :
                                                        termBean.getNodedata()) {
                                                    // Matches a reading to a placeholder by register id,
                                                    // unboxed on both sides; readings whose register id
                                                    // has no placeholder on that term are ignored.
                                                    if (registerItemBean.getRegisterId().intValue() == data.getRegisterid().intValue()) {
                                                        // Alarm levels 1 and 4 set the alarm flag and 2 and
                                                        // 3 set the pre-alarm flag; any other level clears
                                                        // both.
                                                        data.setAlarm(registerItemBean.getAlarmLevel() == 1 || registerItemBean.getAlarmLevel() == 4);
                                                        data.setPreAlarming(registerItemBean.getAlarmLevel() == 2 || registerItemBean.getAlarmLevel() == 3);
                                                        // The displayed value joins name, data and unit, so
                                                        // a register named T with data 23.5 and unit C shows
                                                        // as "T: 23.5C".
                                                        data.setValue(data.getName() + ": " + registerItemBean.getData() + registerItemBean.getUnit());
                                                        data.setAlarmMsg(registerItemBean.getAlarmInfo());
                                                        data.setAlarmColor(registerItemBean.getAlarmColor());


                                                    }
                                                }
                                            }
                                        }



                                    }

                                }

                            }
                        }

                        // Stops after the first record whose address matches, so a later record
                        // for the same device in the same response is never applied.
                        break;
                    }
                }
            }

            //mAdapterDevices需要筛选

            mAdapterDevices.clear();
            // Uses the same position-to-status mapping as the pop-up listener, so a poll keeps the
            // filter the user chose; the default position 4 shows all devices.
            switch (filtratePop_tag)
            {
                case 0:

                    for (NewDeviceBean item:mDevices
                            ) {
                        if(item.getDeviceStatus()==0)
                        {
                            mAdapterDevices.add(item);
                        }
                    }

                    break;
                case 1:

                    for (NewDeviceBean item:mDevices
                            ) {
                        if(item.getDeviceStatus()==1|| item.getDeviceStatus()==3)
                        {
                            mAdapterDevices.add(item);

                        }
                    }
                    break;
                case 2:
                    for (NewDeviceBean item:mDevices
                            ) {
                        if(item.getDeviceStatus()==2)
                        {
                            mAdapterDevices.add(item);

                        }
                    }
                    break;
                case 3:

                    for (NewDeviceBean item:mDevices
                            ) {
                        if(item.getDeviceStatus()==1||item.getDeviceStatus()==2||item.getDeviceStatus()==3)
                        {
                            mAdapterDevices.add(item);
                        }
                    }
                    break;
                case 4:

                    mAdapterDevices.addAll(mDevices);
                    break;
            }

            if(mAdapterDevices.size()==0)
            {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }

        }

        // Called on both the null and non-null paths, so the list redraws and the pull-to-refresh
        // spinner stops after every real-time response.
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();

        // Re-arms the poll in place of any pending one; the next request goes out DELAY_TIME after
        // this response, not on a fixed schedule.
        timeHandler.removeMessages(0);
        timeHandler.sendEmptyMessageDelayed(0,DELAY_TIME);


    }

    /**
     * Switches back to all devices with the given filter position set on the pop-up and applied
     * to the list.
     */
    public void setUpDateByTotalLayout(int position)
    {
        // Tells the drawer fragment to show the overall view instead of an area before loading all
        // devices.
        drawerAreaFragment.setUpdateByTotalLayout();
        // Keeps the pop-up's marked item in step with filtratePop_tag, which drives the filtering
        // once the load finishes and real-time data arrives.
        filtratePop.setStatusFlag(position);
        filtratePop_tag = position;
        isArea = false;
        mPresenter.getDevices();
    }

    @Override
    public void devicesRealTimeDataFail(String msg) {
        // Shows the message, ends any refresh spinner and re-arms the poll, so the next attempt
        // comes one minute later.
        ToastUtil.setToast(msg);
        mRefreshLayout.finishRefresh();
        timeHandler.removeMessages(0);
        timeHandler.sendEmptyMessageDelayed(0,DELAY_TIME);
    }

    @Override
    public void devicesSuccess(List<NewDeviceBean> dataBeanList) {
        // The old device objects are dropped and replaced by the new list; terms are then rebuilt
        // on each new bean.
        mDevices.clear();
        mDevices.addAll(dataBeanList);

        // 未获取设备数据前 先添加设备数据项 格式化数据
        for (NewDeviceBean deviceBean:
                mDevices) {


            // Groups the device's factors by the key deviceAddr + "_" + nodeId, one term per key;
            // for example, factors on node 1 and node 2 of address 5 give keys "5_1" and "5_2" and
            // two terms.
            Map<String, TermBean> map = new HashMap<>();
            deviceBean.setTermBeans(new ArrayList<TermBean>());
            deviceBean.getTermBeans().clear();
            // A device with a null factor list ends up with an empty term list.
            if(deviceBean.getFactors()!=null)
            {

                for (FactorBean item :
                        deviceBean.getFactors()) {


                    // A factor whose key already has a term adds another placeholder reading to
                    // that term; the first factor for a key creates the term.
                    if(map.get(item.getDeviceAddr()+"_"+item.getNodeId())!=null)
                    {

                        List<NodedataBean> listdata = map.get(item.getDeviceAddr()+"_"+item.getNodeId()).getNodedata();

                        NodedataBean nodedataBean = new NodedataBean();
                        // Placeholders start with no alarm, an empty alarm message and a fixed
                        // default color string, and show only the factor name until real-time data
                        // fills them.
                        nodedataBean.setAlarmColor("808080");
                        nodedataBean.setAlarmMsg("");
                        nodedataBean.setAlarm(false);
                        nodedataBean.setPreAlarming(false);
                        nodedataBean.setRegisterid(item.getRegisterId());
                        nodedataBean.setName(item.getFactorName());
                        nodedataBean.setValue(item.getFactorName());

                        listdata.add(nodedataBean);

                    }
                    else
                    {
                        TermBean termBean = new TermBean();


                        List<NodedataBean> listdata = new ArrayList<>();

                        NodedataBean nodedataBean = new NodedataBean();
                        nodedataBean.setAlarmColor("808080");
                        nodedataBean.setAlarmMsg("");
                        nodedataBean.setAlarm(false);
                        nodedataBean.setPreAlarming(false);
                        nodedataBean.setRegisterid(item.getRegisterId());
                        nodedataBean.setName(item.getFactorName());
                        nodedataBean.setValue(item.getFactorName());

                        listdata.add(nodedataBean);

                        // New terms start offline; the real-time callback sets online from the
                        // device status.
                        termBean.setOnline(false);

                        // Names the term by device name and node id, for example a device named
                        // Pump with node 3 gives "Pump_3".
                        termBean.setTermName(deviceBean.getDeviceName()+"_"+item.getNodeId());

                        termBean.setId(item.getNodeId());
                        termBean.setNodedata(listdata);

                        map.put(item.getDeviceAddr()+"_"+item.getNodeId(),termBean);


                    }

                }




            }

            // HashMap iteration order is not defined, so the terms are collected in any order here
            // and put in order by the sort below.
            Set<String> keys = map.keySet();
            Iterator keyIterator = keys.iterator();

            while (keyIterator.hasNext()) {
                Object key = keyIterator.next(); //获得每个键
                deviceBean.getTermBeans().add( map.get(key));
            }

            // Sorts the terms by TermBean's own natural ordering.
            Collections.sort(deviceBean.getTermBeans());


        }


        // mAdapterDevices has not been refilled at this point; it is refilled when the real-time
        // response arrives.
        mAdapter.notifyDataSetChanged();
        //获取设备  没有问题是获取一次实时数据
        timeHandler.removeMessages(0);
        // Cancels the queued poll and asks for real-time data at once for the new list; that
        // response re-arms the timer.
        mPresenter.getDeviceRealTimeData();

    }

    @Override
    public void devicesFail(String msg) {
            ToastUtil.setToast(msg);

        // On failure the placeholder follows mDevices, which still holds the previous load, not
        // the filtered list.
        if(mDevices.size()==0)
        {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }

        mRefreshLayout.finishRefresh();

    }

    @Override
    public void areaDevicesSuccess(List<NewDeviceBean> dataBeanList) {
        // Builds terms the same way as devicesSuccess, except that each new term gets an empty
        // name.
        mDevices.clear();
        mDevices.addAll(dataBeanList);


        // 未获取设备数据前 先添加设备数据项 格式化数据
        for (NewDeviceBean deviceBean:
                mDevices) {


            Map<String, TermBean> map = new HashMap<>();
            deviceBean.setTermBeans(new ArrayList<TermBean>());
            deviceBean.getTermBeans().clear();
            if(deviceBean.getFactors()!=null)
            {

                for (FactorBean item :
                        deviceBean.getFactors()) {


                    if(map.get(item.getDeviceAddr()+"_"+item.getNodeId())!=null)
                    {

                        List<NodedataBean> listdata = map.get(item.getDeviceAddr()+"_"+item.getNodeId()).getNodedata();

                        NodedataBean nodedataBean = new NodedataBean();
                        nodedataBean.setAlarmColor("808080");
                        nodedataBean.setAlarmMsg("");
                        nodedataBean.setAlarm(false);
                        nodedataBean.setPreAlarming(false);
                        nodedataBean.setRegisterid(item.getRegisterId());
                        nodedataBean.setName(item.getFactorName());
                        nodedataBean.setValue(item.getFactorName());

                        listdata.add(nodedataBean);

                    }
                    else
                    {
                        TermBean termBean = new TermBean();


                        List<NodedataBean> listdata = new ArrayList<>();

                        NodedataBean nodedataBean = new NodedataBean();
                        nodedataBean.setAlarmColor("808080");
                        nodedataBean.setAlarmMsg("");
                        nodedataBean.setAlarm(false);
                        nodedataBean.setPreAlarming(false);
                        nodedataBean.setRegisterid(item.getRegisterId());
                        nodedataBean.setName(item.getFactorName());
                        nodedataBean.setValue(item.getFactorName());

                        listdata.add(nodedataBean);

                        termBean.setOnline(false);

                        termBean.setTermName("");

                        termBean.setId(item.getNodeId());
                        termBean.setNodedata(listdata);

                        map.put(item.getDeviceAddr()+"_"+item.getNodeId(),termBean);


                    }

                }




            }

            Set<String> keys = map.keySet();
            Iterator keyIterator = keys.iterator();

            while (keyIterator.hasNext()) {
                Object key = keyIterator.next(); //获得每个键
                deviceBean.getTermBeans().add( map.get(key));
            }

            Collections.sort(deviceBean.getTermBeans());


        }


        mAdapter.notifyDataSetChanged();
        //获取设备  没有问题是获取一次实时数据
        timeHandler.removeMessages(0);
        // As with the full list, the queued poll is cancelled and real-time data is requested at
        // once for the new devices.
        mPresenter.getDeviceRealTimeData();
    }

    @Override
    public void areaDevicesFail(String msg) {
        // Only shows the message and ends the spinner; unlike devicesRealTimeDataFail it does not
        // re-arm the poll.
        ToastUtil.setToast(msg);
        mRefreshLayout.finishRefresh();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message and callback on this handler, so no poll runs after the
        // fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Polling loop: each message requests real-time data, and devicesRealTimeDataSuccess re-arms
     * it with message 0 after DELAY_TIME, so at most one pending poll exists only if every re-arm
     * is preceded by removeMessages(0). A failed real-time request re-arms it the same way, so
     * polling goes on after it.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.i("MonitorFragment","-=-=timeHandler");

            // Each message, whatever its what value, requests real-time data for the devices the
            // presenter has loaded.
            mPresenter.getDeviceRealTimeData();


            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Filter position shared by the pop-up listener, the real-time callback and
     * setUpDateByTotalLayout; it starts at 4, which shows every device.
     */
    private int filtratePop_tag = 4;

}
