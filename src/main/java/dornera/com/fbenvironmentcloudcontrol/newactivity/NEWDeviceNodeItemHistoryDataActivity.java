/*
 * Shows the stored history of one device node as a table or a line chart, for a time range the
 * user picks. The device address, node id, names and tags come in through the intent built by
 * goActivity, and initView reads them and creates both fragments. Each range choice stores
 * beginTime and endTime and asks the presenter for data while a blocking progress dialog is shown.
 * The presenter answers through devicesNodeHisSuccess or devicesNodeHisFail, which close the
 * dialog; on success the rows are kept in mDataList and handed to whichever fragment is visible.
 * The toggle swaps fragments and hands the same stored rows to the newly visible one.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNode;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceNodeHisDataContract;
import dornera.com.fbenvironmentcloudcontrol.newfragment.NEWDeviceNodeItemHisDataChartFragment;
import dornera.com.fbenvironmentcloudcontrol.newfragment.NEWDeviceNodeItemHisDataTableFragment;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWDeviceNodeHisDataPresenter;
import dornera.com.fbenvironmentcloudcontrol.util.DateUtil;
import dornera.com.fbenvironmentcloudcontrol.util.TimeUtil;
import dornera.com.fbenvironmentcloudcontrol.util.Utils;
import dornera.com.fbenvironmentcloudcontrol.view.DialogListener;
import dornera.com.fbenvironmentcloudcontrol.view.DragView;
import dornera.com.fbenvironmentcloudcontrol.view.SelectHhmmDialog;

public class NEWDeviceNodeItemHistoryDataActivity extends BaseActivity<NEWDeviceNodeHisDataPresenter>
    implements NEWDeviceNodeHisDataContract.NEWDeviceNodeHisDataView {

  private ImageView backBtn;
  private DragView img_printer;
  private ImageView img_his_show_type;
  private TextView tv_his_show_type;
  private RadioGroup radioGroup;
  private RadioButton radioButton_OneDay;
  private RadioButton radiobutton_select_data;
  private TextView tv_relay_name;
  private int mNodeId;
  private int deviceAddress;
  private String deviceName;
  /**
   * Chosen in initView from which names are present, and sent to the print screen; it stays 1 when
   * neither name is set.
   */
  private int mNodetype = 1;
  private String tempname = "";
  private String huminame = "";
  private NEWDeviceNodeItemHisDataTableFragment tableFragment;
  private NEWDeviceNodeItemHisDataChartFragment chartFragment;
  /**
   * The fragment now shown in frame_layout, or null before the first switchFragment call; the
   * toggle, the icon label and the data callbacks all depend on it.
   */
  private Fragment currentFragment;
  private ProgressDialog progressDialog;
  /**
   * Together with endTime, this is the range of the last query, in the text form the presenter
   * receives; it is reused by onRestart and in the "begin~end" label given to the fragments.
   */
  private String beginTime;
  private String endTime;
  /**
   * Reference instant for the preset ranges, taken once per radio change so the begin and end of a
   * range come from the same moment.
   */
  private long time;
  private SelectHhmmDialog hhmmDialog;

  /**
   * Kept so that a fragment switched in by the toggle can be filled without a new query; it is
   * refilled in place on each successful load.
   */
  private List<DeviceNodeHisData> mDataList = new ArrayList<>();
  private boolean editUpdateAllowable;
  /**
   * Uptime of the last tap the toggle accepted; it starts at 0, so the first tap is accepted.
   */
  private long lastClickTime;

  String tag1 = "";
  String tag2 = "";

  @Override protected NEWDeviceNodeHisDataPresenter loadPresenter() {
    return new NEWDeviceNodeHisDataPresenter();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_devicenode_hisdata;
  }

  /**
   * Uses the views found in initView, so initView must have run before this.
   */
  @Override protected void initListener() {
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    tv_his_show_type.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A second tap within 500 ms is ignored, so a quick double tap does not flip the view
        // twice while the 3D switch animation is still running.
        if (isFastDoubleClick()) {

        } else {
          if (currentFragment != null
              && currentFragment instanceof NEWDeviceNodeItemHisDataChartFragment) {
            switchFragment(tableFragment);
          } else if (currentFragment != null
              && currentFragment instanceof NEWDeviceNodeItemHisDataTableFragment) {
            switchFragment(chartFragment);
          }

          // After the switch the new fragment gets the stored rows and range, so both views show
          // the same query result.
          if (currentFragment instanceof NEWDeviceNodeItemHisDataChartFragment) {
            ((NEWDeviceNodeItemHisDataChartFragment) currentFragment).setDatas(mDataList,
                beginTime + "~" + endTime);
          } else if (currentFragment instanceof NEWDeviceNodeItemHisDataTableFragment) {
            ((NEWDeviceNodeItemHisDataTableFragment) currentFragment).setDatas(mDataList,
                beginTime + "~" + endTime);
          }
        }
      }
    });

    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each preset range ends now and begins a fixed step back: if now is 10:00, "one day"
        // starts at 10:00 the day before and "seven days" at 10:00 seven days before.
        time = DateUtil.currentTimeMillisLong();
        endTime = DateUtil.formatDatetime(time);
        switch (checkedId) {
          case R.id.radiobutton_one_day:
            beginTime = DateUtil.datetimeFormat.format(
                DateUtil.DateAddDay(DateUtil.timeMillisToDate(time), -1));
            mPresenter.getDeviceNodeHistoryData(deviceAddress, mNodeId, beginTime, endTime);
            progressDialog.show();
            break;
          case R.id.radiobutton_one_month:
            beginTime = DateUtil.datetimeFormat.format(
                DateUtil.DateAddMonth(DateUtil.timeMillisToDate(time), -1));
            mPresenter.getDeviceNodeHistoryData(deviceAddress, mNodeId, beginTime, endTime);
            progressDialog.show();
            break;
          case R.id.radiobutton_seven_day:
            beginTime = DateUtil.datetimeFormat.format(
                DateUtil.DateAddDay(DateUtil.timeMillisToDate(time), -7));
            mPresenter.getDeviceNodeHistoryData(deviceAddress, mNodeId, beginTime, endTime);
            progressDialog.show();
            break;
          // The custom-range button is handled by its click listener, which opens chooseTime, so
          // checking it starts no query here.
          default:
            break;
        }
      }
    });

    // Checking the button after the listener is set makes the group fire onCheckedChanged, which
    // starts the first one-day query when the screen opens.
    radioButton_OneDay.setChecked(true);


    img_printer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // The limits are sent as 0 and the name is built as device name plus node id, for example
        // "Box_3" for node 3 of "Box".
        DeviceNode deviceNode = new DeviceNode();
        deviceNode.setDevId(deviceAddress);
        deviceNode.setId(mNodeId);
        deviceNode.setNodeType(mNodetype);
        deviceNode.setTermname(deviceName + "_" + mNodeId);
        deviceNode.setTempName(tempname);
        deviceNode.setTag1(tag1);
        deviceNode.setTag2(tag2);
        deviceNode.setHumName(huminame);
        deviceNode.setTempMax(0);
        deviceNode.setTempMin(0);
        deviceNode.setHumMax(0);
        deviceNode.setHumMin(0);
        // The print screen opens only when isDrag() is false, so moving the floating button does
        // not also open it.
        if (!img_printer.isDrag()) {
          NEWBluetoothPrintForNodeActivity.goActivity(NEWDeviceNodeItemHistoryDataActivity.this,
              deviceNode, deviceAddress, deviceName);
        }
      }
    });

    radiobutton_select_data.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        chooseTime();
      }
    });
  }

  long[] mHits = new long[3];

  /**
   * Only accepted taps move lastClickTime: with taps at 0, 300 and 600 ms, the one at 300 is
   * dropped (300 < 500) and the one at 600 is accepted (600 − 0 ≥ 500).
   */
  private boolean isFastDoubleClick() {
    long nowTimes = SystemClock.uptimeMillis();
    if (nowTimes - lastClickTime < 500) {
      return true;
    }
    lastClickTime = nowTimes;
    return false;
  }

  @Override protected void initData() {

  }

  @Override protected void initView() {

    if (getIntent() != null) {
      mNodeId = getIntent().getIntExtra("nodeId", 0);
      deviceAddress = getIntent().getIntExtra("deviceAddress", 0);
      deviceName = getIntent().getStringExtra("deviceName");
      tempname = getIntent().getStringExtra("selecttempname");
      huminame = getIntent().getStringExtra("selecthuminame");
      tag1 = getIntent().getStringExtra("tag1");
      tag2 = getIntent().getStringExtra("tag2");
    }

    // Both names give type 1, only a temperature name gives 2, only a humidity name gives 3.
    if (!TextUtils.isEmpty(tempname) && !TextUtils.isEmpty(huminame)) {
      mNodetype = 1;
    } else if (!TextUtils.isEmpty(tempname)) {
      mNodetype = 2;
    } else if (!TextUtils.isEmpty(huminame)) {
      mNodetype = 3;
    }
    progressDialog = new ProgressDialog(this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setTitle(getString(R.string.app_hint_dialog_title));
    progressDialog.setMessage(getString(R.string.progress_wating_hint));
    hhmmDialog = new SelectHhmmDialog(this);
    backBtn = findViewById(R.id.img_back);
    tv_relay_name = findViewById(R.id.tv_relay_name);
    img_his_show_type = findViewById(R.id.img_his_show_type);
    tv_his_show_type = findViewById(R.id.tv_his_show_type);
    img_printer = findViewById(R.id.img_printer);
    radioGroup = findViewById(R.id.radiogroup_select_date);
    radioButton_OneDay = findViewById(R.id.radiobutton_one_day);
    radiobutton_select_data = findViewById(R.id.radiobutton_select_data);
    // Each column title is the name followed by its tag in brackets: "Temp" with tag "A" gives
    // "Temp(A)", an empty tag gives "Temp", and an empty name gives "" whatever the tag is.
    tableFragment = NEWDeviceNodeItemHisDataTableFragment.getInstance(
        TextUtils.isEmpty(tempname) ? ""
            : tempname + (TextUtils.isEmpty(tag1) ? "" : ("(" + tag1 + ")")),
        TextUtils.isEmpty(huminame) ? ""
            : huminame + (TextUtils.isEmpty(tag2) ? "" : ("(" + tag2 + ")")));
    chartFragment = NEWDeviceNodeItemHisDataChartFragment.getInstance(
        TextUtils.isEmpty(tempname) ? ""
            : tempname + (TextUtils.isEmpty(tag1) ? "" : ("(" + tag1 + ")")),
        TextUtils.isEmpty(huminame) ? ""
            : huminame + (TextUtils.isEmpty(tag2) ? "" : ("(" + tag2 + ")")));
    // The table is shown first, so the toggle label starts as the line chart option.
    switchFragment(tableFragment);
  }

  @Override protected void otherViewClick(View view) {

  }

  @Override protected void onRestart() {
    super.onRestart();
    // Re-runs the last query with the stored range when the user comes back, for example from the
    // print screen. beginTime and endTime are null only if no range was ever picked, but the
    // radio group's listener always sets one first.
    mPresenter.getDeviceNodeHistoryData(deviceAddress, mNodeId, beginTime, endTime);
  }

  /**
   * The extra keys here must match the ones initView reads; tempname and huminame are stored as
   * "selecttempname" and "selecthuminame".
   */
  public static void goActivity(Activity activity, int deviceAddress, int nodeId,
      String deviceName, String tempname, String huminame, String tag1, String tag2) {
    Intent intent = new Intent(activity, NEWDeviceNodeItemHistoryDataActivity.class);
    intent.putExtra("deviceAddress", deviceAddress);
    intent.putExtra("nodeId", nodeId);
    intent.putExtra("deviceName", deviceName);
    intent.putExtra("selecttempname", tempname);
    intent.putExtra("selecthuminame", huminame);
    intent.putExtra("tag1", tag1);
    intent.putExtra("tag2", tag2);
    activity.startActivity(intent);
  }

  private void chooseTime() {
    hhmmDialog.setData(TimeUtil.getStartOrEndTime(0), TimeUtil.getStartOrEndTime(1));
    hhmmDialog.setListener(new DialogListener() {
      @Override public void onDialogExecute(Object... args) {
        // The dialog result is read as "begin~end": the text before the first "~" becomes
        // beginTime and the text after it becomes endTime.
        String[] times = hhmmDialog.getSelectedItem().split("~");
        beginTime = times[0];
        endTime = times[1];

        // A range is accepted only if its begin is strictly earlier than its end; an equal or
        // reversed range reopens the picker with an error and starts no query, although the
        // rejected values stay in beginTime and endTime.
        if (DateUtil.StringDateTime(beginTime).getTime() < DateUtil.StringDateTime(
            endTime).getTime()) {
          mPresenter.getDeviceNodeHistoryData(deviceAddress, mNodeId, beginTime, endTime);
          progressDialog.show();
        } else {
          hhmmDialog.show();
          Utils.errorDialog(NEWDeviceNodeItemHistoryDataActivity.this,
              getString(R.string.select_time_error));
        }
      }
    });
    hhmmDialog.show();
  }

  /**
   * Fragments are hidden and shown rather than replaced, so each keeps its state; the first call
   * only adds, an unadded target is added beside the hidden current one, and switching to the
   * fragment already shown starts no transaction.
   */
  private void switchFragment(Fragment to) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
        .setCustomAnimations(R.animator.fragment_second_3d_reversal_enter,
            R.animator.fragment_second_3d_reversal_exit);
    if (currentFragment == null) {
      transaction.add(R.id.frame_layout, to).commit();
    } else if (!to.isAdded()) {
      transaction.hide(currentFragment).add(R.id.frame_layout, to).commit();
      System.out.println("还没添加呢");
    } else if (currentFragment != to) {
      transaction.hide(currentFragment).show(to).commit();
      System.out.println("添加了( ⊙o⊙ )哇");
    }
    currentFragment = to;
    // The icon and text name the view the toggle will switch to, so the chart shows the table
    // option and the table shows the chart option.
    if (currentFragment instanceof NEWDeviceNodeItemHisDataChartFragment) {
      img_his_show_type.setImageResource(R.mipmap.icon_data_table);
      tv_his_show_type.setText(getString(R.string.data_table));
    } else if (currentFragment instanceof NEWDeviceNodeItemHisDataTableFragment) {
      img_his_show_type.setImageResource(R.mipmap.icon_data_chart);
      tv_his_show_type.setText(getString(R.string.line_chart));
    }
  }

  /**
   * Always closes the progress dialog; an empty result also shows a toast, and the fragment then
   * receives the empty list.
   */
  @Override public void devicesNodeHisSuccess(List<DeviceNodeHisData> datas) {
    mDataList.clear();
    mDataList.addAll(datas);
    // Every row is marked selected, and its display value comes from its text for node types 5 and
    // 8 and from its numeric tem value for all other types.
    for (DeviceNodeHisData data : mDataList) {
      data.setSelected(true);
      if (data.getNodeType() == 5 || data.getNodeType() == 8) {
        data.setTemString(data.getText());
      } else {
        data.setTemString(String.valueOf(data.getTem()));
      }
    }
    if (mDataList.size() < 1) {
      Toast.makeText(NEWDeviceNodeItemHistoryDataActivity.this,
          getString(R.string.query_data_is_0), Toast.LENGTH_LONG).show();
    }

    // The fragment receives datas, which holds the same row objects that mDataList now holds, so
    // the changes made above are visible to it.
    if (currentFragment instanceof NEWDeviceNodeItemHisDataChartFragment) {
      ((NEWDeviceNodeItemHisDataChartFragment) currentFragment).setDatas(datas,
          beginTime + "~" + endTime);
    } else if (currentFragment instanceof NEWDeviceNodeItemHisDataTableFragment) {
      ((NEWDeviceNodeItemHisDataTableFragment) currentFragment).setDatas(datas,
          beginTime + "~" + endTime);
    }
    progressDialog.dismiss();
  }

  @Override public void devicesNodeHisFail(String errorMsg) {
    progressDialog.dismiss();
    toast(errorMsg);
  }
}
