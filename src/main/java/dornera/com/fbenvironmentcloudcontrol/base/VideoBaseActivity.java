/*
 * Base activity whose subclasses fill in abstract hooks. onCreate registers the activity, inflates
 * getLayoutId into the view field, tints the status bar, builds and attaches the presenter, then
 * runs initView, initListener and initData in that order. Taps outside a focused EditText hide the
 * soft keyboard, and onDestroy detaches the presenter and unregisters from ActivityCollector.
 */
package dornera.com.fbenvironmentcloudcontrol.base;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.mvp.IView;
import dornera.com.fbenvironmentcloudcontrol.util.ActivityCollector;
import dornera.com.fbenvironmentcloudcontrol.util.LogUtils;
import dornera.com.fbenvironmentcloudcontrol.util.StatusBarUtil;
import dornera.com.fbenvironmentcloudcontrol.util.ToastUtil;

public abstract class VideoBaseActivity<P extends BasePresenter> extends AppCompatActivity implements IView,View.OnClickListener {
    /**
     * Null when loadPresenter returns null; attach and detach are then skipped.
     */
    protected P mPresenter;
    /**
     * Set by getView before initView runs, so subclasses can find child views through it.
     */
    protected View view;
    /**
     * Assigned only after initData returns, so the init hooks see null here unless a subclass sets
     * it first.
     */
    protected SampleApplication application;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        //创建一个视图
        setContentView(getView());
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.themeBlue));
        // Created before initCommonData so it is already attached when the three init hooks run.
        mPresenter=loadPresenter();
        initCommonData();
        initView();
        initListener();
        initData();
        if(application ==null){
            application = (SampleApplication)getApplicationContext();
        }
        application.addActivity(this);
    }

    /**
     * 初始化公共的数据
     */
    private void initCommonData() {
        if(mPresenter!=null){
            mPresenter.attachView(this);
        }
    }

    public View getView(){
        // A null parent means the XML root's layout params are not applied; each call inflates a
        // fresh tree and replaces the view field.
        view = View.inflate(this,getLayoutId(),null);
        return view;
    }

    /**
     * 返回视图的ID
     */
    protected abstract int getLayoutId();

    /**
     * 加载  Presenter
     */
    protected abstract P loadPresenter();
    /**
     * 初始化View跟数据的绑定
     */
    protected abstract void initView();
    /**
     * 初始化事件的监听
     */
    protected abstract void initListener();
    /**
     * 初始化 数据的
     */
    protected abstract void initData();

    @Override
    public void onClick(View v) {
        otherViewClick(v);
    }
    /**
     * 其他的对View的点击事件
     */
    protected abstract void otherViewClick(View v);

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 隐藏底部的
     */
    protected void hideBottomMenu() {
        // On versions 12 to 18 the navigation and status bars are hidden until the next touch;
        // from 19 on, they are hidden with sticky immersive mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            v.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 监听键盘事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only presses are checked, and the event is still passed on afterwards, so the tapped
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons: with left 100, top 200, width 300 and height 50, right is 400
            // and bottom 250, so a tap at (150, 220) keeps the keyboard, while one at (50, 220) or
            // exactly on an edge hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // No focus, or focus on a view other than an EditText, never hides the keyboard.
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // Skipped when the view has no window token.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void toast(final String msg) {
        // Goes through ToastUtil, unlike the resource overload below, which shows a short toast on
        // this activity.
        ToastUtil.setToast(msg);
    }

    public void toast(int strId) {
        Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
    }
    /**
     * 记录
     */
    public void LogE(String msg){
        // Tagged with the runtime subclass rather than this base class.
        LogUtils.e(getClass(),msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPresenter!=null){
            mPresenter.detachView();
        }
        ActivityCollector.removeActivity(this);
    }

}
