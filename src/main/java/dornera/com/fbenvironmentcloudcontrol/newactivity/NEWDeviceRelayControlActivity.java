/*
 * Shows one device's relays as a list of switches and keeps their on/off states current. At start
 * it asks the presenter for the device's relays. When a non-empty list arrives, it asks for the
 * device's real-time data, which sets each relay's open status and whether the switches may act.
 * Each successful real-time fetch queues the next one sixty seconds later on timeHandler, so
 * polling runs as a loop that onPause stops and onResume restarts. Toggling a switch sends a relay
 * command and shows a blocking spinner until a callback dismisses it, and pull-to-refresh reloads
 * the relay list, which starts the chain again.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWDeviceRelayAdapter;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewRelayBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceRelayContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWDeviceRelayPresenter;

public class NEWDeviceRelayControlActivity extends BaseActivity<NEWDeviceRelayPresenter> implements NEWDeviceRelayContract.NEWDeviceRelayView {
    private ImageView backBtn;
    private ProgressDialog progressDialog;
    private ImageView emptyView;
    private TextView emptyText;
    private RecyclerView mRecyclerView;
    /**
     * The adapter gets this list by reference in initView, so it is only cleared and refilled,
     * never reassigned; a new list object would leave the adapter showing the old one.
     */
    private List<NewRelayBean> relayBeanList = new ArrayList<>();
    private RefreshLayout mRefreshLayout;
    private NEWDeviceRelayAdapter mAdapter;

    /**
     * Read from the launch intent; it is 0 when the extra is absent.
     */
    private int mDeviceAddress;
    private String mDeviceName;

    private TextView tv_relay_name,tv_hint;
    /**
     * Latest real-time record; its status decides whether the adapter lets switches act.
     */
    private NEWRealTimeDataBean realTimeDataBean;

    @Override
    protected NEWDeviceRelayPresenter loadPresenter() {
        return new NEWDeviceRelayPresenter();
    }

    @Override
    protected void initData() {
        mPresenter.getDeviceRelays(mDeviceAddress);
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        if (getIntent()!=null){
            mDeviceName = getIntent().getStringExtra("deviceName");
            mDeviceAddress = getIntent().getIntExtra("deviceAddress",0);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither back nor an outside touch closes the spinner, so only the callbacks that call
        // dismiss can remove it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backBtn = findViewById(R.id.img_back);
        tv_relay_name = findViewById(R.id.tv_relay_name);
        tv_relay_name.setText(mDeviceName);
        tv_hint = findViewById(R.id.tv_hint);
        emptyView = findViewById(R.id.img_empty);
        emptyText = findViewById(R.id.tv_empty);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new NEWDeviceRelayAdapter(this,relayBeanList,false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setSwitchChangeListener(new NEWDeviceRelayAdapter.SwitchChangeListener() {
            @Override
            public void onCheckedChange(int pos, NewRelayBean item, boolean isSelected) {
                // Sends 1 when the listener reports isSelected false and 0 when it reports true,
                // using the relay's own device address and relay number.
                mPresenter.setRelayAction(item.getDeviceAddr(),!isSelected?1:0,item.getRelayNo());
                progressDialog.show();
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh starts again from the relay list; deviceRelaysSuccess or
                // deviceRelaysFail closes the refresh indicator.
                mPresenter.getDeviceRelays(mDeviceAddress);
            }
        });
    }

    /**
     * The extra keys must match the ones initView reads; a missing address arrives as 0.
     */
    public static void goDeviceRelayControlActivity(Activity activity,String deviceName,int deviceAddress){
        Intent intent = new Intent(activity,NEWDeviceRelayControlActivity.class);
        intent.putExtra("deviceName",deviceName);
        intent.putExtra("deviceAddress",deviceAddress);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_relaycontrol;
    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    public void deviceRelaysSuccess(List<NewRelayBean> relayBeanList) {
        this.relayBeanList.clear();
        this.relayBeanList.addAll(relayBeanList);
        // Clearing before adding means a refresh never duplicates rows. An empty result shows the
        // placeholder and starts no real-time fetch, so no polling begins.
        if (this.relayBeanList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            mPresenter.getDeviceRealTimeDataByDevAddress(mDeviceAddress);
        }
        mAdapter.notifyDataSetChanged();
        if (mRefreshLayout.isRefreshing()){
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void deviceRelaysFail(String msg) {
        toast(msg);
        // The old list is kept on failure, so the placeholder appears only if nothing was loaded
        // before.
        if (this.relayBeanList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
        progressDialog.dismiss();
        if (mRefreshLayout.isRefreshing()){
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void devicesRealTimeDataSuccess(List<NEWRealTimeDataBean> realTimeDataBeanList) {
        // Any queued poll is dropped before a new one is queued, so at most one waits. Without
        // this, a refresh and the timer together would run two loops.
        timeHandler.removeMessages(0);
        if (realTimeDataBeanList.size() > 0) {
            // Only the first record in the result is used.
            realTimeDataBean = realTimeDataBeanList.get(0);
            if (realTimeDataBeanList.get(0).getRelayStatus() != null){
                realTimeDataBean.setRelayStatusList();
                for (NewRelayBean bean: relayBeanList) {
                    // Relay numbers count from 1, so relay 1 reads index 0 and relay 4 reads index
                    // 3 of the status list built just above.
                    bean.setOpenStatus(realTimeDataBean.getRelayStatusList().get(bean.getRelayNo() - 1));
                }
            }
            // Any nonzero status enables switching and hides the hint; status 0 disables switching
            // and shows tv_hint.
            if (realTimeDataBean!=null&&realTimeDataBean.getStatus()!=0){
                mAdapter.setActionOk(true);
                tv_hint.setVisibility(View.GONE);
            }else {
                mAdapter.setActionOk(false);
                tv_hint.setVisibility(View.VISIBLE);
            }

            mAdapter.notifyDataSetChanged();
        }
        // Closes the spinner whichever action opened it, including a relay command still showing
        // it.
        progressDialog.dismiss();
        // Only a successful fetch queues the next one. devicesRealTimeDataFail only shows a toast,
        // so polling stops until onResume, a refresh or a relay-list load starts it again.
        timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
    }

    @Override
    public void devicesRealTimeDataFail(String msg) {
        toast(msg);
    }

    @Override
    public void relayActionSuccess(String msg) {
        // Nothing reloads here; the shown switch states change at the next real-time fetch.
        toast(msg);
        progressDialog.dismiss();
    }

    @Override
    public void relayActionFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }

    /**
     * Poll period in milliseconds.
     */
    private static final int DELAY_TIME = 60000; //60s
    /**
     * Each message with what 0 runs one real-time fetch; devicesRealTimeDataSuccess queues the
     * following one.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.i("NEWDeviceItemInfo", "-=-=timeHandler");
            mPresenter.getDeviceRealTimeDataByDevAddress(mDeviceAddress);
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the polling that onPause stopped; it only runs once relays have loaded.
        if (relayBeanList.size() > 0) {
            timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the screen is in the background; onResume starts it again.
        timeHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued message so no fetch starts after the screen is gone.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
