/*
 * Hosts the app's main tabbed screen, swapping four fragments in one frame and opening a
 * device-status popup from a fifth tab. Tab clicks reach otherViewClick, which clears every tab
 * highlight, shows the chosen fragment through switchFragment and highlights its tab. The action
 * tab instead asks the presenter for device totals, and deviceTotalSuccess shows them in a bottom
 * popup whose choice jumps to the monitoring tab. On creation the screen schedules an alarm that
 * broadcasts to NEWAutoReceiver and checks whether notifications are allowed; onDestroy cancels
 * that alarm. Exiting takes a second back press within two seconds, which finishes every tracked
 * activity.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.XPopup;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceTotalStatusData;
import dornera.com.fbenvironmentcloudcontrol.fragment.MeFragment;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWMainActivityContract;
import dornera.com.fbenvironmentcloudcontrol.newfragment.NEWMapFragment;
import dornera.com.fbenvironmentcloudcontrol.newfragment.NEWMessageNewUIFragment;
import dornera.com.fbenvironmentcloudcontrol.newfragment.NEWMonitorFragment;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWMainActivityPresenter;
import dornera.com.fbenvironmentcloudcontrol.newservice.NEWAutoReceiver;
import dornera.com.fbenvironmentcloudcontrol.newview.NEWDeviceTotalBottomPop;
import dornera.com.fbenvironmentcloudcontrol.util.ActivityCollector;

public class NEWMainActivity extends BaseActivity<NEWMainActivityPresenter> implements NEWMainActivityContract.NEWMainActivityView {

    private LinearLayout ly_tab_menu_monitoring, ly_tab_menu_map, ly_tab_menu_action,
            ly_tab_menu_message, ly_tab_menu_me;
    /**
     * There is no text view for the action tab, so that tab is never highlighted.
     */
    private TextView tab_menu_monitoring, tab_menu_map, tab_menu_message, tab_menu_me;
    private MeFragment meFragment;
    private NEWMapFragment mapFragment;
    private NEWMonitorFragment monitorFragment;
    private NEWMessageNewUIFragment messageNewUIFragment;
    /**
     * Last fragment passed to switchFragment; it is null only before the first switch.
     */
    private Fragment currentFragment;
    private Intent mServiceIntent;
    // 间隔时间，2分钟
    public static final long INTERVAL = 2 * 60 * 1000L;

    @Override
    protected NEWMainActivityPresenter loadPresenter() {
        return new NEWMainActivityPresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        ly_tab_menu_monitoring.setOnClickListener(this);
        ly_tab_menu_map.setOnClickListener(this);
        ly_tab_menu_action.setOnClickListener(this);
        ly_tab_menu_message.setOnClickListener(this);
        ly_tab_menu_me.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Each tab keeps one fragment instance for the activity's life, so switching hides and
        // shows these instances rather than recreating them.
        monitorFragment = new NEWMonitorFragment();
        mapFragment = new NEWMapFragment();
        meFragment = new MeFragment();
        messageNewUIFragment = new NEWMessageNewUIFragment();

        ly_tab_menu_monitoring = findViewById(R.id.ly_tab_menu_monitoring);
        ly_tab_menu_map = findViewById(R.id.ly_tab_menu_map);
        ly_tab_menu_action = findViewById(R.id.ly_tab_menu_action);
        ly_tab_menu_message = findViewById(R.id.ly_tab_menu_message);
        ly_tab_menu_me = findViewById(R.id.ly_tab_menu_me);

        tab_menu_monitoring = findViewById(R.id.tab_menu_monitoring);
        tab_menu_map = findViewById(R.id.tab_menu_map);
        tab_menu_message = findViewById(R.id.tab_menu_message);
        tab_menu_me = findViewById(R.id.tab_menu_me);

        // Monitoring is the starting tab.
        switchFragment(monitorFragment);
        tab_menu_monitoring.setSelected(true);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, NEWAutoReceiver.class);
        // The action string, receiver class and request code 1 must stay identical in
        // cancelAlarmTimer, or its cancel won't match this PendingIntent.
        intent.setAction("自定义action");
        // 获取PendingIntent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The trigger time is the current elapsed time, so the alarm fires at once. On API 23 and
        // up it is a one-shot exact alarm that may fire in idle mode; on 19 to 22 it is a one-shot
        // exact alarm; below 19 it repeats every INTERVAL, two minutes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4到6.0之间---19
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
        } else {
            //4.4以下
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), INTERVAL, pendingIntent);
        }
        // Runs on every creation, so the dialog comes back each time while notifications stay
        // blocked.
        checkNotify();
    }


    /**
     * True when the user has not blocked notifications for this app.
     */
    public static boolean checkNotifySetting(Context context) {

        return NotificationManagerCompat.from(context).areNotificationsEnabled();

    }

    private void checkNotify() {

        if (!checkNotifySetting(this)) {
            new AlertDialog.Builder(this)

                    .setTitle("通知权限")
                    .setMessage("尚未开启通知权限，点击去开启")
                    .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override

                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the app's notification settings, passing the package and uid
                            // under both the platform's extra keys and the app_package and app_uid
                            // keys. If starting that throws, the catch opens the app's details
                            // screen instead.
                            try {

                                //跳转到应用通知设置界面
                                Intent intent = new Intent();

                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

                                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());

                                intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);

                                intent.putExtra("app_package", getPackageName());

                                intent.putExtra("app_uid", getApplicationInfo().uid);

                                startActivity(intent);


                            } catch (Exception e) {

                                e.printStackTrace();

                                // 出现异常则跳转到应用设置界面

                                Intent intent = new Intent();


                                //跳转到应用界面

                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

                                // A package: URI naming this app, which the details settings
                                // screen reads to choose the app.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);

                                intent.setData(uri);

                                startActivity(intent);
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    })

                    .create().show();

        }
    }

    @Override
    protected void otherViewClick(View view) {
        setSelected();
        // setSelected has already cleared every tab, so each case highlights only its own. The
        // action tab highlights none and leaves the current fragment in place.
        switch (view.getId()) {
            case R.id.ly_tab_menu_action:
                mPresenter.getDeviceTotal();
                break;
            case R.id.ly_tab_menu_map:
                switchFragment(mapFragment);
                tab_menu_map.setSelected(true);
                break;
            case R.id.ly_tab_menu_me:
                switchFragment(meFragment);
                tab_menu_me.setSelected(true);
                break;
            case R.id.ly_tab_menu_message:
                switchFragment(messageNewUIFragment);
                tab_menu_message.setSelected(true);
                break;
            case R.id.ly_tab_menu_monitoring:
                switchFragment(monitorFragment);
                tab_menu_monitoring.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void setSelected() {
        tab_menu_monitoring.setSelected(false);
        tab_menu_map.setSelected(false);
        tab_menu_message.setSelected(false);
        tab_menu_me.setSelected(false);
    }

    private void switchFragment(Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // There are three cases. The first call only adds. A fragment not yet added is added while
        // the current one is hidden. An added fragment that is different is shown while the
        // current one is hidden. Reselecting the current fragment commits nothing.
        if (currentFragment == null) {
            // 第一次添加未初始化
            transaction.add(R.id.frame_layout, to)
                    // 首次显示Fragment
                    .commit();
        } else if (!to.isAdded()) {
            // 判断是否添加
            transaction.hide(currentFragment) // 隐藏当前fragment
                    .add(R.id.frame_layout, to) // 添加要显示的fragment
                    .commit();

            System.out.println("还没添加呢");
        } else if (currentFragment != to) {
            // 第一次已经添加，但点击了另一个按钮

            transaction.hide(currentFragment) // 隐藏
                    .show(to) // 显示
                    .commit();

            System.out.println("添加了( ⊙o⊙ )哇");
        }

        // Updated in every case, including a reselect.
        currentFragment = to;
    }


    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        exitApp();
    }

    public void exitApp() {
        // Example: a press at time t followed by one at t+1500 exits. If the second press comes at
        // t+2500, it shows the hint again and resets exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, getString(R.string.press_again_to_exit_the_program), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Finishes every activity ActivityCollector tracks, not only this one.
            ActivityCollector.finishAll();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAlarmTimer(this, "自定义action");
    }

    /**
     * Rebuilds a PendingIntent equal to the scheduled one (same receiver, action and request
     * code), so AlarmManager cancels that alarm.
     */
    private void cancelAlarmTimer(Context context, String action) {
        Intent intent = new Intent(context, NEWAutoReceiver.class);
        intent.setAction(action);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
    }


    @Override
    public void deviceTotalSuccess(DeviceTotalStatusData statusData) {
        // The popup receives the alarming, offline and online counts in that order.
        new XPopup.Builder(this).asCustom(new NEWDeviceTotalBottomPop(this, statusData.getAlarmming(), statusData.getOffline(), statusData.getOnline(), new NEWDeviceTotalBottomPop.OnSelectedDeviceStatusListener() {
            @Override
            public void onSelectType(int type) {
                // Goes through the tab's click path so the fragment switch and tab highlight
                // happen before the chosen type is passed to the monitoring fragment.
                ly_tab_menu_monitoring.performClick();
                monitorFragment.setUpDateByTotalLayout(type);
            }
        })).show();
    }

    @Override
    public void deviceTotalFail(String msg) {
        toast(msg);
    }
}
