/*
 * Opens the main screen through MainScreenTest's helpers, and the device detail, under Robolectric
 * against the cloud server. It compares what the monitor list, map markers, info window and detail
 * rows render with a string built from the server's state and the realtime() readings. Both sides
 * are flattened to one form, a name then " |" per node and " text#RRGGBB" per value, so a mismatch
 * shows as a plain string difference. Activities opened by openMain and openDetail are destroyed
 * after each test. The last test binds the adapters directly to check that a rebound row shows
 * only its new item.
 */
package dornera.com.fbenvironmentcloudcontrol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BiPredicate;

import cloudserver.State;
import dornera.com.fbenvironmentcloudcontrol.adapter.DeviceNodeSectionItemHolder;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.bean.TermBean;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWBluetoothPrintForDeviceActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceFactorItemConfigInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceHistoricalTrackActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemConfigInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemHistoryDataActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceNodeItemHistoryDataActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceRelayControlActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWMainActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWSearchDeviceActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWVideoMonitorActivity;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWDeviceEntityAdapter;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWDeviceNodeAdapter;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWMapDeviceInfoPopAdapter;
import dornera.com.fbenvironmentcloudcontrol.newbean.DataItemBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.RegisterItemBean;
import dornera.com.fbenvironmentcloudcontrol.newfragment.NEWMapFragment;
import dornera.com.fbenvironmentcloudcontrol.newfragment.NEWMonitorFragment;
import dornera.com.fbenvironmentcloudcontrol.newview.NEWTitlePopup;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;

import static dornera.com.fbenvironmentcloudcontrol.MainScreenTest.await;
import static dornera.com.fbenvironmentcloudcontrol.MainScreenTest.laidOut;
import static dornera.com.fbenvironmentcloudcontrol.MainScreenTest.realtime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monitor and map tabs and the device detail against the cloud server stand-in: what they
 * show is the server's devices with their nodes' live values, and their entries open the device's
 * screens.
 */
public class DeviceScreensTest extends CloudTestBase {
    /**
     * Status words indexed by the live status code 0 to 3, in the same order as the map test's
     * marker icons.
     */
    private static final String[] STATUS = {"离线", "在线", "报警", "预警"};
    /**
     * Controllers of the activities opened by openMain and openDetail, torn down by close.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroying the screens stops their 60 s polls. */
    @After
    public void close() {
        // Pause, stop and destroy follow the activity lifecycle order.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private NEWMainActivity openMain() {
        ActivityController<NEWMainActivity> c = MainScreenTest.openMain();
        opened.add(c);
        return c.get();
    }

    private static View root(NEWMainActivity a, Class<? extends Fragment> tab) {
        // Idling first commits pending fragment transactions, so the tab's fragment is in the
        // manager.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the view of the first fragment of that class and fails when the tab is not
        // shown.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (tab.isInstance(f)) return f.getView();
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    private static List<State.Device> devices() {
        synchronized (server.state) {
            // A copy taken under the lock, in the server map's iteration order, which every
            // expectation here follows.
            return new ArrayList<>(server.state.devices.values());
        }
    }

    /** The device's factors by node, each node's as the server lists them. */
    private static List<List<State.Factor>> nodes(State.Device d) {
        // The TreeMap orders nodes by ascending id, and factors within a node follow sort and then
        // registerId; factors (node 2, sort 1), (node 1, sort 2), (node 1, sort 1) give [[node 1
        // sort 1, node 1 sort 2], [node 2 sort 1]].
        TreeMap<Integer, List<State.Factor>> m = new TreeMap<>();
        synchronized (server.state) {
            d.factors.stream().sorted(Comparator.<State.Factor>comparingInt(f -> f.sort).thenComparingInt(f -> f.registerId))
                    .forEach(f -> m.computeIfAbsent(f.nodeId, k -> new ArrayList<>()).add(f));
        }
        return new ArrayList<>(m.values());
    }

    private static NEWRealTimeDataBean live(List<NEWRealTimeDataBean> rt, int addr) {
        // Fails with NoSuchElementException when no live reading has that address.
        return rt.stream().filter(r -> r.getDeviceAddr() == addr).findFirst().get();
    }

    private static RegisterItemBean reading(NEWRealTimeDataBean r, State.Factor f) {
        // A reading must match both the node id and the register id of the factor; null when none
        // does.
        for (DataItemBean n : r.getDataItem())
            for (RegisterItemBean i : n.getRegisterItem())
                if (n.getNodeId() == f.nodeId && i.getRegisterId() == f.registerId) return i;
        return null;
    }

    /** A node's value as the screens write it (name, separator, value and unit) with its colour; "normal" colours level 0. */
    private static String value(NEWRealTimeDataBean r, State.Factor f, String sep, String normal) {
        RegisterItemBean i = reading(r, f);
        // Without a reading only the name and the normal colour appear, with no separator.
        if (i == null) return " " + f.factorName + "#" + normal;
        // With data "30", unit "%", separator ": ", alarm level 0 and normal "999999", a factor
        // named T gives " T: 30%#999999"; a nonzero level puts the reading's alarm colour in place
        // of the normal one.
        return " " + f.factorName + sep + i.getData() + i.getUnit() + "#" + (i.getAlarmLevel() == 0 ? normal : i.getAlarmColor());
    }

    private static String text(View row, int id) {
        TextView v = row.findViewById(id);
        // A hidden view adds nothing, so empty slots drop out of the compared string.
        return v.getVisibility() == View.VISIBLE ? " " + v.getText() : "";
    }

    private static String coloured(View row, int id) {
        TextView v = row.findViewById(id);
        // Masking drops the alpha byte and %06X pads to six upper-case digits, so 0xFF999999
        // becomes "999999".
        return v.getVisibility() == View.VISIBLE ? String.format(" %s#%06X", v.getText(), v.getCurrentTextColor() & 0xFFFFFF) : "";
    }

    /** The monitor list: per device its name and badge, then its node rows' values. */
    private static String monitor(NEWMainActivity a) {
        RecyclerView list = laidOut(a.findViewById(R.id.recyclerView), 8000);
        StringBuilder s = new StringBuilder();
        // Rows are told apart by the ids they contain: a header with tv_title starts a new line, a
        // node row with tv_content_1 adds a " |" group, and any other row adds nothing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_title) != null)
                s.append(s.length() == 0 ? "" : "\n").append(text(row, R.id.tv_title).trim()).append(text(row, R.id.tv_status));
            else if (row.findViewById(R.id.tv_content_1) != null)
                s.append(" |").append(coloured(row, R.id.tv_content_1)).append(coloured(row, R.id.tv_content_2));
        }
        return s.toString();
    }

    /** What the monitor list should show of the server's devices that are kept (by device and live status). */
    private static String expected(List<NEWRealTimeDataBean> rt, BiPredicate<State.Device, Integer> keep, boolean unfolded) {
        // Folded, a kept device shows its name and status word; unfolded, no status word, only up
        // to its first three nodes with up to two values each, coloured with "999999" when normal.
        StringBuilder s = new StringBuilder();
        for (State.Device d : devices()) {
            NEWRealTimeDataBean r = live(rt, d.deviceAddr);
            // keep receives the device and its live status code, as the filter and area checks
            // need.
            if (!keep.test(d, r.getStatus())) continue;
            s.append(s.length() == 0 ? "" : "\n").append(d.deviceName);
            if (!unfolded) s.append(" ").append(STATUS[r.getStatus()]);
            // A device with four nodes of three factors each yields three " |" groups of two
            // values.
            for (List<State.Factor> node : unfolded ? nodes(d).subList(0, Math.min(3, nodes(d).size())) : List.<List<State.Factor>>of()) {
                s.append(" |");
                for (State.Factor f : node.subList(0, Math.min(2, node.size()))) s.append(value(r, f, ": ", "999999"));
            }
        }
        return s.toString();
    }

    /** Checks the area in the tab's drawer and confirms it. */
    private static void pickArea(View tab, String name) {
        RecyclerView tree = tab.findViewById(R.id.recycleview_device_tree);
        // The tree is loaded from the server, so the looper runs until it has one row per group.
        waitFor(() -> tree.getAdapter().getItemCount() == server.state.groups.size());
        laidOut(tree, 2000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < tree.getChildCount(); i++) {
            TextView row = tree.getChildAt(i).findViewById(R.id.tv_name);
            // Every row name is collected in order while the matching row's checkbox is ticked.
            rows.append(i == 0 ? "" : " ").append(row.getText());
            if (row.getText().toString().equals(name)) tree.getChildAt(i).findViewById(R.id.cb).performClick();
        }
        StringBuilder groups = new StringBuilder();
        synchronized (server.state) {
            server.state.groups.forEach(g -> groups.append(groups.length() == 0 ? "" : " ").append(g.groupName));
        }
        // The drawer must list each of the server's groups, in the server's order.
        assertEquals(groups.toString(), rows.toString());
        tab.findViewById(R.id.btn_sure).performClick();
    }

    private static Intent started(Activity a, Class<?> screen) {
        // Consumes the next started intent and fails unless it targets the given screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void monitorTabShowsTheLiveValuesAndItsFilterAreaSearchAndMenus() {
        NEWMainActivity a = openMain();
        View tab = root(a, NEWMonitorFragment.class);
        List<NEWRealTimeDataBean> rt = realtime();
        // await, from MainScreenTest, takes the expected text and a supplier of the shown one.
        await(expected(rt, (d, s) -> true, false), () -> monitor(a));
        // The expand button toggles between folded and unfolded; pressing it twice returns to the
        // folded view.
        a.findViewById(R.id.img_expand).performClick();
        assertEquals(expected(rt, (d, s) -> true, true), monitor(a));
        a.findViewById(R.id.img_expand).performClick();
        assertEquals(expected(rt, (d, s) -> true, false), monitor(a));

        // A minute on, the list takes the server's new state; each pull to refresh does so at once.
        View pull = a.findViewById(R.id.refreshLayout);
        try {
            // Even passes mark device 40001002 offline now and odd passes clear it; the first pass
            // waits for the minute poll and the rest pull to refresh, each compared with fresh
            // readings.
            for (int i = 0; i < 4; i++) {
                synchronized (server.state) {
                    server.state.devices.get(40001002).offlineSince = i % 2 == 0 ? System.currentTimeMillis() : 0;
                }
                if (i == 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
                else AlarmRecordTest.pullDown(pull);
                await(expected(realtime(), (d, s) -> true, false), () -> monitor(a));
            }
        } finally {
            synchronized (server.state) {
                server.state.devices.get(40001002).offlineSince = 0;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds after the last pull the refresh layout must have returned to its idle state.
        assertEquals(RefreshState.None, ((RefreshLayout) pull).getState());
        rt = realtime();

        a.findViewById(R.id.img_filtrate).performClick();
        // The alarm filter keeps only devices whose live status code is 2.
        popup().getContentView().findViewById(R.id.tv_filtrate_alarm).performClick();
        assertEquals(expected(rt, (d, s) -> s == 2, false), monitor(a));
        a.findViewById(R.id.img_filtrate).performClick();
        // Going back to the full list keeps the filter from affecting the area check below.
        popup().getContentView().findViewById(R.id.tv_filtrate_all).performClick();

        a.findViewById(R.id.img_home_menu).performClick();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 20; i++) {  // the drawer slides in, frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // computeScroll applies the slide's next frame.
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        pickArea(tab, "冷库区");
        // The area keeps only devices whose groupId is "11".
        await(expected(realtime(), (d, s) -> d.groupId.equals("11"), false), () -> monitor(a));

        a.findViewById(R.id.search_layout).performClick();
        started(a, NEWSearchDeviceActivity.class);

        laidOut((RecyclerView) a.findViewById(R.id.recyclerView), 8000).getChildAt(0).performClick();
        // The more button opens a popup menu, whose listener is then called with each item
        // directly.
        laidOut((RecyclerView) a.findViewById(R.id.recyclerView), 8000).getChildAt(0).findViewById(R.id.img_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        int[] items = {R.id.device_action_info, R.id.device_action_history, R.id.device_action_relay, R.id.device_action_video};
        Class<?>[] screens = {NEWDeviceItemConfigInfoActivity.class, NEWDeviceItemHistoryDataActivity.class,
                NEWDeviceRelayControlActivity.class, NEWVideoMonitorActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(items[i]));
            Intent next = started(a, screens[i]);
            // The info screen receives the whole NewDeviceBean under "device", the relay screen an
            // int "deviceAddress", the others an int "deviceAddr".
            Object addr = i == 0 ? ((NewDeviceBean) next.getSerializableExtra("device")).getDeviceAddr()
                    : next.getIntExtra(i == 2 ? "deviceAddress" : "deviceAddr", 0);
            assertEquals(40001001, ((Integer) addr).intValue());
        }
    }

    /** Requests of the path the server has answered so far. */
    private static int served(String path) {
        // The server counts answered requests by path with the "app/" prefix; a path never asked
        // gives 0.
        return server.served.getOrDefault("app/" + path, 0);
    }

    /** Runs the main looper for a second, so that the requests in flight come back. */
    private static void settle() {
        // Twenty rounds of 50 ms give about a second of real time, idling the main looper each
        // round so that answers arriving meanwhile are handled.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void monitorAndMapPollOnceAMinuteAndGoOnAfterAFailedRequest() {
        NEWMainActivity a = openMain();
        await(expected(realtime(), (d, s) -> true, false), () -> monitor(a));
        // The monitor's first display loads the devices twice, yet it asks once a minute.
        settle();
        // The baseline is taken after the first loads have settled, so only the polls that follow
        // are counted.
        int asked = served("data/realTimeData");
        for (int minute = 1; minute <= 2; minute++) {
            // Each simulated minute must add exactly one realtime request: want is the baseline
            // plus the minutes passed, and the exact check after settling rules out extra ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            int want = asked + minute;
            waitFor(() -> served("data/realTimeData") >= want);
            settle();
            assertEquals(want, served("data/realTimeData"));
        }

        // A minute of failed requests (an ended session) stops neither the map's nor the monitor's polling.
        a.findViewById(R.id.ly_tab_menu_map).performClick();
        MapView map = root(a, NEWMapFragment.class).findViewById(R.id.bmapView);
        // The map shows one child per device once the markers are drawn.
        waitFor(() -> map.getChildCount() == devices().size());
        settle();
        String token = (String) SpUtils.get("userID", "");
        // An unknown token makes the next minute's requests fail, which shows as the server's
        // message in a toast.
        SpUtils.put("userID", "ended");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> "token 无效或已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // With the real token back, the next poll must succeed.
        SpUtils.put("userID", token);
        // A device list request after the next minute proves polling went on after the failures.
        int lists = served("device/deviceList");
        try {
            synchronized (server.state) {
                // Taking a device offline makes the monitor's next display differ, so the check
                // shows fresh data arrived.
                server.state.devices.get(40001002).offlineSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            waitFor(() -> served("device/deviceList") > lists);
            await(expected(realtime(), (d, s) -> true, false), () -> monitor(a));
        } finally {
            synchronized (server.state) {
                server.state.devices.get(40001002).offlineSince = 0;
            }
        }
    }

    /** The map's markers: name, position and icon of each. */
    private static String markers(MapView map) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Children without a Marker tag, such as an open info window, are skipped.
            if (!(map.getChildAt(i).getTag() instanceof Marker)) continue;
            Marker m = (Marker) map.getChildAt(i).getTag();
            ImageView icon = (ImageView) map.getChildAt(i);
            // The resource the icon's bitmap was made from gives the icon name compared with the
            // expected one.
            int res = shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
            s.append(icon.getContentDescription()).append(" ").append(m.getPosition().latitude).append(",")
                    .append(m.getPosition().longitude).append(" ").append(map.getResources().getResourceEntryName(res)).append("\n");
        }
        return s.toString();
    }

    private static View marker(MapView map, String name) {
        for (int i = 0; i < map.getChildCount(); i++)
            if (name.equals(String.valueOf(map.getChildAt(i).getContentDescription()))) return map.getChildAt(i);
        throw new AssertionError("no marker " + name);
    }

    @Test
    public void mapTabShowsAMarkerPerDeviceItsNodesAndFindsDevices() {
        NEWMainActivity a = openMain();
        a.findViewById(R.id.ly_tab_menu_map).performClick();
        View tab = root(a, NEWMapFragment.class);
        MapView map = tab.findViewById(R.id.bmapView);
        List<NEWRealTimeDataBean> rt = realtime();
        StringBuilder expected = new StringBuilder();
        // Marker icons indexed by the live status code.
        String[] icons = {"icon_point_offline", "icon_point_online", "icon_point_alarm", "icon_point_prealarm"};
        for (State.Device d : devices()) {
            NEWRealTimeDataBean r = live(rt, d.deviceAddr);
            expected.append(d.deviceName).append(" ").append(r.getLat()).append(",").append(r.getLng()).append(" ").append(icons[r.getStatus()]).append("\n");
        }
        await(expected.toString(), () -> markers(map));
        assertEquals(String.valueOf(devices().size()), ((TextView) tab.findViewById(R.id.tv_device_size)).getText().toString());

        // The alarming cold store's info window: its nodes and values, and the way to its screens.
        marker(map, "1号冷库").performClick();
        // The info window opened by the tap is the map's last child.
        View window = map.getChildAt(map.getChildCount() - 1);
        View row = laidOut((RecyclerView) window.findViewById(R.id.pop_recycle_device), 2000).getChildAt(0);
        StringBuilder shown = new StringBuilder(text(row, R.id.device_name) + text(row, R.id.device_address));
        // Each of the four node slots lists its layout, then its temperature and humidity views;
        // slots whose layout is hidden are skipped.
        int[][] slots = {{R.id.layout_1, R.id.tv_temp_1, R.id.tv_hum_1}, {R.id.layout_2, R.id.tv_temp_2, R.id.tv_hum_2},
                {R.id.layout_3, R.id.tv_temp_3, R.id.tv_hum_3}, {R.id.layout_4, R.id.tv_temp_4, R.id.tv_hum_4}};
        for (int[] slot : slots)
            if (row.findViewById(slot[0]).getVisibility() == View.VISIBLE) shown.append(" |").append(coloured(row, slot[1])).append(coloured(row, slot[2]));
        // The first device is expected to be 1号冷库, listing all of its nodes with every factor, a
        // space as separator and "999999" as the normal colour.
        State.Device cold = devices().get(0);
        StringBuilder want = new StringBuilder(" 1号冷库 40001001");
        for (List<State.Factor> node : nodes(cold)) {
            want.append(" |");
            for (State.Factor f : node) want.append(value(live(rt, 40001001), f, " ", "999999"));
        }
        assertEquals(want.toString(), shown.toString());
        row.findViewById(R.id.tv_see_all).performClick();
        assertEquals(40001001, started(a, NEWDeviceItemInfoActivity.class).getIntExtra("deviceAddr", 0));
        row.findViewById(R.id.img_track).performClick();
        assertEquals(40001001, started(a, NEWDeviceHistoricalTrackActivity.class).getIntExtra("deviceAddr", 0));
        window.findViewById(R.id.img_closed).performClick();
        // Closing the window leaves only the markers.
        assertEquals(devices().size(), map.getChildCount());

        // Searching by name, then by address; the pick centres the map on that device.
        EditText search = tab.findViewById(R.id.et_search);
        search.setText("冷库");
        // Typing into the search field opens a popup listing the matching devices.
        ListView found = laidOut((ListView) popup().getContentView().findViewById(R.id.title_list), 2000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < found.getChildCount(); i++) names.append(text(found.getChildAt(i), R.id.tv_title_item));
        assertEquals(" 1号冷库 2号冷库", names.toString());
        // An address fragment matches too; picking the match fills in the device name.
        search.setText("1003");
        found = laidOut((ListView) popup().getContentView().findViewById(R.id.title_list), 2000);
        assertEquals(1, found.getChildCount());
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertEquals("冷藏车鲁A1234", search.getText().toString());
        View truck = marker(laidOut(map, 1000), "冷藏车鲁A1234");
        // The picked device's marker has its bottom centre at 540,500 once the map is laid out.
        assertEquals("540,500", (truck.getLeft() + truck.getRight()) / 2 + "," + truck.getBottom());
        // A list cleared and filled again, each item with its icon, shows the new items.
        NEWTitlePopup menu = new NEWTitlePopup(a);
        menu.addAction("1");
        menu.addActionRes(R.mipmap.icon_status_online);
        menu.showDownForView(search);
        menu.dismiss();
        menu.cleanAction();
        menu.addAction("2");
        menu.addActionRes(R.mipmap.icon_status_alarming);
        menu.showDownForView(search);
        assertEquals(" 2", text(laidOut((ListView) popup().getContentView().findViewById(R.id.title_list), 2000).getChildAt(0), R.id.tv_title_item));
        menu.dismiss();

        // The area limits the device list to the area's devices.
        pickArea(tab, "冷库区");
        // The header shows the area's name and its number of devices.
        await("冷库区 2", () -> ((TextView) tab.findViewById(R.id.tv_area_name)).getText() + " "
                + ((TextView) tab.findViewById(R.id.tv_device_size)).getText());
        tab.findViewById(R.id.layout_list_btn).performClick();
        // The list button's popup lists only the area's devices.
        RecyclerView list = laidOut((RecyclerView) popup().getContentView().findViewById(R.id.pop_list), 2000);
        names.setLength(0);
        for (int i = 0; i < list.getChildCount(); i++) names.append(text(list.getChildAt(i), R.id.tv_device_title));
        assertEquals(" 1号冷库 2号冷库", names.toString());
    }

    /**
     * The token is passed as an extra, and the detail screen checks it against the current
     * session.
     */
    private NEWDeviceItemInfoActivity openDetail(int addr, String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWDeviceItemInfoActivity.class);
        intent.putExtra("deviceAddr", addr);
        intent.putExtra("token", token);
        ActivityController<NEWDeviceItemInfoActivity> c = Robolectric.buildActivity(NEWDeviceItemInfoActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The detail's node rows: name, badge and the two values with their colours. */
    private static String detail(Activity a) {
        RecyclerView list = laidOut(a.findViewById(R.id.recycle_device_node), 4000);
        StringBuilder s = new StringBuilder(((TextView) a.findViewById(R.id.tv_device_name)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row gives its node name, status word and two coloured values.
            s.append("\n").append(text(row, R.id.tv_device_node_name).trim()).append(text(row, R.id.tv_status))
                    .append(coloured(row, R.id.tv_temp_value)).append(coloured(row, R.id.tv_hum_value));
        }
        return s.toString();
    }

    @Test
    public void deviceDetailShowsTheNodesLiveValuesAndOpensTheirScreens() {
        MainScreenTest.clearOfASample();
        loginAs("demo", "123456");
        NEWDeviceItemInfoActivity a = openDetail(40001001, (String) SpUtils.get("userID", ""));
        List<NEWRealTimeDataBean> rt = realtime();
        NEWRealTimeDataBean r = live(rt, 40001001);
        StringBuilder want = new StringBuilder("1号冷库");
        for (List<State.Factor> node : nodes(devices().get(0))) {
            // The badge starts online: level 1 sets the alarm word, and level 2 sets the pre-alarm
            // word unless the alarm word is already set, so levels (2, 1) end in alarm and so do
            // (1, 2); only the first two factors count, and normal values use "000000".
            String badge = "在线";
            StringBuilder values = new StringBuilder();
            for (State.Factor f : node.subList(0, Math.min(2, node.size()))) {
                int level = reading(r, f).getAlarmLevel();
                badge = level == 1 ? "报警" : level == 2 && !badge.equals("报警") ? "预警" : badge;
                values.append(value(r, f, ": ", "000000"));
            }
            // A node row is named after the device, an underscore and the node id.
            want.append("\n1号冷库_").append(node.get(0).nodeId).append(" ").append(badge).append(values);
        }
        await(want.toString(), () -> detail(a));

        RecyclerView list = a.findViewById(R.id.recycle_device_node);
        // The second row, node 2, opens that node's history with its two factor names.
        list.getChildAt(1).performClick();
        Intent history = started(a, NEWDeviceNodeItemHistoryDataActivity.class);
        assertEquals("40001001 2 温度 湿度", history.getIntExtra("deviceAddress", 0) + " " + history.getIntExtra("nodeId", 0)
                + " " + history.getStringExtra("selecttempname") + " " + history.getStringExtra("selecthuminame"));
        list.getChildAt(1).findViewById(R.id.img_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("温度 湿度", menu.getMenu().findItem(R.id.device_faction_1).getTitle() + " " + menu.getMenu().findItem(R.id.device_faction_2).getTitle());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.device_faction_2));
        // The second menu item opens the config of the node's second factor, id 40001001_2_2.
        assertEquals("40001001_2_2", started(a, NEWDeviceFactorItemConfigInfoActivity.class).getStringExtra("factorID"));

        a.findViewById(R.id.history_layout).performClick();
        assertEquals(40001001, started(a, NEWDeviceItemHistoryDataActivity.class).getIntExtra("deviceAddr", 0));
        a.findViewById(R.id.relay_layout).performClick();
        assertEquals(40001001, started(a, NEWDeviceRelayControlActivity.class).getIntExtra("deviceAddress", 0));
        a.findViewById(R.id.video_layout).performClick();
        assertEquals(40001001, started(a, NEWVideoMonitorActivity.class).getIntExtra("deviceAddr", 0));
        a.findViewById(R.id.img_printer).performClick();
        assertEquals("1号冷库", started(a, NEWBluetoothPrintForDeviceActivity.class).getStringExtra("deviceName"));
    }

    @Test
    public void deviceDetailOfAnotherSessionOrAnUnknownDeviceLoadsNothing() {
        loginAs("demo", "123456");
        NEWDeviceItemInfoActivity other = openDetail(40001001, "a token of another login");
        // A token other than the session's is refused at once with a toast, and nothing is loaded.
        assertEquals("报警信息不在当前账号", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) other.findViewById(R.id.tv_device_name)).getText().toString());

        NEWDeviceItemInfoActivity unknown = openDetail(49999999, (String) SpUtils.get("userID", ""));
        // An unknown address brings the server's error as a toast.
        waitFor(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        // With no device loaded, its history, relay and printer buttons open nothing.
        for (Activity a : List.of(other, unknown)) {
            // With no device loaded, none of these buttons starts a screen, on either activity.
            for (int id : new int[]{R.id.history_layout, R.id.relay_layout, R.id.img_printer}) a.findViewById(id).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    /**
     * Level 1 marks an alarm and level 2 a pre-alarm; level 0 gets colour 808080 and any other
     * level FF0000.
     */
    private static TermBean.NodedataBean nodeValue(String value, int level) {
        TermBean.NodedataBean v = new TermBean.NodedataBean();
        v.setValue(value);
        v.setAlarm(level == 1);
        v.setPreAlarming(level == 2);
        v.setAlarmColor(level == 0 ? "808080" : "FF0000");
        v.setIcon("1.png");
        return v;
    }

    private static TermBean term(String name, List<TermBean.NodedataBean> values) {
        TermBean t = new TermBean();
        t.setTermName(name);
        t.setOnline(true);
        t.setNodedata(values);
        return t;
    }

    private static NewDeviceBean device(int status, TermBean... terms) {
        // Gson parses the unquoted names leniently, setting only the address, name and status; the
        // terms are set afterwards.
        NewDeviceBean d = new Gson().fromJson("{deviceAddr: 1, deviceName: 'd', deviceStatus: " + status + "}", NewDeviceBean.class);
        d.setTermBeans(List.of(terms));
        return d;
    }

    private static int tint(View status) {
        // The status icon's tint, compared against the red status colour.
        return ((ImageView) status).getImageTintList().getDefaultColor();
    }

    /** Rows bound for one item and then for another, as a list reuses them. */
    @Test
    public void aRowBoundAgainShowsOnlyTheNewItemAndAnAlarmOutranksAPreAlarm() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        int red = host.getColor(R.color.statusred);
        // The first value alarms and the second pre-alarms, so a node's status must show the alarm
        // red.
        TermBean alarmThenPre = term("n1", List.of(nodeValue("T 30", 1), nodeValue("H 80", 2)));

        // The monitor list's node row.
        NEWDeviceEntityAdapter monitor = new NEWDeviceEntityAdapter(host);
        monitor.setData(List.of(device(2, alarmThenPre)));
        monitor.expandAll();
        // With the device expanded, position 1 is bound as a node row.
        DeviceNodeSectionItemHolder item = (DeviceNodeSectionItemHolder) monitor.onCreateViewHolder(parent, monitor.getItemViewType(1));
        monitor.onBindViewHolder(item, 1);
        assertEquals(red, tint(item.statusView));

        // The map's info window: four nodes, then one.
        NEWMapDeviceInfoPopAdapter window = new NEWMapDeviceInfoPopAdapter(host, List.of(
                device(2, alarmThenPre, alarmThenPre, alarmThenPre, alarmThenPre), device(1, term("n2", List.of(nodeValue("T 20", 0))))));
        BaseViewHolder card = window.onCreateViewHolder(parent, 0);
        window.onBindViewHolder(card, 0);
        StringBuilder tints = new StringBuilder();
        for (int id : new int[]{R.id.img_device_node_status1, R.id.img_device_node_status2, R.id.img_device_node_status3, R.id.img_device_node_status4})
            tints.append(tint(card.itemView.findViewById(id)) == red ? "red " : "other ");
        // All four nodes of the first device alarm, so every status icon is red.
        assertEquals("red red red red ", tints.toString());
        // Rebinding the same card with a one-node device must hide the three slots left from the
        // earlier binding.
        window.onBindViewHolder(card, 1);
        StringBuilder slots = new StringBuilder();
        for (int id : new int[]{R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4})
            slots.append(card.itemView.findViewById(id).getVisibility() == View.VISIBLE ? "shown " : "hidden ");
        assertEquals("shown hidden hidden hidden ", slots.toString());

        // The device detail's node row, then a node without data.
        NEWDeviceNodeAdapter detail = new NEWDeviceNodeAdapter(host, List.of(alarmThenPre, term("n3", null)));
        BaseViewHolder row = detail.onCreateViewHolder(parent, 0);
        detail.onBindViewHolder(row, 0);
        assertEquals(" n1 报警 T 30 H 80", text(row.itemView, R.id.tv_device_node_name) + text(row.itemView, R.id.tv_status)
                + text(row.itemView, R.id.tv_temp_value) + text(row.itemView, R.id.tv_hum_value));
        // A term without node data hides both values and their icons.
        detail.onBindViewHolder(row, 1);
        for (int id : new int[]{R.id.tv_temp_value, R.id.image_temp, R.id.tv_hum_value, R.id.image_hum})
            assertEquals(View.GONE, row.itemView.findViewById(id).getVisibility());
    }
}
