/*
 * Loads the user's devices into a list and opens the alarm record screen for the device that is
 * tapped. initData shows a spinner that cannot be dismissed by the user and asks the presenter for
 * the devices. The spinner closes when devicesSuccess or devicesFail is called. initData and
 * initListener use the dialog and adapter created in initView, so they must run after it.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWDeviceListAdapter;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceListContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWDeviceListPresenter;

public class NEWDeviceListActivity extends BaseActivity<NEWDeviceListPresenter> implements NEWDeviceListContract.NEWDeviceListView {
    /**
     * Shared with the adapter and replaced in place, so notifyDataSetChanged sees the new
     * contents.
     */
    private List<NewDeviceBean> mDatas = new ArrayList<>();
    private RecyclerView recyclerView;
    private NEWDeviceListAdapter mAdapter;
    private ImageView backBtn;
    private ProgressDialog progressDialog;

    @Override
    protected NEWDeviceListPresenter loadPresenter() {
        return new NEWDeviceListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_devicelist;
    }

    @Override
    protected void initData() {
        progressDialog.show();
        mPresenter.getDevices();
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes mDatas directly, which holds because the adapter was built on
                // this same list.
                NEWAlarmRecordActivity.goAlarmRecordActivity(NEWDeviceListActivity.this, mDatas.get(position).getDeviceAddr(), mDatas.get(position).getDeviceName());
            }
        });
    }

    @Override
    protected void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner cannot be cancelled by the back key or an outside touch; only the presenter
        // callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backBtn = findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.recycle_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NEWDeviceListAdapter(this, mDatas);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void devicesSuccess(List<NewDeviceBean> deviceInfo) {
        // The old list is fully replaced by each result; an empty result empties the list.
        mDatas.clear();
        mDatas.addAll(deviceInfo);
        mAdapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }

    @Override
    public void devicesFail(String message) {
        progressDialog.dismiss();
        toast(message);
    }

    public static void goDeviceListActivity(Activity activity) {
        Intent intent = new Intent(activity, NEWDeviceListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void otherViewClick(View v) {

    }
}
