/*
 * Drives the login screen through Robolectric against the server held by CloudTestBase, then
 * checks what the app keeps in SpUtils and the login name the server's token table holds for the
 * saved token. Most tests start from logIn, which types credentials, clicks login and builds the
 * main screen from the intent the login screen started. The alarm tests then fire the scheduled
 * alarm by hand and compare the posted notifications with what alarmingValues reads from the same
 * endpoint. SpUtils and the server state are the state these steps share, which is why several
 * tests wait or idle the main looper before reading them.
 */
package dornera.com.fbenvironmentcloudcontrol;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.activity.AppVersionActivity;
import dornera.com.fbenvironmentcloudcontrol.activity.CancelAccountActivity;
import dornera.com.fbenvironmentcloudcontrol.activity.LoginActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BaseHttpResult;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWMainActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.DataItemBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.RegisterItemBean;
import dornera.com.fbenvironmentcloudcontrol.newservice.NEWAutoReceiver;
import dornera.com.fbenvironmentcloudcontrol.newservice.NEWNotificationService;
import dornera.com.fbenvironmentcloudcontrol.util.ActivityCollector;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in, the trial login, the alarm notifications and the Me tab, from the login screen.
 */
public class LoginAndMeTest extends CloudTestBase {

    /**
     * The application Robolectric provides for the test; its package manager, system services and
     * shadow are read throughout.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts LoginActivity from the package's launch intent, as a launcher would, and setup takes
     * it through create, start and resume.
     */
    private LoginActivity openLogin() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /**
     * Returns the main screen built from the very intent the login screen started, so it sees
     * whatever extras the login screen put there.
     */
    private NEWMainActivity logIn(String account, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        LoginActivity login = controller.get();
        ((TextView) login.findViewById(R.id.edit_account)).setText(account);
        ((TextView) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Waiting until the screen finishes means the login reply has been acted on before the
        // started intent is read below.
        waitFor(login::isFinishing);
        // The login controller is destroyed before the main screen is built, so only the main
        // screen stays live for the rest of the test.
        controller.destroy();
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(NEWMainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(NEWMainActivity.class, main).setup().get();
    }

    private static String loginNameOfStoredToken() {
        synchronized (server.state) {
            // Reads under server.state's lock; if no token matches the saved userID, get gives
            // null and the field read throws NullPointerException, failing the test.
            return server.state.tokens.get((String) SpUtils.get("userID", "")).loginName;
        }
    }

    @Test
    public void logInStoresTheSessionAndOpensTheMainScreen() {
        logIn("demo", "123456");

        assertEquals("demo", loginNameOfStoredToken());
        // expired_date is compared with seconds since the epoch, so it is kept in seconds and must
        // lie more than 600 s (ten minutes) ahead.
        assertTrue((long) SpUtils.get("expired_date", 0L) > System.currentTimeMillis() / 1000 + 600);
        assertEquals("demo", SpUtils.get("account", ""));
        assertEquals("123456", SpUtils.get("password", ""));
        assertEquals("demo", SpUtils.get("userName", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = openLogin();
        ((TextView) login.findViewById(R.id.edit_account)).setText("demo");
        ((TextView) login.findViewById(R.id.edit_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A failed login shows a toast rather than leaving the screen, so the test waits for any
        // toast to appear.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // No session was saved: userID is still at its default, the empty string.
        assertEquals("", SpUtils.get("userID", ""));
    }

    @Test
    public void trialLoginOpensTheMainScreenWithoutAnAccount() {
        // An account is saved first so the test can show that trial login clears it.
        SpUtils.put("account", "demo");
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_trial).performClick();
        waitFor(login::isFinishing);

        assertEquals(NEWMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The saved token belongs to the server's guest login, so the trial path also opens a
        // server session.
        assertEquals("guest", loginNameOfStoredToken());
        assertEquals("", SpUtils.get("account", ""));
    }

    /** The registers at alarm level 1 or 4, as "device name / alarm text", from the server. */
    private static List<String> alarmingValues() throws Exception {
        // Asks the endpoint directly, with the saved token in the token header; the later tests
        // replace this endpoint's replies through replyNext.
        String json = new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + "app/data/realTimeData")
                .header("token", (String) SpUtils.get("userID", "")).build()).execute().body().string();
        // The anonymous TypeToken keeps the generic type, so Gson builds a list of
        // NEWRealTimeDataBean inside the BaseHttpResult.
        BaseHttpResult<List<NEWRealTimeDataBean>> result = new Gson().fromJson(json,
                new TypeToken<BaseHttpResult<List<NEWRealTimeDataBean>>>() {}.getType());
        List<String> values = new ArrayList<>();
        for (NEWRealTimeDataBean device : result.getData()) {
            for (DataItemBean item : device.getDataItem()) {
                for (RegisterItemBean r : item.getRegisterItem()) {
                    // Only levels 1 and 4 count, kept in device, item, register order, which is
                    // the order the test compares the posted notifications in.
                    if (r.getAlarmLevel() == 1 || r.getAlarmLevel() == 4) {
                        values.add(device.getDeviceName() + " / " + r.getAlarmInfo());
                    }
                }
            }
        }
        return values;
    }

    /**
     * Fires the alarm that the main screen scheduled as the system does: a new receiver for the
     * broadcast (Robolectric's own instance of it is built before the application starts).
     */
    private void fireScheduledAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Takes the next scheduled alarm; if none is scheduled this throws NullPointerException,
        // so a login or an earlier firing must have scheduled one.
        PendingIntent operation = alarms.getNextScheduledAlarm().operation;
        // Clearing the schedule means a later getNextScheduledAlarm sees only what this firing
        // schedules, which is how the tests check for the next poll.
        alarms.getScheduledAlarms().clear();
        // The PendingIntent's saved intent goes straight to the new receiver, called on the test
        // thread.
        new NEWAutoReceiver().onReceive(app, shadowOf(operation).getSavedIntent());
    }

    @Test
    public void alarmingValuesArePostedInsideTheWindowAndOpenTheirDevice() throws Exception {
        logIn("demo", "123456");
        // A window from 00:00 to 23:59 holds the current time for every minute but the day's last.
        SpUtils.put("NOTIFICATION_BEGIN_TIME", "00:00");
        SpUtils.put("NOTIFICATION_END_TIME", "23:59");
        List<String> expected = alarmingValues();
        // Guards against passing with nothing to compare.
        assertFalse(expected.isEmpty());

        fireScheduledAlarm();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting finishes after onReceive returns, so the test waits for the count to reach the
        // expected size.
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == expected.size());

        List<String> posted = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Title and text are joined as alarmingValues formats them, so the two lists compare
            // directly, order included.
            posted.add(n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
        }
        assertEquals(expected, posted);
        // Firing the alarm schedules the next one, which the clear in fireScheduledAlarm makes
        // visible here.
        assertTrue("the next poll is scheduled", shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null);

        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(NEWDeviceItemInfoActivity.class.getName(), open.getComponent().getClassName());
        // The first notification opens the detail screen with the deviceAddr of its device.
        assertEquals(40001001, open.getIntExtra("deviceAddr", 0));
        NEWDeviceItemInfoActivity detail = Robolectric.buildActivity(NEWDeviceItemInfoActivity.class, open).setup().get();
        TextView name = detail.findViewById(R.id.tv_device_name);
        // The detail screen fills in its device name from the server, so the test waits until the
        // expected name shows.
        waitFor(() -> "1号冷库".contentEquals(name.getText()));
    }

    @Test
    public void nothingIsPostedOutsideTheWindowOrWithNotificationsOff() throws Exception {
        logIn("demo", "123456");
        // Begin and end are both an hour ahead, a one-minute window that excludes now; at 10:15
        // both are 11:15.
        String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(System.currentTimeMillis() + 3600000));
        SpUtils.put("NOTIFICATION_BEGIN_TIME", now);
        SpUtils.put("NOTIFICATION_END_TIME", now);
        fireScheduledAlarm();
        // The receiver reads the settings on its own thread: let it finish before changing them.
        Thread.sleep(1000);
        // The second firing has a full window but notifications turned off, so it must post
        // nothing either.
        SpUtils.put("NOTIFICATION_BEGIN_TIME", "00:00");
        SpUtils.put("NOTIFICATION_END_TIME", "23:59");
        SpUtils.put("IS_OPEN_ALARM_NOTIFICATION", false);
        fireScheduledAlarm();

        Thread.sleep(1000);
        // After the pause, idling the main looper runs anything the receiver posted to it before
        // the count is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    private static String inMinutes(int minutes) {
        // The long factor keeps minutes * 60000 from overflowing int; a negative count gives an
        // earlier time, so at 10:15 inMinutes(2) is 10:17 and inMinutes(-1) is 10:14.
        return new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(System.currentTimeMillis() + minutes * 60000L));
    }

    @Test
    public void aWindowAcrossMidnightPostsWhenItsPartAfterMidnightHoldsTheTime() throws Exception {
        logIn("demo", "123456");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both windows begin two minutes on and end before it, so they cross midnight.
        SpUtils.put("NOTIFICATION_BEGIN_TIME", inMinutes(2));
        // At 10:15 this window runs 10:17 to 10:14; now is after its end and before its begin, so
        // it lies outside and nothing is posted.
        SpUtils.put("NOTIFICATION_END_TIME", inMinutes(-1));
        fireScheduledAlarm();
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // The end moves to 10:16, so 10:15 now falls in the window's part after midnight and the
        // poll posts.
        SpUtils.put("NOTIFICATION_END_TIME", inMinutes(1));
        int expected = alarmingValues().size();
        fireScheduledAlarm();
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == expected);
    }

    /**
     * An HTML page in place of JSON, as a gateway error would return.
     */
    private static final String BAD_GATEWAY = "<html><body>502 Bad Gateway</body></html>";

    @Test
    public void anErrorPageOrAnEmptyReplyPostsNothingAndTheNextPollPostsAgain() throws Exception {
        logIn("demo", "123456");
        SpUtils.put("NOTIFICATION_BEGIN_TIME", "00:00");
        SpUtils.put("NOTIFICATION_END_TIME", "23:59");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two replies are queued for the endpoint, a 502 HTML page and then an empty 200 body,
        // neither of which parses as the expected JSON.
        server.replyNext("app/data/realTimeData", 1, 502, "text/html", BAD_GATEWAY);
        server.replyNext("app/data/realTimeData", 1, 200, "application/json", "");
        // Each of the two polls uses up one queued reply and must post nothing.
        for (int poll = 0; poll < 2; poll++) {
            fireScheduledAlarm();
            Thread.sleep(1000);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(0, shadowOf(manager).getAllNotifications().size());
        }
        // With the queue used up the endpoint answers with real data again, and the third poll
        // posts one notification per alarming register.
        int expected = alarmingValues().size();
        fireScheduledAlarm();
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == expected);
    }

    /** The service's polling threads that are alive. */
    private static long pollingThreads() {
        // Counts live threads with at least one stack frame in a nested or anonymous class of
        // NEWNotificationService, whose names start with its name plus "$".
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().isAlive() && Arrays.stream(e.getValue())
                .anyMatch(f -> f.getClassName().startsWith(NEWNotificationService.class.getName() + "$"))).count();
    }

    @Test
    public void theServiceStartedAgainKeepsOnePollingThreadAndSurvivesAnErrorPage() throws Exception {
        // The session comes from loginAs rather than the login screen, since this test builds the
        // service on its own.
        loginAs("demo", "123456");
        SpUtils.put("NOTIFICATION_BEGIN_TIME", "00:00");
        SpUtils.put("NOTIFICATION_END_TIME", "23:59");
        // The start intent carries the same title extra the Me tab's switch sends.
        Intent start = new Intent(app, NEWNotificationService.class)
                .putExtra("title", app.getString(R.string.app_name)).putExtra("running", "running");
        // Only create runs here, so the 502 reply is queued before the first start command begins
        // polling.
        ServiceController<NEWNotificationService> service = Robolectric.buildService(NEWNotificationService.class, start).create();
        server.replyNext("app/data/realTimeData", 1, 502, "text/html", BAD_GATEWAY);
        service.startCommand(0, 1);
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The system gets the start intent back when it restarts the service.
        assertEquals(Service.START_REDELIVER_INTENT, service.get().onStartCommand(start, 0, 2));
        // Gives the second start time to begin any thread it would start before the threads are
        // counted.
        Thread.sleep(1500);
        try {
            // After two starts and an error page there is exactly one polling thread: the second
            // start adds none and the first survived the 502.
            assertEquals(1, pollingThreads());
        } finally {
            // Destroying in finally stops the service even when the count is wrong.
            service.destroy();
        }
    }

    @Test
    public void meTabSetsNotificationsOpensItsPagesAndLogsOut() {
        NEWMainActivity main = logIn("demo", "123456");
        main.findViewById(R.id.ly_tab_menu_me).performClick();
        // Idling the main looper lets the tab click's fragment change complete before the name is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("demo", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());

        Switch notifications = main.findViewById(R.id.switch_alarm_notification);
        // The first click turns notifications off: false is saved and the service is stopped.
        notifications.performClick();
        assertFalse((boolean) SpUtils.get("IS_OPEN_ALARM_NOTIFICATION", true));
        assertEquals(NEWNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The second click turns them on again and starts the service with the app name as its
        // title.
        notifications.performClick();
        assertTrue((boolean) SpUtils.get("IS_OPEN_ALARM_NOTIFICATION", false));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NEWNotificationService.class.getName(), service.getComponent().getClassName());
        assertEquals(app.getString(R.string.app_name), service.getStringExtra("title"));

        main.findViewById(R.id.tv_begin_time).performClick();
        // Clicking the begin time opens a TimePickerDialog, the latest dialog shown.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 7 and 30 are saved and shown zero-padded as "07:30".
        assertEquals("07:30", SpUtils.getString(app, "NOTIFICATION_BEGIN_TIME", ""));
        assertEquals("07:30", ((TextView) main.findViewById(R.id.tv_begin_time)).getText().toString());

        main.findViewById(R.id.tv_app_version).performClick();
        Intent version = shadowOf(main).getNextStartedActivity();
        assertEquals(AppVersionActivity.class.getName(), version.getComponent().getClassName());
        Activity versionPage = Robolectric.buildActivity(AppVersionActivity.class, version).setup().get();
        assertEquals("1.0.4", ((TextView) versionPage.findViewById(R.id.tv_version)).getText().toString());
        versionPage.findViewById(R.id.img_back).performClick();
        // The back image finishes the version page.
        assertTrue(versionPage.isFinishing());
        main.findViewById(R.id.tv_cancel_account).performClick();
        assertEquals(CancelAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logout clears userID, cancels the scheduled alarm, finishes every activity
        // ActivityCollector holds and starts the login screen.
        main.findViewById(R.id.tv_logout).performClick();
        assertEquals("", SpUtils.get("userID", ""));
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertTrue(main.isFinishing());
        assertTrue(ActivityCollector.activities.isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
