/*
 * Shows the saved print header and footer in two fields and saves them back. initView parses the
 * JSON stored under SpUtils.PRINT_CONFIG into a PrintConfigBean and fills the fields. The save
 * button serializes a new bean built from both fields, overwrites the stored JSON and closes the
 * screen.
 */
package dornera.com.fbenvironmentcloudcontrol.activity;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.PrintConfigBean;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;

/**
 * Edits the header and footer text of the printout; they are kept as PrintConfigBean JSON under
 * SpUtils.PRINT_CONFIG, which the print preview reads.
 */
public class SetPrintHeadActivity extends BaseActivity {
    private EditText et_head;
    private EditText et_tail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_print_head;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        et_head = findViewById(R.id.et_head);
        et_tail = findViewById(R.id.et_tail);
        // The "{ }" default parses to a bean with no values set, so on first use both fields start
        // empty.
        PrintConfigBean config = new Gson().fromJson((String) SpUtils.get(SpUtils.PRINT_CONFIG, "{ }"), PrintConfigBean.class);
        et_head.setText(config.getHeadOther());
        et_tail.setText(config.getTailOther());
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            // Both texts are saved exactly as typed, and an empty field is stored as an empty
            // string.
            SpUtils.put(SpUtils.PRINT_CONFIG, new Gson().toJson(new PrintConfigBean(
                    et_head.getText().toString(), et_tail.getText().toString())));
            toast(getString(R.string.saveSuccess));
            finish();
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void otherViewClick(View v) {

    }
}
