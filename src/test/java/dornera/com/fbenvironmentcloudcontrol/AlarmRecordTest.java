/*
 * Drives the alarm record screen through Robolectric against the cloud server that CloudTestBase
 * starts. Each test logs in and snapshots the server's alarm list, together with each alarm's
 * handling fields. It then reaches the records screen by tapping a device row, picks the range and
 * the factor through the screen's own dialog and popup, and compares the list with the server's
 * state. The @After method puts the same Alarm objects back in their order and resets their
 * handling fields, so deletes and handles do not carry over into other tests sharing the server.
 */
package dornera.com.fbenvironmentcloudcontrol;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cloudserver.State.Alarm;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWAlarmRecordActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceListActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWHandleAlarmRecordActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWAlarmInfo;
import dornera.com.fbenvironmentcloudcontrol.view.SelectHhmmDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarm records of a device: opened from the device list, filtered by time range and factor,
 * deleted and handled, against the cloud server stand-in.
 */
public class AlarmRecordTest extends CloudTestBase {
    /**
     * The very Alarm objects the server held before the test, in the server's order;
     * restoreServerAlarms re-adds these references, not copies.
     */
    private final List<Alarm> seedAlarms = new ArrayList<>();
    /**
     * Index-aligned with seedAlarms and holding only the four handling fields; every other Alarm
     * field of a copy stays unset.
     */
    private final List<Alarm> seedCopies = new ArrayList<>();
    /**
     * Set by openRecordsOf; recordList, pickFactor and pickRange read it, so a test must open the
     * screen before calling them.
     */
    private NEWAlarmRecordActivity records;

    @Before
    public void keepServerAlarms() {
        // The session is stored first, because the device list and record screens request data
        // with it as soon as they start.
        loginAs("demo", "123456");
        synchronized (server.state) {
            for (Alarm a : server.state.alarms) {
                seedAlarms.add(a);
                // Handling changes the Alarm objects in place, so keeping references alone would
                // not preserve the values from before the test; the copy does.
                Alarm c = new Alarm();
                c.handled = a.handled;
                c.handleMsg = a.handleMsg;
                c.handleUser = a.handleUser;
                c.handleTime = a.handleTime;
                seedCopies.add(c);
            }
        }
    }

    /** Other tests share the server, so deleted and handled records are put back. */
    @After
    public void restoreServerAlarms() {
        synchronized (server.state) {
            // Clearing and re-adding restores both the membership and the order, including records
            // a test deleted from the server.
            server.state.alarms.clear();
            server.state.alarms.addAll(seedAlarms);
            for (int i = 0; i < seedAlarms.size(); i++) {
                Alarm a = seedAlarms.get(i), c = seedCopies.get(i);
                a.handled = c.handled;
                a.handleMsg = c.handleMsg;
                a.handleUser = c.handleUser;
                a.handleTime = c.handleTime;
            }
        }
    }

    /** Opens the device list and taps the device, as a user reaches the records screen. */
    private NEWAlarmRecordActivity openRecordsOf(String deviceName) {
        // setup() runs the activity through create, start and resume, so it begins loading its
        // devices.
        NEWDeviceListActivity list = Robolectric.buildActivity(NEWDeviceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NEWDeviceListActivity.class)).setup().get();
        RecyclerView devices = list.findViewById(R.id.recycle_list);
        // The rows arrive asynchronously from the server, so the looper is run until the device's
        // title appears.
        waitFor(() -> texts(devices, R.id.tv_device_title).contains(deviceName));
        row(devices, texts(devices, R.id.tv_device_title).indexOf(deviceName)).performClick();
        // getNextStartedActivity consumes the intent, and it must target the record screen for the
        // tap to count.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(NEWAlarmRecordActivity.class.getName(), started.getComponent().getClassName());
        records = Robolectric.buildActivity(NEWAlarmRecordActivity.class, started).setup().get();
        // The record screen shows a loading dialog while it fetches; waiting for it to close means
        // the first answer has been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return records;
    }

    /**
     * Measures and lays the list out at a fixed 1080×4000, so the RecyclerView attaches row views
     * without a window; it is called again before each read so that adapter changes get new
     * children.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(i);
    }

    /** The text of view id in every row of the list. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // The condition re-lays out the list before each pass; when there is no first row the loop
        // never runs and the result is empty.
        for (int i = 0; row(list, 0) != null && i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private RecyclerView recordList() {
        return records.findViewById(R.id.recy_push_message);
    }

    /** Picks the factor in the popup, by its "node_name" label. */
    private void pickFactor(String label) {
        // Tapping the factor field opens the popup, found as the application's latest popup
        // window.
        records.findViewById(R.id.tv_select_factor).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView factors = popup.getContentView().findViewById(R.id.pop_list);
        // The row is chosen by the position of its label among the popup's row titles.
        row(factors, texts(factors, R.id.tv_device_node_title).indexOf(label)).performClick();
        assertFalse(popup.isShowing());
    }

    /** Sets the picker's wheels to the range and confirms; the wheels rest where a fling would end. */
    private SelectHhmmDialog pickRange(Calendar from, Calendar to) {
        records.findViewById(R.id.tv_select_data).performClick();
        SelectHhmmDialog dialog = (SelectHhmmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The wheels are set directly from strings in wheelText's format instead of by scrolling
        // them.
        dialog.setData(wheelText(from), wheelText(to));
        dialog.findViewById(R.id.bt_confirm).performClick();
        return dialog;
    }

    /**
     * Calendar months count from 0, hence the +1; fields are not zero-padded, so hour 9 and minute
     * 7 give "…:9:7".
     */
    private static String wheelText(Calendar c) {
        return c.get(Calendar.YEAR) + ":" + (c.get(Calendar.MONTH) + 1) + ":" + c.get(Calendar.DAY_OF_MONTH)
                + ":" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }

    private static Calendar hoursFromNow(int hours) {
        // Calendar.add rolls over days and months, so a negative hour count can land on an earlier
        // date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c;
    }

    /** Shows the records of the last three days and waits for the list. */
    private void showLastDays(int count) {
        // The range runs from 72 hours back to one hour ahead, so records up to the present fall
        // inside it.
        pickRange(hoursFromNow(-72), hoursFromNow(1));
        // Both the expected row count and the closed loading dialog are required, so the list is
        // not read mid-load.
        waitFor(() -> recordList().getAdapter().getItemCount() == count && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A finger pulls the list down and lets go. */
    static void pullDown(View layout) {
        // All events share one down time; MOVE events are offset by their y value, so each step
        // also advances the clock.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Fifteen moves of 40 px, from 40 to 600, followed by the release at 600 after 700 ms.
        for (int y = 40; y <= 600; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // Advancing the main looper clock by a second runs the refresh layout's scheduled work
        // after the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the server's own object, so later reads see changes the app makes; gives null when
     * no record id matches.
     */
    private Alarm serverAlarm(String recordId) {
        synchronized (server.state) {
            for (Alarm a : server.state.alarms) {
                if (a.recordId.equals(recordId)) {
                    return a;
                }
            }
            return null;
        }
    }

    @Test
    public void deviceListOpensRecordsFilteredByRangeAndFactor() {
        openRecordsOf("1号冷库");
        assertEquals("1号冷库", ((TextView) records.findViewById(R.id.tv_device_name)).getText().toString());

        // A range that ends before it begins is refused and the picker stays open.
        SelectHhmmDialog dialog = pickRange(hoursFromNow(-1), hoursFromNow(-5));
        assertTrue(dialog.isShowing());
        // The error text sits in a newer dialog on top of the picker, which is why the latest
        // dialog is read.
        assertEquals("结束时间必须大于开始时间",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sweet_content)).getText().toString());
        // No range has been accepted yet, so nothing is loaded.
        assertEquals(0, recordList().getAdapter().getItemCount());

        pickFactor("1_温度");
        assertEquals("1_温度", ((TextView) records.findViewById(R.id.tv_select_factor)).getText().toString());
        showLastDays(3);
        List<Alarm> expected = new ArrayList<>();
        synchronized (server.state) {
            for (Alarm a : server.state.alarms) {
                // The expected rows are this factor id's alarms, built in reverse so the newest
                // comes first as the list shows them.
                if (a.factorId.equals("40001001_1_1")) {
                    expected.add(0, a);  // seeded oldest first
                }
            }
        }
        assertEquals(3, expected.size());
        RecyclerView list = recordList();
        for (int i = 0; i < 3; i++) {
            assertEquals(expected.get(i).dataText, texts(list, R.id.tv_alarm_content).get(i));
            assertEquals("温度", texts(list, R.id.tv_factor_name).get(i));
            // A handled alarm must show 已处理 and an unhandled one 待处理.
            assertEquals(expected.get(i).handled ? "已处理" : "待处理", texts(list, R.id.tv_push_handle_flag).get(i));
        }
        assertTrue(texts(list, R.id.tv_push_time).get(0).startsWith("报警时间:"));
        assertTrue(texts(list, R.id.tv_handle_time).get(1).startsWith("处理时间:"));

        // Pull to refresh shows what the server holds now.
        synchronized (server.state) {
            // The server record changes behind the screen's back; only a refresh can bring it onto
            // the list.
            expected.get(0).handled = true;
            expected.get(0).handleTime = System.currentTimeMillis();
        }
        pullDown(records.findViewById(R.id.refreshLayout));
        waitFor(() -> texts(list, R.id.tv_push_handle_flag).get(0).equals("已处理"));

        // Picking 0_ALL drops the factor filter, so all four records of the range come back.
        pickFactor("0_ALL");
        showLastDays(4);
    }

    @Test
    public void selectedRecordsAreDeletedAfterConfirmation() {
        openRecordsOf("1号冷库");
        showLastDays(4);
        RecyclerView list = recordList();

        // Confirming with nothing selected sends nothing.
        records.findViewById(R.id.tv_del_action).performClick();
        // Pressing delete always asks for confirmation first, even with no row checked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sweet_confirm).performClick();
        assertFalse(confirm.isShowing());
        synchronized (server.state) {
            // An unchanged count shows no delete request reached the server.
            assertEquals(seedAlarms.size(), server.state.alarms.size());
        }

        // Each checkbox click toggles its row; rows 0 and 2 are checked here.
        row(list, 0).findViewById(R.id.checkbox_view).performClick();
        row(list, 2).findViewById(R.id.checkbox_view).performClick();
        assertTrue(row(list, 2).findViewById(R.id.checkbox_view).isSelected());
        List<String> kept = texts(list, R.id.tv_alarm_content);
        // texts returns a fresh list, so removing from it is harmless; with [a, b, c, d],
        // remove(0) gives a and leaves [b, c, d], then remove(1) gives c and leaves [b, d], the
        // rows that should remain.
        String first = kept.remove(0), third = kept.remove(1);
        records.findViewById(R.id.tv_del_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        assertEquals(kept, texts(list, R.id.tv_alarm_content));
        synchronized (server.state) {
            assertEquals(seedAlarms.size() - 2, server.state.alarms.size());
            for (Alarm a : server.state.alarms) {
                assertFalse(a.dataText.equals(first) || a.dataText.equals(third));
            }
        }
    }

    @Test
    public void selectedRecordsAreHandledWithTheNote() {
        openRecordsOf("1号冷库");
        showLastDays(4);
        RecyclerView list = recordList();

        // Select-all checks every row, shown by the fourth row's checkbox.
        records.findViewById(R.id.img_select_all).performClick();
        assertTrue(row(list, 3).findViewById(R.id.checkbox_view).isSelected());
        records.findViewById(R.id.tv_handle_action).performClick();
        // The handle screen receives the chosen record ids joined by commas under "ids".
        Intent started = shadowOf(records).getNextStartedActivity();
        NEWHandleAlarmRecordActivity handle = Robolectric.buildActivity(NEWHandleAlarmRecordActivity.class, started).setup().get();
        ((EditText) handle.findViewById(R.id.edit_content)).setText(" 已派人检修 ");
        handle.findViewById(R.id.btn_submit).performClick();
        // The handle screen finishes only after the server has answered the submit.
        waitFor(handle::isFinishing);

        long now = System.currentTimeMillis();
        for (String id : started.getStringExtra("ids").split(",")) {
            Alarm a = serverAlarm(id);
            assertTrue(a.handled);
            // Alarms already handled before the test are only checked for the flag; the others
            // must carry the new note, user and time.
            if (!seedCopies.get(seedAlarms.indexOf(a)).handled) {
                // The typed note had surrounding spaces; the server is expected to hold it without
                // them.
                assertEquals("已派人检修", a.handleMsg);
                assertEquals("demo", a.handleUser);
                assertTrue(now - a.handleTime < 60000);
            }
        }
        // Robolectric does not pass the handle screen's result back by itself, so it is delivered
        // to the records screen here.
        shadowOf(records).receiveResult(started, shadowOf(handle).getResultCode(), null);
        waitFor(() -> !texts(list, R.id.tv_push_handle_flag).contains("待处理"));
        // Handling keeps the rows; all four are still listed, none of them pending.
        assertEquals(4, texts(list, R.id.tv_push_handle_flag).size());
    }

    @Test
    public void recordHandledFromItsOwnActionNeedsANote() {
        openRecordsOf("1号冷库");
        showLastDays(4);
        RecyclerView list = recordList();
        // The first row still pending; its flag label is what opens the handle screen for that
        // single record.
        int unhandled = texts(list, R.id.tv_push_handle_flag).indexOf("待处理");
        row(list, unhandled).findViewById(R.id.tv_push_handle_flag).performClick();
        Intent started = shadowOf(records).getNextStartedActivity();
        // The record id comes from the alarm info passed to the handle screen, and the lookup
        // returns the server's own object.
        Alarm alarm = serverAlarm(((NEWAlarmInfo) started.getSerializableExtra("newAlarmInfo")).getRecordId());
        NEWHandleAlarmRecordActivity handle = Robolectric.buildActivity(NEWHandleAlarmRecordActivity.class, started).setup().get();
        EditText note = handle.findViewById(R.id.edit_content);

        // A blank note sends nothing.
        note.setText("   ");
        handle.findViewById(R.id.btn_submit).performClick();
        // Idling once is enough here, because a blank note must produce no request at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(handle.isFinishing());
        assertFalse(alarm.handled);

        note.setText("已复位");
        handle.findViewById(R.id.btn_submit).performClick();
        waitFor(handle::isFinishing);
        synchronized (server.state) {
            assertTrue(alarm.handled);
            assertEquals("已复位", alarm.handleMsg);
        }
    }
}
