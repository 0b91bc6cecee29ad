/*
 * Opens NEWMainActivity with a session from loginAs and checks tab switching, leaving with a
 * double Back, the totals sheet, an ended session and the message tab's entries. The totals and
 * the filtered monitor list are checked against data fetched directly through NEWMonitorModel by
 * realtime. openMain first waits clear of a sample time, so that the screen and the direct fetch
 * read the same readings. Several helpers are static and package-private, so other tests in the
 * package can use them, and close tears down whatever screen a test opened.
 */
package dornera.com.fbenvironmentcloudcontrol;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceListActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWMainActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWMonitorModel;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen against the cloud server stand-in: its tabs, the device totals of the middle
 * tab, the message tab and leaving with Back.
 */
public class MainScreenTest extends CloudTestBase {
    /**
     * Controller of the screen the test opened, kept so close can tear it down; it stays null when
     * a test builds nothing.
     */
    private ActivityController<NEWMainActivity> main;

    /**
     * The server's readings change only when a device takes a sample, every 5 minutes or a
     * multiple of it; a test keeps clear of that moment so the screen and the server agree.
     */
    static void clearOfASample() {
        // Milliseconds until the next multiple of five minutes since the epoch; at 12:04:50 that
        // is 10 000 ms, under 20 s, so the thread sleeps 11 s to 12:05:01.
        long left = 300_000 - System.currentTimeMillis() % 300_000;
        if (left < 20_000) {
            try {
                Thread.sleep(left + 1000);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the main screen as the login screen does once the user is in. */
    static ActivityController<NEWMainActivity> openMain() {
        clearOfASample();
        loginAs("demo", "123456");
        // Built from a plain intent with no extras, so the screen has only what loginAs saved to
        // go on.
        return Robolectric.buildActivity(NEWMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NEWMainActivity.class)).setup();
    }

    private NEWMainActivity open() {
        main = openMain();
        return main.get();
    }

    /** Destroying the screen stops the tabs' 60 s polls. */
    @After
    public void close() {
        // Runs pause, stop and destroy in lifecycle order; a test that built nothing leaves main
        // null and is skipped.
        if (main != null) main.pause().stop().destroy();
    }

    static List<NEWRealTimeDataBean> realtime() {
        List<NEWRealTimeDataBean> data = new ArrayList<>();
        // The list is filled from the success callback; a failure reply throws AssertionError with
        // the server's text.
        new NEWMonitorModel().getDeviceRealTimeData(new NEWMonitorModel.DeviceRealTimeDataInfoHint() {
            @Override
            public void successInfo(List<NEWRealTimeDataBean> list) {
                data.addAll(list);
            }

            @Override
            public void failInfo(String errorInfo) {
                throw new AssertionError(errorInfo);
            }
        });
        // Returns only once the list has data, so a server with no devices would never satisfy
        // this wait.
        waitFor(() -> !data.isEmpty());
        return data;
    }

    /** Waits for the screen to show what is expected, then compares (so a failure shows both). */
    static void await(String expected, Supplier<String> shown) {
        try {
            waitFor(() -> expected.equals(shown.get()));
        } catch (AssertionError e) {
            // On timeout the shown text is read once more, so the failure reports both strings.
            assertEquals(expected, shown.get());
        }
    }

    /** Lays the view out at 1080 x height px, so a list holds a row for each of its items. */
    static <T extends View> T laidOut(T view, int height) {
        // Exact measure specs force the size whatever the view asks for; 1080 px wide, and height
        // as given.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    /** The device names the monitor list shows, in order. */
    static String monitorNames(NEWMainActivity a) {
        // An 8000 px height gives the RecyclerView room to lay out a row for every device.
        RecyclerView list = laidOut(a.findViewById(R.id.recyclerView), 8000);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            // Rows without a tv_title are skipped; names are joined with single spaces.
            if (title != null) s.append(s.length() == 0 ? "" : " ").append(title.getText());
        }
        return s.toString();
    }

    /** The visible tab's fragment and the highlighted tab. */
    private static String shownTab(NEWMainActivity a) {
        // Idling first lets pending fragment transactions finish, so the visible fragment is
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder s = new StringBuilder();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Appends the class name of each added fragment that is not hidden, then the label of
            // each selected tab.
            if (f.isAdded() && !f.isHidden()) s.append(f.getClass().getSimpleName());
        }
        for (int id : new int[]{R.id.tab_menu_monitoring, R.id.tab_menu_map, R.id.tab_menu_message, R.id.tab_menu_me}) {
            TextView tab = a.findViewById(id);
            if (tab.isSelected()) s.append(" ").append(tab.getText());
        }
        return s.toString();
    }

    @Test
    public void tabsSwitchTheContentAndBackTwiceLeaves() {
        NEWMainActivity a = open();
        assertEquals("NEWMonitorFragment 监控", shownTab(a));
        a.findViewById(R.id.ly_tab_menu_map).performClick();
        assertEquals("NEWMapFragment 地图", shownTab(a));
        a.findViewById(R.id.ly_tab_menu_message).performClick();
        assertEquals("NEWMessageNewUIFragment 消息", shownTab(a));
        a.findViewById(R.id.ly_tab_menu_me).performClick();
        assertEquals("MeFragment 我的", shownTab(a));
        a.findViewById(R.id.ly_tab_menu_monitoring).performClick();
        assertEquals("NEWMonitorFragment 监控", shownTab(a));

        // The first Back only shows a toast and keeps the screen; the second finishes it.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void totalsShowTheServersCountsAndOneOfThemFiltersTheMonitorList() {
        NEWMainActivity a = open();
        a.findViewById(R.id.ly_tab_menu_map).performClick();
        a.findViewById(R.id.ly_tab_menu_action).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        List<NEWRealTimeDataBean> devices = realtime();
        // Status 2 counts as alarming and 0 as offline; for 10 devices with 2 alarming and 3
        // offline the sheet must read "2 3 7 10 ".
        long alarming = devices.stream().filter(d -> d.getStatus() == 2).count();
        long offline = devices.stream().filter(d -> d.getStatus() == 0).count();
        StringBuilder counts = new StringBuilder();
        for (int id : new int[]{R.id.tv_alarm_count, R.id.tv_inline_count, R.id.tv_online_count, R.id.all_count}) {
            counts.append(((TextView) sheet.findViewById(id)).getText()).append(" ");
        }
        assertEquals(alarming + " " + offline + " " + (devices.size() - offline) + " " + devices.size() + " ", counts.toString());

        // The offline entry switches to the monitor tab and limits its list to status-0 devices,
        // in the server's order.
        sheet.findViewById(R.id.layout_offline).performClick();
        assertEquals("NEWMonitorFragment 监控", shownTab(a));
        StringBuilder names = new StringBuilder();
        devices.stream().filter(d -> d.getStatus() == 0).forEach(d -> names.append(names.length() == 0 ? "" : " ").append(d.getDeviceName()));
        await(names.toString(), () -> monitorNames(a));
    }

    @Test
    public void anEndedSessionShowsTheServersMessageAndAnEmptyList() {
        loginAs("demo", "123456");
        // A token the server rejects, with an expiry far off so the app still sends it.
        SpUtils.put("userID", "ended");
        SpUtils.put("expired_date", Long.MAX_VALUE);
        main = Robolectric.buildActivity(NEWMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NEWMainActivity.class)).setup();
        NEWMainActivity a = main.get();
        String ended = "token 无效或已过期，请重新登录";
        waitFor(() -> ended.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", monitorNames(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());

        // Resetting the toasts makes the next wait see a fresh message, not the first one.
        ShadowToast.reset();
        a.findViewById(R.id.ly_tab_menu_action).performClick();
        waitFor(() -> ended.equals(ShadowToast.getTextOfLatestToast()));
        // With the session ended no totals sheet opens.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAlarmEntryOpensTheDeviceListAndTheOthersAreNotOpenYet() {
        NEWMainActivity a = open();
        a.findViewById(R.id.ly_tab_menu_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each of these four entries shows the same toast and starts no screen.
        for (int id : new int[]{R.id.layout_offline, R.id.layout_trouble, R.id.layout_other, R.id.layout_app}) {
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(a).getNextStartedActivity());
        }
        // Only the alarm entry opens a screen, the device list.
        a.findViewById(R.id.layout_alarm).performClick();
        assertEquals(NEWDeviceListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
