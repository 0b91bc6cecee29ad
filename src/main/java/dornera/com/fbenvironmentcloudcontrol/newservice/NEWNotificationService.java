/*
 * Runs as a started service that, while alarm notifications are switched on and the time of day
 * lies inside the configured window, requests real-time device data over HTTP at most once a
 * minute. For each register in alarm it posts a notification. onStartCommand keeps the start
 * intent, whose extras supply the channel and notification texts, goes foreground on Android O and
 * later, and starts a polling thread. That thread's HTTP callbacks pass the reply body, or null on
 * failure, to a Handler, which parses it and calls showNotification for each alarming register.
 * The running flag, set in onCreate and cleared in onDestroy, bounds the thread's loop.
 */
package dornera.com.fbenvironmentcloudcontrol.newservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Date;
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

public class NEWNotificationService extends Service {
    /**
     * Polling thread started by onStartCommand; it is kept so a later start can interrupt it
     * before starting a new one.
     */
    private Thread timerTask;
    /**
     * Volatile because it is written on the main thread and read by the polling thread in its loop
     * condition.
     */
    private volatile boolean running = false;
    /**
     * Used only for the foreground channel and notification on Android O and later.
     */
    NotificationManager mNotificationManager;
    /**
     * Assigned only in showNotification, so until the first alarm it is null and the Handler skips
     * cancelAll.
     */
    NotificationManager notificationManager;
    Notification notificationgoing;
    /**
     * Notification id for the next alarm; starting at 3 and moving up after each alarm keeps
     * alarms apart from each other and from the foreground notification's id 1.
     */
    private int id = 0;
    /**
     * Time of the last request in epoch milliseconds; the starting value of 0 makes the first
     * in-window check send a request at once.
     */
    private long lastTime = 0;
    /**
     * Start intent; its "title", "running" and "alarm" extras name the channels and fill the
     * notification texts.
     */
    private Intent sIntent;
    private String CHANNEL_ID = "CLOUDCONTROL";

    private Date mDate = new Date();

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sIntent = intent;
        // Alarm ids restart at 3 on every start command.
        id = 3;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    sIntent.getStringExtra("title"), NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
            notificationgoing = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.logo)
                    .setShowWhen(true)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setShowWhen(true)
                    .setContentText(sIntent.getStringExtra("running"))
                    .build();
            // This assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
            notificationgoing.flags = Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.createNotificationChannel(channel);
            // Promotes the service to the foreground under notification id 1; before Android O the
            // service runs with no foreground notification.
            startForeground(1, notificationgoing);
        }
        // Timeouts of 30 seconds.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .build();
        // Each call to onStartCommand replaces the polling thread: the one before is interrupted
        // and ends at its next wait.
        if (timerTask != null) {
            timerTask.interrupt();
        }
        timerTask = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop checks the clock once a second until running is cleared in onDestroy.
                while (running) {
                    // lastTime moves only when a request is sent, so outside the window, or with
                    // alarms switched off, this check repeats every second, and the first second
                    // back inside the window sends a request at once.
                    if (System.currentTimeMillis() - lastTime >= 60 * 1000) {
                        if (isShow()) {
                            // Stamped before the call is queued, so a slow or failed request still
                            // waits the full minute before the next one.
                            lastTime = System.currentTimeMillis();
                            Request request = new Request.Builder()
                                    .url(ApiConfig.BASE_URL + "app/data/realTimeData")
                                    .addHeader("token", (String) SpUtils.get("userID", ""))
                                    .build();
                            // enqueue runs the call on OkHttp's threads, so the loop keeps
                            // ticking; replies reach notification code only through handler.
                            mOkHttpClient.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // A failure is sent as a null obj, which the Handler treats as
                                    // a reply with no alarms, after it has still cleared earlier
                                    // alarms.
                                    Message message = handler.obtainMessage();
                                    message.obj = null;
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The body is read whatever the status code; a reply that is
                                    // not the expected JSON is dropped by the Handler's parse.
                                    String data = response.body().string();
                                    Message message = handler.obtainMessage();
                                    message.obj = data;
                                    handler.sendMessage(message);
                                }
                            });
                        }
                    }
                    // An interrupt from a later onStartCommand ends this thread at once; otherwise
                    // it wakes each second and rechecks running.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        timerTask.start();
        // A restart after the process was killed gets the start intent again, whose extras the
        // notifications use.
        return START_REDELIVER_INTENT;
    }

    private OkHttpClient mOkHttpClient;
    private boolean isAlarm = false;
    /**
     * Created when the service object is built, so its messages run on that thread, the main
     * thread for a service, where all notification work then happens.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String result = (String) msg.obj;
            // Each reply starts fresh: isAlarm is cleared and the app's notifications are
            // cancelled, so alarms from an earlier reply do not linger.
            isAlarm = false;
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            if (result != null) {
                BaseHttpResult<List<NEWRealTimeDataBean>> data;
                try {
                    data = new Gson().fromJson(result, new TypeToken<BaseHttpResult<List<NEWRealTimeDataBean>>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    // An error page or a reply of another form holds no alarms.
                    data = null;
                }
                if (data != null && data.getData() != null) {
                    for (NEWRealTimeDataBean bean : data.getData()) {
                        if (bean.getDataItem() != null) {
                            for (DataItemBean d : bean.getDataItem()) {
                                if (d.getRegisterItem() != null) {
                                    for (RegisterItemBean register : d.getRegisterItem()) {
                                        // Only alarm levels 1 and 4 raise a notification, one for
                                        // each such register, titled with the device name. For
                                        // example, a device with registers at levels 1, 2 and 4
                                        // yields two notifications.
                                        if (register.getAlarmLevel() == 1 || register.getAlarmLevel() == 4) {
                                            isAlarm = true;
                                            showNotification(bean.getDeviceName(), bean.getDeviceAddr(), register.getAlarmInfo());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Posts one alarm notification whose tap opens NEWDeviceItemInfoActivity with the device
     * address and stored token. It does nothing unless the Handler has just set isAlarm.
     */
    public void showNotification(String title, int deviceAddr, String content) {
        if (isAlarm){
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Alarms get their own "_id" channel, apart from the foreground notification's.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID + "_id",
                        sIntent.getStringExtra("title"), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                if (isAlarm) {
                    Intent i = new Intent(this, NEWDeviceItemInfoActivity.class);
                    i.putExtra("deviceAddr", deviceAddr);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("token", (String) SpUtils.get("userID", ""));
                    // The device address as request code keeps each device's PendingIntent separate
                    // so FLAG_UPDATE_CURRENT does not overwrite another alarm's deviceAddr extra.

                    Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID + "_id")
                            .setSmallIcon(R.mipmap.logo)
                            .setShowWhen(false)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(PendingIntent.getActivity(this, deviceAddr, i, PendingIntent.FLAG_UPDATE_CURRENT))
                            .setTicker(sIntent.getStringExtra("alarm"))
                            .setContentTitle(title)
                            .setShowWhen(true)
                            .setWhen(System.currentTimeMillis())
                            .setContentText(content)
                            .setGroupSummary(false)
                            .setGroup("group")
                            .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bird))
                            .build();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(id, notification);
                }
                // Advances the id so the next alarm gets its own notification; for example, 3
                // becomes 4. At the top, Integer.MAX_VALUE - 1 becomes Integer.MAX_VALUE, which
                // the modulo turns into 0.
                id = (++id) % Integer.MAX_VALUE;
            } else {
                // Before Android O there are no channels, so the builder takes no channel id and
                // setAutoCancel provides the tap-to-dismiss behaviour.
                if (isAlarm) {
                    Intent i = new Intent(this, NEWDeviceItemInfoActivity.class);
                    i.putExtra("deviceAddr", deviceAddr);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("token", (String) SpUtils.get("userID", ""));
                    Notification notification =
                            new NotificationCompat.Builder(getApplicationContext())
                                    .setSmallIcon(R.mipmap.logo)
                                    .setShowWhen(false)
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setContentIntent(PendingIntent.getActivity(this, deviceAddr, i, PendingIntent.FLAG_UPDATE_CURRENT))
                                    .setTicker(sIntent.getStringExtra("alarm"))
                                    .setContentTitle(title)
                                    .setShowWhen(true)
                                    .setWhen(System.currentTimeMillis())
                                    .setAutoCancel(true)
                                    .setContentText(content)
                                    .setGroupSummary(false)
                                    .setGroup("group")
                                    .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bird))
                                    .build();
                    notificationManager.notify(id, notification);
                    id = (++id) % Integer.MAX_VALUE;
                }
            }
        }
    }

    /**
     * A poll may run only when the alarm-notification preference is on (default on) and the
     * current time lies between the stored begin and end times, both ends included. The current
     * time is formatted by DateUtil and then parsed by the same StringTime call as the stored
     * strings before the comparison. With the defaults 08:00 to 16:00, 07:59 gives false, while
     * 08:00 and 16:00 give true.
     */
    private boolean isShow() {
        if (((boolean) SpUtils.get("IS_OPEN_ALARM_NOTIFICATION", true))) {
            long currentTime = DateUtil.StringTime(DateUtil.formatTimeforMM(DateUtil.currentTimeMillisLong())).getTime();
            long begTime = DateUtil.StringTime(SpUtils.getString(SampleApplication.getmContext(), "NOTIFICATION_BEGIN_TIME", "08:00")).getTime();
            long endtime = DateUtil.StringTime(SpUtils.getString(SampleApplication.getmContext(), "NOTIFICATION_END_TIME", "16:00")).getTime();
            // The window crosses midnight when end is before begin. For example, 22:00 to 06:00
            // becomes 22:00 to 30:00, and a current time of 02:00 becomes 26:00, inside it.
            if (endtime < begTime) {
                endtime = endtime + 24 * 60 * 60 * 1000;
                if (currentTime < begTime) currentTime = currentTime + 24 * 60 * 60 * 1000;
            }
            if (begTime > currentTime || currentTime > endtime) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification. Clearing running lets the polling thread leave its
        // loop after its current one-second sleep.
        stopForeground(true);
        running = false;
    }

}
