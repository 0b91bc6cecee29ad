/*
 * Polls the real-time data endpoint every two minutes through a self-rescheduling exact alarm, and
 * raises a notification for each register item at alarm level 1 or 4. Each broadcast starts a
 * worker thread that checks the configured time window with isShow, then sends an asynchronous
 * OkHttp request. Its body, or null on failure, reaches handler as a Message. The handler clears
 * old notifications, parses the reply with Gson and calls showNotification, which shares the
 * isAlarm flag and the id counter with it. onReceive schedules the next alarm on every broadcast;
 * cancelAlarmTimer ends the chain.
 */
package dornera.com.fbenvironmentcloudcontrol.newservice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.api.ApiConfig;
import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseHttpResult;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.DataItemBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.RegisterItemBean;
import dornera.com.fbenvironmentcloudcontrol.util.DateUtil;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NEWAutoReceiver extends BroadcastReceiver {
    private Thread timerTask;
    private boolean running = false;
    /**
     * Read from the application when the receiver is constructed; the handler null-checks it
     * before cancelAll, but showNotification uses it directly.
     */
    NotificationManager notificationManager = SampleApplication.getNotificationManager();
    /**
     * Advanced after each notification, so several alarms in one poll appear as separate entries
     * instead of replacing one another.
     */
    private int id = 0;
    private String CHANNEL_ID = "CLOUDCONTROL";
    /**
     * Reset to false at the start of every reply and set true just before each showNotification
     * call; showNotification does nothing while it is false.
     */
    private boolean isAlarm = false;
    private OkHttpClient mOkHttpClient;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The broadcast's context replaces the application context assigned at construction;
        // showNotification builds its intents and notifications from it.
        this.context=context;
        // Timeouts of 30 seconds.
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000,TimeUnit.MILLISECONDS)
                .build();
        // isShow reads preferences and parses times on this thread; call.enqueue then runs the
        // request on OkHttp's own threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When outside the window, or with notifications switched off, no request is sent,
                // but the next alarm is still scheduled below.
                if (isShow()) {
                    //执行报警，获取报警数据
                    final Request request = new Request.Builder()
                            .url(ApiConfig.BASE_URL + "app/data/realTimeData")
                            .addHeader("token", (String) SpUtils.get("userID", ""))
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    // Both outcomes travel to handler as a Message, so parsing and notifying run
                    // on the handler's thread rather than on an OkHttp callback thread.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A null obj marks a failed request; the handler still clears existing
                            // notifications for it but parses nothing.
                            Message message = handler.obtainMessage();
                            message.obj = null;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read in full without checking the HTTP status, so an
                            // error reply is forwarded too and left to the parse step.
                            String json = response.body().string();
                            Message message = handler.obtainMessage();
                            message.obj = json;
                            handler.sendMessage(message);
                        }
                    });


                }
            }
        }).start();
        // Runs whatever the window check or request outcome, which keeps the two-minute chain
        // going; cancelAlarmTimer must be given this same action string to match.
        setAlarmTime(context, "自定义action");
    }

    Context context=SampleApplication.getmContext();
    /**
     * 判断时间是否在设置时间以内
     */
    private boolean isShow() {
        // Notifications count as on unless this preference was stored as false.
        if ((boolean) SpUtils.get("IS_OPEN_ALARM_NOTIFICATION", true)) {
            // The current time, begin and end are all parsed by DateUtil.StringTime, so they
            // compare on the same basis; begin defaults to 08:00 and end to 16:00, and both bounds
            // are inclusive.
            long time = DateUtil.StringTime(DateUtil.formatTimeforMM(DateUtil.currentTimeMillisLong())).getTime();
            long beginTime = DateUtil.StringTime(SpUtils.getString(SampleApplication.getmContext(), "NOTIFICATION_BEGIN_TIME", "08:00")).getTime();
            long endTime = DateUtil.StringTime(SpUtils.getString(SampleApplication.getmContext(), "NOTIFICATION_END_TIME", "16:00")).getTime();
            // A window that crosses midnight has its end moved forward one day; for 22:00 to 06:00
            // the end becomes 06:00 plus 86,400,000 ms, and a time before the begin, such as
            // 02:00, is moved forward the same day so it falls inside.
            if (endTime < beginTime) {
                endTime += 60 * 60 * 24 * 1000;
                if (time < beginTime) time += 60 * 60 * 24 * 1000;
            }
            if (beginTime <= time && time <= endTime) {
                return true;
            }
        }
        return false;
    }

    public void setAlarmTime(Context context, String action) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NEWAutoReceiver.class);
        intent.setAction(action);
        // Request code 1 plus FLAG_UPDATE_CURRENT reuses the matching PendingIntent, so scheduling
        // again replaces the pending alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The next broadcast fires 120,000 ms (two minutes) from now on the elapsed-time
            // clock, waking the device, and may fire while the device is idle in Doze.
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() +  120000, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below API 19 neither branch runs and no further alarm is set.
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() +  120000, sender);
        }

    }


    /**
     * Built with a callback but no Looper, so it binds to the looper of the thread that constructs
     * the receiver.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String json = (String) msg.obj;
            isAlarm=false;
            if (notificationManager != null) {
                // Earlier notifications are removed before the new reply is read, so only the
                // latest poll's alarms stay visible, and a failed poll leaves none.
                notificationManager.cancelAll();
            }
            if (json != null) {
                Gson gson = new Gson();
                BaseHttpResult<List<NEWRealTimeDataBean>> result;
                try {
                    result = gson.fromJson(json, new TypeToken<BaseHttpResult<List<NEWRealTimeDataBean>>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    // An error page or a reply of another form holds no alarms.
                    result = null;
                }
                // Every nesting level is null-checked because the reply, or any list in it, may be
                // absent.
                List<NEWRealTimeDataBean> datas = result != null ? result.getData() : null;

                if (datas != null) {
                    for (NEWRealTimeDataBean d : datas) {
                        if (d.getDataItem() != null) {
                            for (DataItemBean item : d.getDataItem()) {
                                if (item.getRegisterItem() != null) {
                                    for (RegisterItemBean r : item.getRegisterItem()) {
                                        // Only levels 1 and 4 notify; each matching register item
                                        // gets its own notification, titled with the device name.
                                        if (r.getAlarmLevel() == 1 || r.getAlarmLevel() == 4) {
                                            isAlarm = true;
                                            showNotification(d.getDeviceName(), d.getDeviceAddr(), r.getAlarmInfo());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
    });


    public void showNotification(String title, int deviceAddress, String info) {
        if (isAlarm) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists only updates its name, so repeating
                // this on each call still leaves a single channel.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID + "_id", "title", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(mChannel);
                if(isAlarm) {
                    // A tap opens the detail screen for this device with the stored token;
                    // CLEAR_TOP closes activities above an existing instance of it.
                    Intent intent = new Intent(context, NEWDeviceItemInfoActivity.class);
                    intent.putExtra("deviceAddr", deviceAddress);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("token", (String) SpUtils.get("userID", ""));
                    // The device address as request code keeps the PendingIntents of different
                    // devices apart, so each notification opens its own device.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, deviceAddress, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID + "_id")
                            .setSmallIcon(R.mipmap.logo)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setContentIntent(pendingIntent)
                            .setTicker(context.getString(R.string.alarm))
                            .setContentTitle(title)
                            .setShowWhen(true)
                            .setWhen(System.currentTimeMillis())
                            .setContentText(info)
                            .setGroupSummary(false)
                            .setGroup("group")
                            .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.bird))
                            .build();
                    // Removes the notification when tapped, as setAutoCancel does in the branch
                    // below.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(id, notification);
                }
                // The id wraps instead of overflowing: from 2147483646, ++id gives 2147483647, and
                // the remainder by Integer.MAX_VALUE gives 0.
                id = ++id % Integer.MAX_VALUE;
            } else if (isAlarm) {
                Intent intent = new Intent(context, NEWDeviceItemInfoActivity.class);
                intent.putExtra("deviceAddr", deviceAddress);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("token", (String) SpUtils.get("userID", ""));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, deviceAddress, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // This branch builds without a channel id for versions before Android 8.0; the
                // later setShowWhen(true) overrides the earlier false.
                Notification notification = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.logo)
                        .setShowWhen(false)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(pendingIntent)
                        .setTicker(context.getString(R.string.alarm))
                        .setContentTitle(title)
                        .setShowWhen(true)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentText(info)
                        .setGroupSummary(false)
                        .setGroup("group")
                        .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.bird))
                        .build();
                notificationManager.notify(id, notification);
                id = ++id % Integer.MAX_VALUE;
            }
        }
    }


    /**
     * Stops polling by cancelling a PendingIntent with the same receiver class, action and request
     * code 1 as setAlarmTime; the match succeeds only when action equals the string used there.
     */
    public static void cancelAlarmTimer(Context context, String action, int alarmId) {
        Intent intent = new Intent(context, NEWAutoReceiver.class);
        intent.setAction(action);
        PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

}
