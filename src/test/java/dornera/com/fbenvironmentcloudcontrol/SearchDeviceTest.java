/*
 * Robolectric tests of device search: the screen is opened logged in, and its list is read into
 * one string with, per device, its name and status badge or, when expanded, its nodes' values with
 * text colours. `expected` builds the same string from the server's device state and the real-time
 * data fetched through `NEWSearchModel`. `open` fetches that real-time data before and after
 * opening the screen and reopens until both match. The snapshot kept in `values` is therefore the
 * one the screen shows. `expected` reads `values`, so `open` must run first.
 */
package dornera.com.fbenvironmentcloudcontrol;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import cloudserver.State;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemConfigInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWSearchDeviceActivity;
import dornera.com.fbenvironmentcloudcontrol.newadapter.NEWDeviceEntityAdapter;
import dornera.com.fbenvironmentcloudcontrol.newbean.DataItemBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.RegisterItemBean;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWSearchModel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching the devices, with their nodes' live values, against the cloud server stand-in.
 */
public class SearchDeviceTest extends CloudTestBase {
    /**
     * Indexed by the real-time status, 0 to 3.
     */
    private static final String[] STATUS = {"离线", "在线", "报警", "预警"};

    private static List<NEWRealTimeDataBean> realtime() {
        List<NEWRealTimeDataBean> data = new ArrayList<>();
        // The callback fills `data`, and a failure callback fails the test. The method returns
        // only once a non-empty list has arrived.
        new NEWSearchModel().getDeviceRealTimeData(new NEWSearchModel.DeviceRealTimeDataInfoHint() {
            @Override
            public void successInfo(List<NEWRealTimeDataBean> list) {
                data.addAll(list);
            }

            @Override
            public void failInfo(String errorInfo) {
                throw new AssertionError(errorInfo);
            }
        });
        waitFor(() -> !data.isEmpty());
        return data;
    }

    /**
     * Snapshot from the last `open`, used by `expected` for statuses and node values.
     */
    private List<NEWRealTimeDataBean> values;

    /** Opens the screen as the monitor tab's search bar does; again if a new sample came in meanwhile. */
    private Activity open() {
        loginAs("demo", "123456");
        while (true) {
            // Snapshots are compared as Gson JSON strings. A difference means a new sample arrived
            // while the screen loaded, so the loop reopens the screen.
            String before = new Gson().toJson(realtime());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWSearchDeviceActivity.class);
            Activity a = Robolectric.buildActivity(NEWSearchDeviceActivity.class, intent).setup().get();
            NEWDeviceEntityAdapter adapter = (NEWDeviceEntityAdapter) list(a).getAdapter();
            // The screen is ready once the first device's first node value has the `name: value`
            // form.
            waitFor(() -> !adapter.allTagList.isEmpty()
                    && adapter.allTagList.get(0).getTermBeans().get(0).getNodedata().get(0).getValue().contains(": "));
            values = realtime();
            if (before.equals(new Gson().toJson(values))) return a;
        }
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    private static View row(Activity a, int position) {
        RecyclerView list = list(a);
        // The list creates views only for laid-out positions, so the test scrolls there and waits
        // for the view to exist.
        list.scrollToPosition(position);
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        TextView v = row.findViewById(id);
        // A visible text comes back with a leading space so pieces can be concatenated; a hidden
        // one adds nothing.
        return v.getVisibility() == View.VISIBLE ? " " + v.getText() : "";
    }

    private static String value(View row, int id) {
        TextView v = row.findViewById(id);
        // The alpha byte is masked off, so an opaque grey `0xFF999999` is written as `#999999`.
        return v.getVisibility() == View.VISIBLE ? String.format(" %s#%06X", v.getText(), v.getCurrentTextColor() & 0xFFFFFF) : "";
    }

    /** What the list shows: per device its name and status badge, then its node rows' values. */
    private static String shown(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list(a).getAdapter().getItemCount(); i++) {
            View row = row(a, i);
            // Header rows have `tv_title` and start a new line with the name and status. Node rows
            // have `tv_content_1` and add a ` |` segment with their values to the current line.
            if (row.findViewById(R.id.tv_title) != null)
                s.append(s.length() == 0 ? "" : "\n").append(text(row, R.id.tv_title).trim()).append(text(row, R.id.tv_status));
            else if (row.findViewById(R.id.tv_content_1) != null)
                s.append(" |").append(value(row, R.id.tv_content_1)).append(value(row, R.id.tv_content_2));
        }
        return s.toString();
    }

    /** What the list should show for the text: the server's devices whose name or address holds it. */
    private String expected(String query, boolean expanded) {
        StringBuilder s = new StringBuilder();
        List<State.Device> devices;
        // The device map is copied under the state's lock so server threads cannot change it
        // during iteration.
        synchronized (server.state) {
            devices = new ArrayList<>(server.state.devices.values());
        }
        for (State.Device d : devices) {
            if (!d.deviceName.contains(query) && !String.valueOf(d.deviceAddr).contains(query)) continue;
            // `get()` throws if a matching device has no real-time entry, which fails the test.
            NEWRealTimeDataBean rt = values.stream().filter(v -> v.getDeviceAddr() == d.deviceAddr).findFirst().get();
            s.append(s.length() == 0 ? "" : "\n").append(d.deviceName);
            if (!expanded) {
                s.append(" ").append(STATUS[rt.getStatus()]);
                continue;
            }
            // Expanded, a device shows at most its first three nodes.
            for (DataItemBean node : rt.getDataItem().subList(0, Math.min(3, rt.getDataItem().size()))) {
                s.append(" |");
                for (RegisterItemBean r : node.getRegisterItem())
                    s.append(" ").append(d.factors.stream().filter(f -> f.nodeId == node.getNodeId()
                                    && f.registerId == r.getRegisterId()).findFirst().get().factorName).append(": ").append(r.getData()).append(r.getUnit())
                            .append("#").append(r.getAlarmLevel() == 0 ? "999999" : r.getAlarmColor());
            }
        }
        return s.toString();
    }

    private static void tapHeaders(Activity a) {
        // Headers are tapped from last to first, so node rows added or removed below a header do
        // not shift the positions still to be visited.
        for (int i = list(a).getAdapter().getItemCount() - 1; i >= 0; i--) {
            View row = row(a, i);
            if (row.findViewById(R.id.tv_title) != null) row.performClick();
        }
        waitFor(() -> true);
    }

    @Test
    public void searchKeepsTheDevicesWhoseNameOrAddressHoldsTheText() {
        Activity a = open();
        SearchView search = a.findViewById(R.id.search_device_action);
        assertEquals(expected("", false), shown(a));

        search.setQuery("冷库", true);
        assertEquals(expected("冷库", false), shown(a));
        tapHeaders(a);
        assertEquals(expected("冷库", true), shown(a));
        tapHeaders(a);
        assertEquals(expected("冷库", false), shown(a));

        // Even without submitting, clearing the query brings back the full list.
        search.setQuery("", false);
        assertEquals(expected("", false), shown(a));
        search.setQuery("1003", false);
        a.findViewById(R.id.tv_search).performClick();
        assertEquals(expected("1003", false), shown(a));
        // Only one device matches `1003`, and it is online.
        assertEquals("冷藏车鲁A1234 在线", shown(a));
        assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void aTextThatMatchesNothingShowsTheEmptyView() {
        Activity a = open();
        ((SearchView) a.findViewById(R.id.search_device_action)).setQuery("北京", true);
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_empty).getVisibility());
    }

    @Test
    public void theRowMenuOpensThatDevicesSettings() {
        Activity a = open();
        ((SearchView) a.findViewById(R.id.search_device_action)).setQuery("2号", true);
        row(a, 0).performClick();
        row(a, 0).findViewById(R.id.img_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the info item, standing for a tap on the popup's
        // entry.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.device_action_info));

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NEWDeviceItemConfigInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(40001002, ((NewDeviceBean) next.getSerializableExtra("device")).getDeviceAddr().intValue());
        Activity settings = Robolectric.buildActivity(NEWDeviceItemConfigInfoActivity.class, next).setup().get();
        assertEquals("2号冷库", ((TextView) settings.findViewById(R.id.edit_device_name_value)).getText().toString());
    }

    @Test
    public void theDevicesShowWhenTheirLiveValuesFail() {
        loginAs("demo", "123456");
        // The live values fail, retries included, as behind a failing gateway.
        server.replyNext("app/data/realTimeData", 4, 502, "text/html", "<html>502 Bad Gateway</html>");
        NEWSearchDeviceActivity a = Robolectric.buildActivity(NEWSearchDeviceActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(4, ((NEWDeviceEntityAdapter) list(a).getAdapter()).allTagList.size());
        assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
    }
}
