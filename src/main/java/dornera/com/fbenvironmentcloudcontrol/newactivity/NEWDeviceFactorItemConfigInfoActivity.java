/*
 * Shows one factor's settings in a form, lets the user edit them, and sends the edits back through
 * the presenter. goActivity passes the factor id in the intent, initView reads it and binds the
 * views, and initData asks the presenter to load that factor, so initData depends on initView
 * having run first. The presenter answers through factorConfigSuccess, which stores the bean and
 * fills the form, or factorConfigFail. Saving checks the fields, parses the numbers and sends them
 * together with the stored bean's ids, and the update callbacks either close the screen or show
 * the error.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceFactorItemConfigInfoContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWDeviceFactorItemConfigInfoPresenter;

public class NEWDeviceFactorItemConfigInfoActivity extends BaseActivity<NEWDeviceFactorItemConfigInfoPresenter>
        implements NEWDeviceFactorItemConfigInfoContract.NEWDeviceNodeItemConfigInfoView {
    /**
     * Bound in initView; edit_node_number and edit_factor_data_type only display loaded values and
     * are never sent on save.
     */
    private EditText edit_factor_name_value,edit_node_number,edit_factor_sort,edit_factor_data_type,
            edit_factor_unit,tv_digits,edit_facctor_coefficient,edit_deviation,edit_alarm_delayed,
            edit_alarm_frequency;
    private Button btn_save;
    private String mFactorID;
    /**
     * Supplies the factor id, device address, node id and icon on save, which the form cannot
     * edit.
     */
    private FactorBean mFactorBean;
    private ImageView img_back;
    private Switch switch_for_factor_enable;

    /**
     * The "factorID" extra key must match the key read in initView, or the screen loads with a
     * null id.
     */
    public static void goActivity(Activity context,String factorID){
        Intent intent = new Intent(context,NEWDeviceFactorItemConfigInfoActivity.class);
        intent.putExtra("factorID",factorID);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // mFactorID is null when the intent had no extra, and it is passed on unchanged.
        mPresenter.getFactor(mFactorID);
    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(view -> {finish(); });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check stops at the first empty field and shows only that hint; the unit
                // field is not checked, and a blank unit is sent as "".
                if (TextUtils.isEmpty(edit_factor_name_value.getText().toString().trim())){
                    toast(getString(R.string.device_factor_name_not_empty));
                }else if (TextUtils.isEmpty(tv_digits.getText().toString().trim())){
                    toast(getString(R.string.node_ditigs_not_empty));
                }else if (TextUtils.isEmpty(edit_factor_sort.getText().toString().trim())){
                    toast(getString(R.string.device_factor_sort_not_empty));
                }else if (TextUtils.isEmpty(edit_facctor_coefficient.getText().toString().trim())){
                    toast(getString(R.string.device_factor_coefficient_not_empty));
                }else if (TextUtils.isEmpty(edit_deviation.getText().toString().trim())){
                    toast(getString(R.string.device_factor_deviation_not_empty));
                }else if (TextUtils.isEmpty(edit_alarm_delayed.getText().toString().trim())){
                    toast(getString(R.string.device_alarm_delayed_not_empty));
                }else if (TextUtils.isEmpty(edit_alarm_frequency.getText().toString().trim())){
                    toast(getString(R.string.device_alarm_frequency_not_empty));
                }else if (mFactorBean != null) {
                    // mFactorBean is null until factorConfigSuccess delivers a non-null bean, so a
                    // save before the load finishes, or after a failed load, sends nothing. Empty
                    // fields are stopped by the checks above; text that is not a number, such as
                    // a lone "." or "-", is refused with a hint.
                    try {
                        // Java evaluates every argument before the call, so one field that fails
                        // to parse aborts the whole update and nothing is sent. For example, "2.5"
                        // is accepted as a coefficient but throws in the digits field. The switch
                        // becomes byte 1 when on and 0 when off.
                        mPresenter.updateDeviceFactorConfig(
                                mFactorBean.getFactorId(),
                                mFactorBean.getDeviceAddr(),
                                mFactorBean.getNodeId(),
                                edit_factor_name_value.getText().toString().trim(),
                                mFactorBean.getFactorIcon(),
                                Float.parseFloat(edit_facctor_coefficient.getText().toString().trim()),
                                Float.parseFloat(edit_deviation.getText().toString().trim()),
                                Integer.parseInt(edit_alarm_delayed.getText().toString().trim()),
                                Integer.parseInt(edit_alarm_frequency.getText().toString().trim()),
                                Integer.parseInt(tv_digits.getText().toString().trim()),
                                TextUtils.isEmpty(edit_factor_unit.getText().toString().trim())?"":edit_factor_unit.getText().toString().trim(),
                                Integer.parseInt(edit_factor_sort.getText().toString().trim()),
                                (byte) (switch_for_factor_enable.isChecked()?1:0)
                        );
                    } catch (NumberFormatException e) {
                        toast(getString(R.string.number_not_valid));
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        if (getIntent()!=null){
            mFactorID = getIntent().getStringExtra("factorID");
        }
        img_back = findViewById(R.id.img_back);
        edit_factor_name_value = findViewById(R.id.edit_factor_name_value);
        // Removing the key listener blocks typing, but setText in factorConfigSuccess can still
        // fill the field.
        edit_node_number = findViewById(R.id.edit_node_number);
        //make edittext read-only
        edit_node_number.setKeyListener(null);
        edit_factor_sort = findViewById(R.id.edit_factor_sort);
        edit_factor_data_type = findViewById(R.id.edit_factor_data_type);
        //make edittext read-only
        edit_factor_data_type.setKeyListener(null);
        edit_factor_unit = findViewById(R.id.edit_factor_unit);
        tv_digits = findViewById(R.id.tv_digits);
        edit_facctor_coefficient = findViewById(R.id.edit_facctor_coefficient);
        edit_deviation = findViewById(R.id.edit_deviation);
        edit_alarm_delayed = findViewById(R.id.edit_alarm_delayed);
        edit_alarm_frequency = findViewById(R.id.edit_alarm_frequency);
        switch_for_factor_enable = findViewById(R.id.switch_for_factor_enable);
        btn_save = findViewById(R.id.btn_save);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_factor_config_info;
    }

    @Override
    protected NEWDeviceFactorItemConfigInfoPresenter loadPresenter() {
        // Each activity instance creates its own presenter.
        return new NEWDeviceFactorItemConfigInfoPresenter();
    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    public void factorConfigSuccess(FactorBean factorBean) {
        // The bean is stored even when null, so a null delivery clears any earlier bean and makes
        // save do nothing.
        mFactorBean = factorBean;
        if (mFactorBean != null) {
            edit_factor_name_value.setText(factorBean.getFactorName());
            edit_node_number.setText(String.valueOf(mFactorBean.getNodeId()));
            edit_factor_sort.setText(String.valueOf(mFactorBean.getSort()));
            // The shown type is a fixed text prefix followed by the register id, so register 3
            // appears as that prefix and then 3.
            edit_factor_data_type.setText("模拟量"+mFactorBean.getRegisterId());
            edit_factor_unit.setText(mFactorBean.getUnit());
            // Numbers are shown with String.valueOf, so unedited values can be parsed back on
            // save.
            tv_digits.setText(String.valueOf(mFactorBean.getDigits()));
            edit_facctor_coefficient.setText(String.valueOf(mFactorBean.getCoefficient()));
            edit_deviation.setText(String.valueOf(mFactorBean.getOffset()));
            edit_alarm_delayed.setText(String.valueOf(mFactorBean.getAlarmDelay()));
            edit_alarm_frequency.setText(String.valueOf(mFactorBean.getAlarmRate()));
            switch_for_factor_enable.setChecked(mFactorBean.getEnabled());
        }
    }

    @Override
    public void factorConfigFail(String message) {
        // The form keeps whatever it showed before, and save stays inert if no bean was stored.
        toast(message);
    }

    @Override
    public void upDeviceNodeConfigSuccess(String message) {
        try {
            // Blocks the thread that delivers this callback for one second before the toast and
            // finish. If that wait is interrupted, the trace is printed and the screen still
            // closes.
            Thread.sleep(1000);
        }catch (InterruptedException e){
        e.printStackTrace();
    }
        toast(getString(R.string.saveSuccess));
        finish();
    }

    @Override
    public void upDeviceNodeConfigFail(String message) {
        // The screen stays open with the user's edits intact, so the save can be tried again.
        toast(message);

    }
}
