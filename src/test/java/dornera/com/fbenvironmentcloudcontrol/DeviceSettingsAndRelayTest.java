/*
 * Drives three screens through Robolectric against an in-process server whose `state` object the
 * tests read and change under its own lock: the device settings form, the factor settings form and
 * the relay switch list. Each test logs in, builds the activity from an Intent carrying a listed
 * device, a factor id or a device address, then types into views, clicks, and waits for the server
 * or the screen to reach the expected values. Before a test changes a server object, `keep`
 * snapshots that object's public fields, and `restoreServer` writes them back after every test, so
 * later tests start from the same data. The device list and real-time data are fetched through
 * model callbacks into local lists that `waitFor` polls.
 */
package dornera.com.fbenvironmentcloudcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import cloudserver.State;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceFactorItemConfigInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemConfigInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceRelayControlActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.RegisterItemBean;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceListModel;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceRelayModel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device settings, factor settings and relay control against the cloud server stand-in.
 */
public class DeviceSettingsAndRelayTest extends CloudTestBase {

    /** Server objects a test changes, with a copy of their fields to put back afterwards. */
    private final Map<Object, Map<Field, Object>> saved = new IdentityHashMap<>();

    /**
     * Snapshots every public field of the object, inherited ones included, because `getFields`
     * returns only public members. JUnit builds a new test instance per test method, so `saved`
     * starts empty each time. Keeping the same object twice replaces the first snapshot with the
     * later one.
     */
    private void keep(Object o) throws IllegalAccessException {
        Map<Field, Object> fields = new HashMap<>();
        for (Field f : o.getClass().getFields()) fields.put(f, f.get(o));
        saved.put(o, fields);
    }

    /**
     * Runs after each test, whether it passed or failed, and puts the kept field values back into
     * the very same server objects, since `saved` compares keys by identity.
     */
    @After
    public void restoreServer() throws IllegalAccessException {
        // Holds the server's lock so that no request handled at the same time sees a half-restored
        // object.
        synchronized (server.state) {
            for (Map.Entry<Object, Map<Field, Object>> e : saved.entrySet())
                for (Map.Entry<Field, Object> f : e.getValue().entrySet()) f.getKey().set(e.getKey(), f.getValue());
        }
    }

    /**
     * Returns the view's current text as a String, whether it came from the layout, the activity
     * or `type`.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets text straight on the view, the way typing ends up. Any input filter on an EditText
     * still applies, which the device test relies on.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Fetches the device list through the same model the app uses and returns the bean with the
     * given address. The callback fills `devices` asynchronously, so the method polls until the
     * list is non-empty. If no device has that address, `get()` throws NoSuchElementException.
     */
    private static NewDeviceBean listedDevice(int addr) {
        List<NewDeviceBean> devices = new ArrayList<>();
        new NEWDeviceListModel().getDevices(new NEWDeviceListModel.DevicesInfoHint() {
            @Override
            public void successInfo(List<NewDeviceBean> list) {
                devices.addAll(list);
            }

            @Override
            public void failInfo(String errorInfo) {
                // An error reply fails the test instead of leaving `waitFor` polling on an empty
                // list.
                throw new AssertionError(errorInfo);
            }
        });
        waitFor(() -> !devices.isEmpty());
        return devices.stream().filter(d -> d.getDeviceAddr() == addr).findFirst().get();
    }

    private Activity deviceSettings() throws IllegalAccessException {
        loginAs("demo", "123456");
        synchronized (server.state) {
            keep(server.state.devices.get(40001002));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWDeviceItemConfigInfoActivity.class)
                .putExtra("device", listedDevice(40001002));
        return Robolectric.buildActivity(NEWDeviceItemConfigInfoActivity.class, intent).setup().get();
    }

    /**
     * The first block checks the form against the seeded server values. The second edits it,
     * saves, and checks both the server object and a fresh device list.
     */
    @Test
    public void deviceSettingsShowTheDeviceAndSaveToTheServer() throws Exception {
        Activity a = deviceSettings();
        assertEquals("2号冷库", text(a, R.id.edit_device_name_value));
        assertEquals("40001002", text(a, R.id.tv_device_address));
        assertEquals("10", text(a, R.id.tv_data_time_interval));
        assertEquals("30", text(a, R.id.tv_offline_time_interval));
        assertEquals("117.12/36.65", text(a, R.id.tv_device_location));
        assertTrue(((CompoundButton) a.findViewById(R.id.switch_for_alarm_record)).isChecked());
        assertFalse(((Checkable) a.findViewById(R.id.checkbox_offline)).isChecked());
        assertTrue(((Checkable) a.findViewById(R.id.checkbox_overrun)).isChecked());

        type(a, R.id.edit_device_name_value, " 2号冷库东 ");
        // With digits only kept, "1a5" is stored as 15, which the server check below expects as
        // `savedatainterval`.
        type(a, R.id.tv_data_time_interval, "1a5");  // the filter keeps digits only
        type(a, R.id.tv_offline_time_interval, "45");
        // The offline box starts unchecked and the overrun box checked. After this click both are
        // checked, and the server is expected to hold `alarmSwitch` 3.
        a.findViewById(R.id.checkbox_offline).performClick();
        // The alarm record switch starts on, so this click turns it off, and `alarmRecord` is
        // expected to be 0.
        a.findViewById(R.id.switch_for_alarm_record).performClick();
        a.findViewById(R.id.btn_save).performClick();
        // Save is asynchronous. The activity finishes only once the server has accepted the
        // change, so finishing marks the point where the server state can be read.
        waitFor(a::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            State.Device d = server.state.devices.get(40001002);
            // The leading and trailing spaces typed above are expected to be trimmed before
            // sending.
            assertEquals("2号冷库东", d.deviceName);
            assertEquals(15, d.savedatainterval);
            assertEquals(45, d.offlineinterval);
            assertEquals(3, d.alarmSwitch);
            assertEquals(0, d.alarmRecord);
        }
        NewDeviceBean listed = listedDevice(40001002);
        assertEquals("2号冷库东", listed.getDeviceName());
        assertEquals(15, listed.getSavedatainterval());
        assertEquals(3, listed.getAlarmSwitch());
    }

    /**
     * Blanks one required field at a time, with the others still valid, so each validation message
     * is tied to exactly one field.
     */
    @Test
    public void deviceSettingsWithAnEmptyFieldSendNothing() throws Exception {
        Activity a = deviceSettings();
        int[] fields = {R.id.edit_device_name_value, R.id.tv_data_time_interval, R.id.tv_offline_time_interval};
        String[] messages = {"设备名称不能为空", "数据存储间隔不能为空", "离线报警间隔不能为空"};
        for (int i = 0; i < fields.length; i++) {
            String before = text(a, fields[i]);
            // A single space counts as empty, so the check must trim before testing for emptiness.
            type(a, fields[i], " ");
            a.findViewById(R.id.btn_save).performClick();
            waitFor(() -> true);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // The original text goes back, so the next pass fails only on its own field.
            type(a, fields[i], before);
        }
        // No attempt may finish the activity or reach the server, so the name on the server is
        // still the seeded one.
        assertFalse(a.isFinishing());
        synchronized (server.state) {
            assertEquals("2号冷库", server.state.devices.get(40001002).deviceName);
        }
    }

    /**
     * Opens the factor screen for factor id "40001003_2_2", after keeping the server factor at
     * index 3 of device 40001003, which this id is expected to edit. The form fills in from a
     * network load, so it waits until the name field has text.
     */
    private Activity factorSettings() throws IllegalAccessException {
        loginAs("demo", "123456");
        synchronized (server.state) {
            keep(server.state.devices.get(40001003).factors.get(3));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWDeviceFactorItemConfigInfoActivity.class)
                .putExtra("factorID", "40001003_2_2");
        Activity a = Robolectric.buildActivity(NEWDeviceFactorItemConfigInfoActivity.class, intent).setup().get();
        waitFor(() -> text(a, R.id.edit_factor_name_value).length() > 0);
        return a;
    }

    @Test
    public void factorSettingsLoadAndSaveToTheServer() throws Exception {
        Activity a = factorSettings();
        assertEquals("湿度", text(a, R.id.edit_factor_name_value));
        assertEquals("2", text(a, R.id.edit_node_number));
        assertEquals("模拟量2", text(a, R.id.edit_factor_data_type));
        assertEquals("%RH", text(a, R.id.edit_factor_unit));
        assertEquals("1", text(a, R.id.tv_digits));
        assertEquals("1.0", text(a, R.id.edit_facctor_coefficient));
        assertEquals("0.0", text(a, R.id.edit_deviation));
        CompoundButton enable = a.findViewById(R.id.switch_for_factor_enable);
        assertFalse(enable.isChecked());

        type(a, R.id.edit_factor_name_value, "车厢湿度");
        type(a, R.id.edit_factor_unit, "%");
        type(a, R.id.tv_digits, "2");
        type(a, R.id.edit_factor_sort, "7");
        type(a, R.id.edit_facctor_coefficient, "0.5");
        type(a, R.id.edit_deviation, "-1.5");
        type(a, R.id.edit_alarm_delayed, "30");
        type(a, R.id.edit_alarm_frequency, "3");
        // The enable switch starts off (asserted above), so one click turns it on.
        enable.performClick();
        a.findViewById(R.id.btn_save).performClick();
        waitFor(a::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            State.Factor f = server.state.devices.get(40001003).factors.get(3);
            // All saved fields are joined into one string, so a single assertion shows every
            // mismatch at once.
            assertEquals("车厢湿度 % 2 7 0.5 -1.5 30 3 true", f.factorName + " " + f.unit + " " + f.digits + " "
                    + f.sort + " " + f.coefficient + " " + f.offset + " " + f.alarmDelay + " " + f.alarmRate + " " + f.enabled);
        }
        // The real-time values now carry the enabled factor with its new unit and digits.
        List<NEWRealTimeDataBean> realtime = new ArrayList<>();
        // Reads the device's real-time data through the relay model, to check that the changed
        // unit and digits reach the live values.
        new NEWDeviceRelayModel().getDeviceRealTimeDataByDevAddress(40001003, new NEWDeviceRelayModel.DeviceRealTimeDataInfoHint() {
            @Override
            public void successInfo(List<NEWRealTimeDataBean> list) {
                realtime.addAll(list);
            }

            @Override
            public void failInfo(String errorInfo) {
                throw new AssertionError(errorInfo);
            }
        });
        waitFor(() -> !realtime.isEmpty());
        // Takes the second data item and its second register, expected to be the edited factor
        // with register id 2.
        RegisterItemBean item = realtime.get(0).getDataItem().get(1).getRegisterItem().get(1);
        assertEquals("2 %", item.getRegisterId() + " " + item.getUnit());
        // Two digits after the point follow from `digits` being set to 2. The raw value is passed
        // as the assertion message, so a failure shows it.
        assertTrue(item.getData(), item.getData().matches("-?\\d+\\.\\d\\d"));
    }

    /**
     * Same pattern as the device form, over all seven required factor fields, in the order the
     * screen checks them.
     */
    @Test
    public void factorSettingsWithAnEmptyFieldSendNothing() throws Exception {
        Activity a = factorSettings();
        int[] fields = {R.id.edit_factor_name_value, R.id.tv_digits, R.id.edit_factor_sort, R.id.edit_facctor_coefficient,
                R.id.edit_deviation, R.id.edit_alarm_delayed, R.id.edit_alarm_frequency};
        String[] messages = {"因子名称不能为空", "小数位数不能为空", "排序不能为空", "系数不能为空", "偏差值不能为空",
                "报警延时不能为空", "报警频率不能为空"};
        for (int i = 0; i < fields.length; i++) {
            String before = text(a, fields[i]);
            type(a, fields[i], " ");
            a.findViewById(R.id.btn_save).performClick();
            waitFor(() -> true);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            type(a, fields[i], before);
        }
        assertFalse(a.isFinishing());
        synchronized (server.state) {
            assertEquals("%RH", server.state.devices.get(40001003).factors.get(3).unit);
        }
    }

    /**
     * Two cases: a factor id the server does not know leaves the form unloaded, and even a form
     * with every field filled must not finish; then, on a loaded factor, a deviation of "." or "-"
     * must be rejected as not a number.
     */
    @Test
    public void factorSaveWithoutALoadedFactorOrOfTextThatIsNoNumberSendsNothing() throws Exception {
        loginAs("demo", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWDeviceFactorItemConfigInfoActivity.class)
                .putExtra("factorID", "40001003_9_9");
        Activity unknown = Robolectric.buildActivity(NEWDeviceFactorItemConfigInfoActivity.class, intent).setup().get();
        waitFor(() -> "因子不存在".equals(ShadowToast.getTextOfLatestToast()));
        int[] fields = {R.id.edit_factor_name_value, R.id.tv_digits, R.id.edit_factor_sort, R.id.edit_facctor_coefficient,
                R.id.edit_deviation, R.id.edit_alarm_delayed, R.id.edit_alarm_frequency};
        // Every required field gets a valid number, so empty-field checks cannot be what stops the
        // save.
        for (int id : fields) type(unknown, id, "1");
        unknown.findViewById(R.id.btn_save).performClick();
        assertFalse(unknown.isFinishing());

        Activity a = factorSettings();
        for (String text : new String[]{".", "-"}) {
            type(a, R.id.edit_deviation, text);
            a.findViewById(R.id.btn_save).performClick();
            // The toast is asserted right after the click with no wait, so the number check
            // happens synchronously on the click, before any request.
            assertEquals("请输入有效的数字", ShadowToast.getTextOfLatestToast());
        }
        waitFor(() -> true);
        assertFalse(a.isFinishing());
        synchronized (server.state) {
            // The name on the server is unchanged, so neither rejected save reached it.
            assertEquals("湿度", server.state.devices.get(40001003).factors.get(3).factorName);
        }
    }

    /**
     * Builds the relay screen only from a display name and an address, without a device bean.
     */
    private static Activity relays(String name, int addr) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWDeviceRelayControlActivity.class)
                .putExtra("deviceName", name).putExtra("deviceAddress", addr);
        return Robolectric.buildActivity(NEWDeviceRelayControlActivity.class, intent).setup().get();
    }

    /**
     * The LayoutManager returns null for a position that is not laid out yet, which is why the
     * callers wait for row 2 to exist.
     */
    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Joins relay name, existence label, status label and switch state into one string that a
     * single assertion can compare.
     */
    private static String rowText(Activity a, int position) {
        View r = row(a, position);
        return ((TextView) r.findViewById(R.id.tv_relay_name)).getText() + " "
                + ((TextView) r.findViewById(R.id.tv_existence)).getText() + " "
                + ((TextView) r.findViewById(R.id.tv_status)).getText() + " "
                + (r.findViewById(R.id.switch_btn).isEnabled() ? "enabled" : "disabled");
    }

    /**
     * Relays of device 40001001 are kept first, so the switch clicks and the direct change to
     * `openStatus` below are undone afterwards.
     */
    @Test
    public void relaySwitchFollowsTheServerAndPullToRefreshReloads() throws Exception {
        loginAs("demo", "123456");
        synchronized (server.state) {
            for (State.Relay r : server.state.devices.get(40001001).relays) keep(r);
        }
        Activity a = relays("1号冷库", 40001001);
        // Rows appear before their switches are enabled, so the test waits for both the third row
        // and an enabled first switch.
        waitFor(() -> row(a, 2) != null && row(a, 0).findViewById(R.id.switch_btn).isEnabled());
        assertEquals("1号冷库", text(a, R.id.tv_relay_name));
        assertEquals(View.GONE, a.findViewById(R.id.tv_hint).getVisibility());
        assertEquals("压缩机 可用 已打开 enabled", rowText(a, 0));
        assertEquals("风机 可用 已关闭 enabled", rowText(a, 1));
        assertEquals("除霜 不可用 已关闭 disabled", rowText(a, 2));

        // Turns the closed fan relay on. The success toast marks the end of the request, and the
        // server then holds `openStatus` 1.
        row(a, 1).findViewById(R.id.switch_btn).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state) {
            assertEquals(1, server.state.devices.get(40001001).relays.get(1).openStatus);
        }
        // Closing the compressor is checked on the server directly, because the success toast from
        // the previous click is still the latest one.
        row(a, 0).findViewById(R.id.switch_btn).performClick();
        waitFor(() -> {
            synchronized (server.state) {
                return server.state.devices.get(40001001).relays.get(0).openStatus == 0;
            }
        });

        // Someone else opens the compressor again: pulling the list down shows it.
        synchronized (server.state) {
            // Changed on the server only, so the screen can learn of it only by reloading.
            server.state.devices.get(40001001).relays.get(0).openStatus = 1;
        }
        View list = a.findViewById(R.id.refreshLayout);
        long t0 = SystemClock.uptimeMillis();
        // Twenty-one touch events from y 0 to 400 in steps of 20, one millisecond of event time
        // per pixel: a down at 0, moves in between and an up at 400.
        for (int y = 0; y <= 400; y += 20)  // a finger pulls the list down and lets go
            list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + y, y == 0 ? MotionEvent.ACTION_DOWN
                    : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
        // Advances the main looper clock so that the refresh layout's pending animations and
        // callbacks run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rowText(a, 0).contains("已打开"));
        // The fan relay turned on earlier stays open after the reload.
        assertEquals("风机 可用 已打开 enabled", rowText(a, 1));

        // A command that the server answers with false is reported, and the screen is free again.
        server.replyNext("app/deviceOperate/setRelay", 1, 200, "application/json",
                "{\"code\":1000,\"message\":\"success\",\"data\":false}");
        // The next setRelay request gets `data` false, which the screen must report as a failure.
        row(a, 1).findViewById(R.id.switch_btn).performClick();
        waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog from the click must be closed after the failure too, not only after
        // success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Changes no server data, so nothing is kept. Device 40001004 shows its hint and a disabled
     * switch even for a relay marked usable. Device 40001002 loads with no relays and shows the
     * empty image and text over an adapter with zero items.
     */
    @Test
    public void offlineDeviceLocksItsRelaysAndNoRelaysShowsTheEmptyView() {
        loginAs("demo", "123456");
        Activity offline = relays("3号大棚", 40001004);
        waitFor(() -> offline.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE);
        assertEquals("卷帘 可用 已关闭 disabled", rowText(offline, 0));

        Activity none = relays("2号冷库", 40001002);
        waitFor(() -> none.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.img_empty).getVisibility());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
