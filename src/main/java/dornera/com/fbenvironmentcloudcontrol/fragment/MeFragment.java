/*
 * Binds the "me" tab to values stored through SpUtils and writes changes back. The alarm switch
 * stores IS_OPEN_ALARM_NOTIFICATION and starts or stops NEWNotificationService. The two time
 * labels open a 24-hour picker whose result is stored under the label's key. Logout removes the
 * session keys, cancels the alarm timer and stops the service before opening the login screen.
 * setViewData fills the views that findViewById looked up, so it needs them to have been found
 * first.
 */
package dornera.com.fbenvironmentcloudcontrol.fragment;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Locale;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.activity.AppVersionActivity;
import dornera.com.fbenvironmentcloudcontrol.activity.CancelAccountActivity;
import dornera.com.fbenvironmentcloudcontrol.activity.LoginActivity;
import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseFragment;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.newservice.NEWAutoReceiver;
import dornera.com.fbenvironmentcloudcontrol.newservice.NEWNotificationService;
import dornera.com.fbenvironmentcloudcontrol.util.ActivityCollector;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;

/**
 * The "me" tab: the user, the alarm notification switch and its daily window, the version and
 * account cancellation pages, and logging out.
 */
public class MeFragment extends BaseFragment {

    /**
     * Filled by findViewById.
     */
    private TextView tv_user_name, tv_begin_time, tv_end_time, tv_app_version, tv_cancel_account, tv_logout;
    private Switch switch_alarm_notification;

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void findViewById(View view) {
        tv_user_name = view.findViewById(R.id.tv_user_name);
        switch_alarm_notification = view.findViewById(R.id.switch_alarm_notification);
        tv_begin_time = view.findViewById(R.id.tv_begin_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);
        tv_app_version = view.findViewById(R.id.tv_app_version);
        tv_cancel_account = view.findViewById(R.id.tv_cancel_account);
        tv_logout = view.findViewById(R.id.tv_logout);
    }

    @Override
    public void setViewData(View view) {
        tv_user_name.setText((String) SpUtils.get(SpUtils.USER_NAME, ""));
        // Defaults to true, so notifications count as on until the switch is first turned off. The
        // listener below writes the same key.
        switch_alarm_notification.setChecked((boolean) SpUtils.get("IS_OPEN_ALARM_NOTIFICATION", true));
        // Falls back to 08:00 and 16:00 when nothing is stored. pickTime parses these label texts
        // back into hour and minute.
        tv_begin_time.setText(SpUtils.getString(SampleApplication.getmContext(), "NOTIFICATION_BEGIN_TIME", "08:00"));
        tv_end_time.setText(SpUtils.getString(SampleApplication.getmContext(), "NOTIFICATION_END_TIME", "16:00"));
    }

    @Override
    public void setClickEvent(View view) {
        // On: starts the service in the foreground with a title and a running text as extras. Off:
        // stops it. Extras play no part in matching the service for stopService.
        switch_alarm_notification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SpUtils.put("IS_OPEN_ALARM_NOTIFICATION", isChecked);
            Intent service = new Intent(mActivity, NEWNotificationService.class);
            if (isChecked) {
                service.putExtra("title", getString(R.string.app_name));
                service.putExtra("running", getString(R.string.alarm_notification_running));
                // From Android 8.0 this is a foreground start, and the platform then requires the
                // service to call startForeground promptly.
                ContextCompat.startForegroundService(mActivity, service);
            } else {
                mActivity.stopService(service);
            }
        });
        tv_begin_time.setOnClickListener(v -> pickTime(tv_begin_time, "NOTIFICATION_BEGIN_TIME"));
        tv_end_time.setOnClickListener(v -> pickTime(tv_end_time, "NOTIFICATION_END_TIME"));
        tv_app_version.setOnClickListener(v -> startActivity(new Intent(mActivity, AppVersionActivity.class)));
        tv_cancel_account.setOnClickListener(v -> startActivity(new Intent(mActivity, CancelAccountActivity.class)));
        tv_logout.setOnClickListener(v -> logout());
    }

    /**
     * Stores the chosen time as "HH:mm", the form the alarm polling reads.
     */
    private void pickTime(final TextView view, final String key) {
        // Splits the label on ':' to seed the picker; "08:30" opens it at hour 8, minute 30. A
        // label without ':' would throw here.
        String[] time = view.getText().toString().split(":");
        new TimePickerDialog(mActivity, (picker, hour, minute) -> {
            // Locale.US keeps ASCII digits, and the padding turns 9:05 into "09:05". The true
            // argument passed to the dialog asks for a 24-hour picker.
            String text = String.format(Locale.US, "%02d:%02d", hour, minute);
            SpUtils.put(key, text);
            view.setText(text);
        }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
    }

    /**
     * Forgets the session, stops the alarm polling, closes every screen and opens the login.
     */
    private void logout() {
        // Removes the user id, the token and the expiry. The stored user name and notification
        // settings are kept.
        SpUtils.remove(SpUtils.USER_ID);
        SpUtils.remove(SpUtils.USER_TOKEN);
        SpUtils.remove(SpUtils.EXPIRED_DATE);
        // The action string and request code 1 must be the ones the timer was registered with, or
        // nothing is cancelled.
        NEWAutoReceiver.cancelAlarmTimer(mActivity, "自定义action", 1);
        mActivity.stopService(new Intent(mActivity, NEWNotificationService.class));
        // Finishes the collected activities first, so Back from the login screen does not return
        // to the logged-in screens.
        ActivityCollector.finishAll();
        startActivity(new Intent(mActivity, LoginActivity.class));
    }
}
