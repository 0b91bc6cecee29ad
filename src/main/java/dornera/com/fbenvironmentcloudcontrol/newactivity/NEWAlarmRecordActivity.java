/*
 * Lists alarm records for one device and lets the user filter them, select them, and handle or
 * delete them in bulk. The device address and name arrive as intent extras; initView builds the
 * widgets and the progress dialog, initData then asks the presenter for the device's factors, and
 * the records are requested only after a time range is chosen, on pull-to-refresh or when a result
 * comes back. Each presenter callback dismisses the progress dialog before updating the lists or
 * showing a toast. Selection is tracked both on each record and in the static datasSelected list,
 * which the bulk actions read.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWMessagePushAdapter;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWAlarmInfo;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWAlarmRecordContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWAlarmRecordPresenter;
import dornera.com.fbenvironmentcloudcontrol.newview.NEWDeviceFactorItemPopup;
import dornera.com.fbenvironmentcloudcontrol.util.DateUtil;
import dornera.com.fbenvironmentcloudcontrol.util.SystemUtil;
import dornera.com.fbenvironmentcloudcontrol.util.TimeUtil;
import dornera.com.fbenvironmentcloudcontrol.util.Utils;
import dornera.com.fbenvironmentcloudcontrol.view.DialogListener;
import dornera.com.fbenvironmentcloudcontrol.view.SelectHhmmDialog;
import dornera.com.fbenvironmentcloudcontrol.view.SweetAlertDialog;

/**
 * 报警记录界面
 */
public class NEWAlarmRecordActivity extends BaseActivity<NEWAlarmRecordPresenter> implements NEWAlarmRecordContract.NEWAlarmRecordView {

    /**
     * Read from the "deviceAddr" extra; 0 when the extra is absent.
     */
    private int mDeviceAddr;
    private String mDeviceName = "";
    private ImageView backBtn;
    private SelectHhmmDialog hhmmDialog;
    private TextView tv_select_factor;
    private TextView tv_device_name;
    private TextView tv_select_data;
    private ImageView img_select_all;
    private TextView tv_handle_action;
    private TextView tv_del_action;

    private RefreshLayout mRefreshLayout;
    private RecyclerView messageRecyclerView;
    private NEWMessagePushAdapter messageAdapter;
    /**
     * Feeds the factor popup; index 0 is always the "ALL" entry added in factorsSuccess.
     */
    private List<FactorBean> factorBeanList =new ArrayList<>();
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<NEWAlarmInfo> alarmInfoList =new ArrayList<>();

    /**
     * Static, so it is shared by every instance of this screen; it is rebuilt by the select
     * listeners and cleared whenever a new record list arrives.
     */
    public static List<NEWAlarmInfo> datasSelected=new ArrayList<>();//选中的数据条目

    /**
     * Null means no factor filter, either because none was picked yet or because the "ALL" entry
     * was picked.
     */
    private String mFactorId;

    /**
     * Both stay null until a range is chosen in chooseTime, so an earlier refresh sends null
     * bounds.
     */
    private String beginTime;
    private String endTime;
    private NEWDeviceFactorItemPopup popup;
    private FactorBean selectedFactorBean;
    private ProgressDialog progressDialog;

    @Override
    protected NEWAlarmRecordPresenter loadPresenter() {
        return new NEWAlarmRecordPresenter();
    }


    @Override
    protected void initData() {
        // The dialog is created in initView; factorsSuccess or factorsFail dismisses it.
        progressDialog.show();
        mPresenter.getDeviceFactors(mDeviceAddr);
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择因子
        tv_select_factor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.showDownForView(findViewById(R.id.layout_select));
            }
        });
        //选择时间
        tv_select_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime();
            }
        });
        messageAdapter.setOnSelectListener(new NEWMessagePushAdapter.OnSelectListener() {
            @Override
            public void select(int position, NEWAlarmInfo item) {
                // Rebuilds the selection from each record's flag instead of adding or removing
                // only the tapped item, so the list never holds duplicates.
                datasSelected.clear();
                for (NEWAlarmInfo bean: alarmInfoList){
                    if (bean.isSelect()){
                        datasSelected.add(bean);
                    }
                }
                // The select-all image turns on only when every record is selected; with an empty
                // list both sizes are 0, so it turns on as well.
                if (datasSelected.size()==alarmInfoList.size()){
                    img_select_all.setSelected(true);
                }else {
                    img_select_all.setSelected(false);
                }
                messageAdapter.notifyDataSetChanged();
            }
        });

        messageAdapter.setOnActionListener(new NEWMessagePushAdapter.OnActionListener() {
            @Override
            public void action(int position, NEWAlarmInfo item) {
                //单条报警处理
                NEWHandleAlarmRecordActivity.goHandleAlarmRecordActivity(NEWAlarmRecordActivity.this,item);
            }
        });
        //全选
        img_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first, then copies the new state to every record; when turning off, the
                // list is left empty after the clear.
                img_select_all.setSelected(!img_select_all.isSelected());
                datasSelected.clear();
                for (NEWAlarmInfo alarmInfo : alarmInfoList) {
                    alarmInfo.setSelected(img_select_all.isSelected());
                    if (img_select_all.isSelected()) {
                        datasSelected.add(alarmInfo);
                    }
                }
                messageAdapter.notifyDataSetChanged();
            }
        });

        //批量处理
        tv_handle_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //批量处理
                StringBuffer sb = new StringBuffer();
                // Joins the record ids with commas, e.g. ids 5 and 7 give "5,7"; with nothing
                // selected no screen is opened.
                if (datasSelected.size()>0){
                    for (int i = 0; i < datasSelected.size(); i++) {
                        sb.append(datasSelected.get(i).getRecordId());
                        if (i<datasSelected.size()-1){
                            sb.append(",");
                        }
                    }
                    //批量处理
                    NEWHandleAlarmRecordActivity.goHandleAlarmRecordActivity(NEWAlarmRecordActivity.this,sb.toString(),true);
                }
            }
        });

        //批量删除
        tv_del_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(NEWAlarmRecordActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.delete))
                        .setContentText(getString(R.string.hint_delete))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The confirm dialog closes first; with an empty selection nothing
                                // else happens and no progress dialog is shown.
                                sDialog.dismiss();
                                //批量删除
                                StringBuffer sb = new StringBuffer();
                                if (datasSelected.size()>0){
                                    for (int i = 0; i < datasSelected.size(); i++) {

                                        // Each entry is deviceAddr_recordId, e.g. device 3 with
                                        // records 5 and 7 gives "3_5,3_7".
                                        sb.append(datasSelected.get(i).getDeviceAddr()+"_"+datasSelected.get(i).getRecordId());
                                        if (i<datasSelected.size()-1){
                                            sb.append(",");
                                        }
                                    }
                                    progressDialog.show();
                                    mPresenter.delAlarmRecords(sb.toString());
                                }
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarmrecord;
    }

    @Override
    protected void initView() {
        // Built before any request, since initData and the action handlers show it and every
        // presenter callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.app_hint_dialog_title));
        progressDialog.setMessage(getString(R.string.progress_wating_hint));

        if (getIntent() != null) {
            // These extra keys must match the ones written by goAlarmRecordActivity.
            mDeviceAddr = getIntent().getIntExtra("deviceAddr", 0);
            mDeviceName = getIntent().getStringExtra("deviceName");
        }
        backBtn=findViewById(R.id.img_back);
        hhmmDialog = new SelectHhmmDialog(this);


        //设备因子
        tv_select_factor = findViewById(R.id.tv_select_factor);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_name.setText(mDeviceName);
        tv_select_data = findViewById(R.id.tv_select_data);
        img_select_all = findViewById(R.id.img_select_all);
        tv_handle_action = findViewById(R.id.tv_handle_action);
        tv_del_action = findViewById(R.id.tv_del_action);

        mRefreshLayout=view.findViewById(R.id.refreshLayout);
        messageRecyclerView = view.findViewById(R.id.recy_push_message);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new NEWMessagePushAdapter( this,alarmInfoList);
        messageRecyclerView.setAdapter(messageAdapter);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the records with the current filter and time range.
                mPresenter.getAlarmRecords( mDeviceAddr,mFactorId, beginTime, endTime);
                // The spinner is closed right after the request is sent, not when the records
                // arrive.
                mRefreshLayout.finishRefresh();
            }
        });
        popup=new NEWDeviceFactorItemPopup(this,ViewGroup.LayoutParams.WRAP_CONTENT,SystemUtil.dip2px(this,200));
        popup.setItemOnClickListener(new NEWDeviceFactorItemPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(FactorBean bean, int position) {

                selectedFactorBean=bean;
                // Any factor id containing "ALL" clears the filter, which covers the placeholder
                // inserted by factorsSuccess; choosing a factor only stores it and triggers no
                // reload.
                mFactorId=selectedFactorBean.getFactorId().contains("ALL")?null:selectedFactorBean.getFactorId();

                // The label shows nodeId_factorName, e.g. node 2 with factor "PM10" reads
                // "2_PM10".
                tv_select_factor.setText(selectedFactorBean.getNodeId()+"_"+selectedFactorBean.getFactorName());
            }
        });
    }

    @Override
    protected void otherViewClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads with the current filter and range only for request code 1 together with result
        // code 2; any other pair is ignored.
        if (requestCode==1 && resultCode==2){
            progressDialog.show();
            mPresenter.getAlarmRecords( mDeviceAddr,mFactorId, beginTime, endTime);

        }
    }

    private void chooseTime() {
        // The dialog starts from TimeUtil's ranges for 0 and 1 on every opening, not from the last
        // range chosen.
        hhmmDialog.setData(TimeUtil.getStartOrEndTime(0), TimeUtil.getStartOrEndTime(1));
        hhmmDialog.setListener(new DialogListener() {
            @Override
            public void onDialogExecute(Object... objects) {
                // The selected item is "begin~end", so times[0] is the start and times[1] the end.
                String[] times = hhmmDialog.getSelectedItem().split("~");
                // Both bounds are stored before the check, so a rejected range still stays in the
                // fields and is used by a later refresh.
                beginTime = times[0];
                endTime = times[1];

                // The start must be strictly earlier than the end; equal times are rejected as
                // well.
                if (DateUtil.StringDateTime(beginTime).getTime() < DateUtil.StringDateTime(endTime).getTime()) {// 结束时间大于开始时间
                    //请求历史报警记录
                    progressDialog.show();
                    mPresenter.getAlarmRecords( mDeviceAddr,mFactorId, beginTime, endTime);
                } else {
                    // On a bad range the picker reopens together with an error dialog so the user
                    // can choose again.
                    hhmmDialog.show();
                    Utils.errorDialog(NEWAlarmRecordActivity.this,getString(R.string.select_time_error));
                }

            }
        });
        hhmmDialog.show();
    }

    /**
     * Starts the screen for one device; the extras written here are read back in initView.
     */
    public static void goAlarmRecordActivity(Activity activity, int deviceAddr, String deviceName) {
        Intent intent = new Intent(activity, NEWAlarmRecordActivity.class);
        intent.putExtra("deviceAddr", deviceAddr);
        intent.putExtra("deviceName", deviceName);
        activity.startActivity(intent);
    }

    @Override
    public void factorsSuccess(List<FactorBean> beanList) {
        progressDialog.dismiss();
        factorBeanList.clear();
        // The "ALL" placeholder goes first so the popup always offers an unfiltered choice ahead
        // of the device's own factors.
        factorBeanList.add(new FactorBean("ALL","ALL",0));
        factorBeanList.addAll(beanList);
        popup.setDatas(factorBeanList);
    }

    @Override
    public void factorsFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }

    @Override
    public void alarmRecordsSuccess(List<NEWAlarmInfo> beanList) {
        progressDialog.dismiss();
        alarmInfoList.clear();
        // The old selection refers to records that are being replaced, so it is cleared before the
        // new list is added.
        datasSelected.clear();
        alarmInfoList.addAll(beanList);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void alarmRecordsFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }

    @Override
    public void delAlarmRecordSuccess(String msg) {
        progressDialog.dismiss();
        toast(getString(R.string.deleteSuccess));
        //重新请求数据
        mPresenter.getAlarmRecords( mDeviceAddr,mFactorId, beginTime, endTime);
    }

    @Override
    public void delAlarmRecordFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }

    @Override
    public void handleAlarmRecordByIdSuccess(String msg) {
        progressDialog.dismiss();
        // Only a toast is shown; the record list is not reloaded here.
        toast(getString(R.string.changeSuccess));
    }

    @Override
    public void handleAlarmRecordByIdFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }

    @Override
    public void handleAlarmRecordsSuccess(String msg) {
        progressDialog.dismiss();
        // Like the single-record case, this shows a toast and leaves the list as it is.
        toast(getString(R.string.changeSuccess));
    }

    @Override
    public void handleAlarmRecordsFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }
}
