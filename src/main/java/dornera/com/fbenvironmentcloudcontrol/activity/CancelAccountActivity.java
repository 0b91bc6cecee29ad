/*
 * Shows the activity_cancel_account layout, and its only behaviour is closing the screen when the
 * back icon is tapped. It supplies no presenter and leaves initData and otherViewClick empty.
 */
package dornera.com.fbenvironmentcloudcontrol.activity;

import android.view.View;
import android.widget.ImageView;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;

public class CancelAccountActivity extends BaseActivity {

    private ImageView imgBack;

    /**
     * imgBack is only assigned in initView, so that method must run before this one or
     * setOnClickListener is called on a null reference.
     */
    @Override
    protected void initListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        imgBack = findViewById(R.id.img_back);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_account;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void otherViewClick(View view) {

    }
}
