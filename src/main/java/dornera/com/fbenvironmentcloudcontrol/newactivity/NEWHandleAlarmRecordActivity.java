/*
 * Lets the user type handling notes for alarm records and submit them, either for one record or
 * for a batch. The launcher that was used decides the mode: one passes a serialized NEWAlarmInfo,
 * the other an ids string with an isAll flag. initView reads these extras into fields. Submit
 * calls the matching presenter method, and on success the screen sets result code 2 for the caller
 * that started it with request code 1, then finishes.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWAlarmInfo;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWHandleAlarmRecordContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWHandleAlarmRecordPresenter;

public class NEWHandleAlarmRecordActivity extends BaseActivity<NEWHandleAlarmRecordPresenter> implements NEWHandleAlarmRecordContract.NEWHandleAlarmRecordView {
    private ImageView backBtn;
    private EditText edit_content;
    private Button btn_submit;
    private ProgressDialog progressDialog;

    private String mAlarmRecordId;
    /**
     * True selects handleAlarmRecords with ids; false selects handleAlarmRecordById with
     * mAlarmRecordId.
     */
    private boolean isAllHandle;
    private String ids;
    private NEWAlarmInfo newAlarmInfo;

    @Override
    protected NEWHandleAlarmRecordPresenter loadPresenter() {
        return new NEWHandleAlarmRecordPresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text does nothing and shows no message; the trimmed
                // text is what gets sent.
                if (!TextUtils.isEmpty(edit_content.getText().toString().trim())){
                    progressDialog.show();
                        if (isAllHandle){
                            mPresenter.handleAlarmRecords(ids,edit_content.getText().toString().trim());
                        }else {
                            mPresenter.handleAlarmRecordById(mAlarmRecordId,edit_content.getText().toString().trim());
                        }
                }
            }
        });
    }

    @Override
    protected void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back and outside touches don't close the spinner, so only the result callbacks below can
        // dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.app_hint_dialog_title));
        progressDialog.setMessage(getString(R.string.progress_wating_hint));
        if (getIntent()!=null){
            // The single-record launcher puts no isAll extra, so the default false selects single
            // mode.
            isAllHandle = getIntent().getBooleanExtra("isAll",false);
            if (isAllHandle){
                ids = getIntent().getStringExtra("ids");
            }else {
                // In single mode the newAlarmInfo extra must be present, since getRecordId is
                // called on it directly.
                newAlarmInfo = (NEWAlarmInfo) getIntent().getSerializableExtra("newAlarmInfo");
                mAlarmRecordId = newAlarmInfo.getRecordId();
            }
        }
        backBtn = findViewById(R.id.img_back);
        edit_content = findViewById(R.id.edit_content);
        btn_submit = findViewById(R.id.btn_submit);

    }

    /**
     * Opens the screen for one record; the caller sees result code 2 under request code 1 when
     * submission succeeds.
     */
    public static void goHandleAlarmRecordActivity(Activity activity, NEWAlarmInfo alarmInfo){
        Intent intent = new Intent(activity,NEWHandleAlarmRecordActivity.class);
        intent.putExtra("newAlarmInfo",alarmInfo);
        activity.startActivityForResult(intent,1);
    }

    /**
     * The ids string is read only when isAllHandle is true.
     */
    public static void goHandleAlarmRecordActivity(Activity activity, String ids,boolean isAllHandle){
        Intent intent = new Intent(activity,NEWHandleAlarmRecordActivity.class);
        intent.putExtra("ids",ids);
        intent.putExtra("isAll",isAllHandle);
        activity.startActivityForResult(intent,1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_handle_alarm;
    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    public void handleAlarmRecordByIdSuccess(String msg) {
        progressDialog.dismiss();
        toast(getString(R.string.submit_success));
        // Result code 2 tells the caller a submission succeeded; leaving by the back arrow
        // finishes without setting it.
        setResult(2);
        finish();
    }

    @Override
    public void handleAlarmRecordByIdFail(String msg) {
        progressDialog.dismiss();
        // On failure the screen and the typed text stay, so the user can submit again.
        toast(msg);
    }


    @Override
    public void handleAlarmRecordsSuccess(String msg) {
        progressDialog.dismiss();
        toast(getString(R.string.submit_success));
        setResult(2);
        finish();
    }

    @Override
    public void handleAlarmRecordsFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }
}
