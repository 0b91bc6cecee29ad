/*
 * Shows and edits one device's settings. goActivity puts a NewDeviceBean in the intent, initView
 * reads it back into mDevice and binds the views, and initData fills the fields and the alarm
 * checkboxes from it. The save button checks the inputs, turns the two alarm checkboxes into one
 * alarm_type value and passes everything to the presenter's updateDeviceConfig. The presenter
 * answers through upDeviceConfigSuccess, which closes the screen, or upDeviceConfigFail, which
 * only shows the message so the user can edit and retry.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import java.text.DecimalFormat;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceItemConfigInfoContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWDeviceItemConfigInfoPresenter;
import dornera.com.fbenvironmentcloudcontrol.view.EditInputFilter;

/**
 * 设备信息
 */

public class NEWDeviceItemConfigInfoActivity extends BaseActivity<NEWDeviceItemConfigInfoPresenter> implements NEWDeviceItemConfigInfoContract.NEWDeviceItemConfigInfoView {
    private ImageView img_back;
    private EditText edit_device_name_value;
    private EditText tv_device_address;
    private EditText tv_data_time_interval;
    private EditText tv_device_location;
    private EditText tv_offline_time_interval;
    private Switch switch_for_alarm_record;
    private CheckedTextView checkbox_offline;
    private CheckedTextView checkbox_overrun;
    private Button btn_save;
    /**
     * Device passed in by goActivity; its address and use-mark-location value go back to the
     * presenter unchanged on save.
     */
    private NewDeviceBean mDevice;
    /**
     * Two alarm flags packed as offline=1 plus overrun=2, so both together make 3; it is read from
     * the device in initData and rebuilt from the checkboxes on save.
     */
    private int alarm_type = 0; //报警类型，0:无，1:离线，2:超限，3:离线和超限

    /**
     * The device travels as a serializable extra under the key "device", which initView reads back
     * with the same key.
     */
    public static void goActivity(Activity activity, NewDeviceBean device) {
        Intent intent = new Intent(activity, NEWDeviceItemConfigInfoActivity.class);
        intent.putExtra("device", device);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newdevice_config_info;
    }

    @Override
    protected NEWDeviceItemConfigInfoPresenter loadPresenter() {
        return new NEWDeviceItemConfigInfoPresenter();
    }

    @Override
    protected void otherViewClick(View v) {

    }

    @Override
    protected void initData() {
        // The text fields are filled only when a device arrived; otherwise they keep their layout
        // contents.
        if (mDevice != null) {
            edit_device_name_value.setText(mDevice.getDeviceName());
            tv_device_address.setText(String.valueOf(mDevice.getDeviceAddr()));
            tv_data_time_interval.setText(String.valueOf(mDevice.getSavedatainterval()));
            // Both coordinates are rounded to two decimals and joined with a slash, e.g. lng
            // 116.3974 and lat 39.9087 give "116.40/39.91".
            tv_device_location.setText(new DecimalFormat("#0.00").format(mDevice.getLng()) + "/" + new DecimalFormat("#0.00").format(mDevice.getLat()));
            tv_offline_time_interval.setText(String.valueOf(mDevice.getOfflineinterval())); //离线多久触发报警
        }
        tv_data_time_interval.setFilters(new InputFilter[]{new EditInputFilter()});
        tv_offline_time_interval.setFilters(new InputFilter[]{new EditInputFilter()});

        // Alarm recording is on only when the stored value is exactly 1.
        switch_for_alarm_record.setChecked(mDevice.getAlarmRecord() == 1);

        alarm_type = mDevice.getAlarmSwitch();
        // For alarm_type 0 or any value other than 1, 2 or 3, neither checkbox is set here, so
        // both keep their layout state.
        if (alarm_type == 3) {
            checkbox_offline.setChecked(true);
            checkbox_overrun.setChecked(true);
        } else if (alarm_type == 1) {
            checkbox_offline.setChecked(true);
            checkbox_overrun.setChecked(false);
        } else if (alarm_type == 2) {
            checkbox_offline.setChecked(false);
            checkbox_overrun.setChecked(true);
        }
    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A CheckedTextView does not flip its own state on click, so each handler calls toggle()
        // itself.
        checkbox_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkbox_offline.toggle();
            }
        });

        checkbox_overrun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkbox_overrun.toggle();
            }
        });


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order (name, data interval, offline interval), and only
                // the first empty one is reported before returning without saving.
                if (TextUtils.isEmpty(edit_device_name_value.getText().toString().trim())) {
                    toast(getString(R.string.tip_device_name_not_empty));
                } else if (TextUtils.isEmpty(tv_data_time_interval.getText().toString().trim())) {
                    toast(getString(R.string.tip_device_data_interval_not_empty));
                } else if (TextUtils.isEmpty(tv_offline_time_interval.getText().toString().trim())) {
                    toast(getString(R.string.tip_device_offline_interval_not_empty));
                } else {
                    // Rebuilds the packed value from the checkboxes. For example, offline checked
                    // and overrun unchecked gives 1, and both unchecked gives 0.
                    if (checkbox_offline.isChecked() && checkbox_overrun.isChecked()) {
                        alarm_type = 3;
                    } else if (checkbox_offline.isChecked()) {
                        alarm_type = 1;
                    } else if (checkbox_overrun.isChecked()) {
                        alarm_type = 2;
                    } else {
                        alarm_type = 0;
                    }

                    // The address sent is the one from mDevice, not the read-only field. Both
                    // intervals are parsed as ints from the trimmed text, and the recording switch
                    // is sent as byte 1 or 0.
                    mPresenter.updateDeviceConfig(mDevice.getDeviceAddr(),
                            edit_device_name_value.getText().toString().trim(),
                            Integer.parseInt(tv_data_time_interval.getText().toString().trim()),
                            Integer.parseInt(tv_offline_time_interval.getText().toString().trim()),
                            alarm_type,
                            (byte) (switch_for_alarm_record.isChecked() ? 1 : 0),
                            mDevice.getUseMarkLocation());
                }
            }
        });

    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            mDevice = (NewDeviceBean) getIntent().getSerializableExtra("device");
        }
        img_back = findViewById(R.id.img_back);
        edit_device_name_value = findViewById(R.id.edit_device_name_value);
        tv_device_address = findViewById(R.id.tv_device_address);
        tv_device_address.setKeyListener(null);
        tv_data_time_interval = findViewById(R.id.tv_data_time_interval);
        tv_device_location = findViewById(R.id.tv_device_location);
        tv_device_location.setKeyListener(null);
        tv_offline_time_interval = findViewById(R.id.tv_offline_time_interval);
        switch_for_alarm_record = findViewById(R.id.switch_for_alarm_record);
        checkbox_offline = findViewById(R.id.checkbox_offline);
        checkbox_overrun = findViewById(R.id.checkbox_overrun);
        btn_save = findViewById(R.id.btn_save);
    }

    @Override
    public void upDeviceConfigSuccess(String data) {
        toast(getString(R.string.saveSuccess));
        finish();
    }

    @Override
    public void upDeviceConfigFail(String data) {
        toast(data);
    }
}
