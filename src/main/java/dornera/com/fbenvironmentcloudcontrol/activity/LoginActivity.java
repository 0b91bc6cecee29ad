/*
 * Signs the user in with an account and password or as the trial visitor, then replaces itself
 * with the main screen. A click goes to LoginPresenter, which answers through the LoginContract
 * callbacks. The success callbacks write the session values into SpUtils before openMain starts
 * the next screen. The fail callbacks only show the message.
 */
package dornera.com.fbenvironmentcloudcontrol.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.bean.VisitorBean;
import dornera.com.fbenvironmentcloudcontrol.contract.LoginContract;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWMainActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewUserBean;
import dornera.com.fbenvironmentcloudcontrol.presenter.LoginPresenter;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;

/**
 * The launcher: logs in with an account or as the trial user, then opens the main screen.
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.LoginView {

    private EditText edit_account, edit_password;
    private Button btn_login, btn_trial;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected LoginPresenter loadPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initView() {
        edit_account = findViewById(R.id.edit_account);
        edit_password = findViewById(R.id.edit_password);
        btn_login = findViewById(R.id.btn_login);
        btn_trial = findViewById(R.id.btn_trial);
        // Fills in the last account saved by a successful login. A trial session removes that
        // entry, so afterwards the field starts empty through the "" default.
        edit_account.setText((String) SpUtils.get(SpUtils.USER_ACCOUNT, ""));
    }

    @Override
    protected void initListener() {
        // Both buttons share the activity's click listener; otherViewClick tells them apart by
        // view id.
        btn_login.setOnClickListener(this);
        btn_trial.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void otherViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The account is trimmed but the password is sent exactly as typed.
                // newloginSuccess stores both the same way, so the saved pair matches what was
                // sent.
                mPresenter.newlogin(edit_account.getText().toString().trim(), edit_password.getText().toString());
                break;
            case R.id.btn_trial:
                mPresenter.visitorLogin();
                break;
            default:
                break;
        }
    }

    @Override
    public void newloginSuccess(NewUserBean account) {
        // The account and password are kept for the silent re-login in TokenInterceptor1.
        SpUtils.put(SpUtils.USER_ACCOUNT, edit_account.getText().toString().trim());
        SpUtils.put(SpUtils.USER_PWS, edit_password.getText().toString());
        // The stored name is the login name the server returned, not the text typed in the account
        // field.
        SpUtils.put(SpUtils.USER_NAME, account.getUser().getLoginName());
        openMain();
    }

    @Override
    public void newloginFail(String msg) {
        toast(msg);
    }

    @Override
    public void visitorSuccess(VisitorBean merchantBean) {
        // No account of the user's is kept for the trial session.
        SpUtils.remove(SpUtils.USER_ACCOUNT);
        SpUtils.remove(SpUtils.USER_PWS);
        SpUtils.put(SpUtils.USER_NAME, merchantBean.getUser().getLoginName());
        openMain();
    }

    @Override
    public void visitorFail(String msg) {
        toast(msg);
    }

    private void openMain() {
        startActivity(new Intent(this, NEWMainActivity.class));
        // Finishing takes the login screen off the back stack, so Back from the main screen does
        // not return to it.
        finish();
    }
}
