/*
 * Shows the activity_app_version layout with the app's version text, and closes when the back icon
 * is tapped. initView binds the two views and fills the version label from
 * SystemUtil.getVersionName, and initListener then attaches a click handler that calls finish. No
 * presenter is supplied, and initData and otherViewClick do nothing.
 */
package dornera.com.fbenvironmentcloudcontrol.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.util.SystemUtil;

public class AppVersionActivity extends BaseActivity {

    private ImageView imgBack;
    private TextView tv_version;

    /**
     * This needs initView to have run first, because imgBack stays null until it is looked up
     * there.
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
        tv_version = findViewById(R.id.tv_version);
        tv_version.setText(SystemUtil.getVersionName(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_version;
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
