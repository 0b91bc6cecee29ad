/*
 * Tests the device and node history screens under the login that @Before makes. Each test opens an
 * activity through an intent and waits for its asynchronous answer. It then compares the table,
 * summary or chart with history fetched directly through the node history model for the same range
 * and recomputed by expectedTable and series. Helpers read private fields by reflection, find
 * fragment views by class, drive the range picker and send raw touch events to the floating print
 * button. Two tests work directly on an adapter or on the progress dialog instead of on the whole
 * screen.
 */
package dornera.com.fbenvironmentcloudcontrol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import dornera.com.fbenvironmentcloudcontrol.adapter.StockListAdapter;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNode;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWBluetoothPrintForDeviceActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWBluetoothPrintForNodeActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemHistoryDataActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceNodeItemHistoryDataActivity;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceNodeHisDataModel;
import dornera.com.fbenvironmentcloudcontrol.util.DateUtil;
import dornera.com.fbenvironmentcloudcontrol.view.DragView;
import dornera.com.fbenvironmentcloudcontrol.view.PanelListView;
import dornera.com.fbenvironmentcloudcontrol.view.SelectHhmmDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * History of a device and of one node: tables and charts for a chosen range, and the print
 * button, against the cloud server stand-in.
 */
public class HistoryDataTest extends CloudTestBase {
    @Before
    public void login() {
        // Runs before every test, so each screen opens as the demo user.
        loginAs("demo", "123456");
    }

    private static NEWDeviceItemHistoryDataActivity openDevice(int addr, String name) {
        // The device screen reads deviceAddr and deviceName, while the node screen uses
        // deviceAddress, so the keys differ between the two.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWDeviceItemHistoryDataActivity.class);
        intent.putExtra("deviceAddr", addr);
        intent.putExtra("deviceName", name);
        return Robolectric.buildActivity(NEWDeviceItemHistoryDataActivity.class, intent).setup().get();
    }

    private static NEWDeviceNodeItemHistoryDataActivity openNode(int addr, int node, String name) {
        return Robolectric.buildActivity(NEWDeviceNodeItemHistoryDataActivity.class, nodeIntent(addr, node, name)).setup().get();
    }

    /**
     * Besides the address, node and name, the node screen receives factor names and units, which
     * it joins into titles such as "温度(℃)".
     */
    private static Intent nodeIntent(int addr, int node, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWDeviceNodeItemHistoryDataActivity.class);
        intent.putExtra("deviceAddress", addr);
        intent.putExtra("nodeId", node);
        intent.putExtra("deviceName", name);
        intent.putExtra("selecttempname", "温度");
        intent.putExtra("selecthuminame", "湿度");
        intent.putExtra("tag1", "℃");
        intent.putExtra("tag2", "%RH");
        return intent;
    }

    /** The server's history as the app reads it (nodeid omitted: every node). */
    private static List<DeviceNodeHisData> history(int addr, Integer node, String begin, String end) {
        List<DeviceNodeHisData> out = new ArrayList<>();
        boolean[] done = {false};
        // Passing null as the node asks for every node of the device, and the flag array lets
        // waitFor block until the callback has run.
        new NEWDeviceNodeHisDataModel().getDeviceNodeHisData(addr, node, begin, end, new NEWDeviceNodeHisDataModel.DeviceNodeHisDataHint() {
            @Override
            public void successInfo(List<DeviceNodeHisData> data) {
                out.addAll(data);
                done[0] = true;
            }

            @Override
            public void failInfo(String info) {
                throw new AssertionError(info);
            }
        });
        waitFor(() -> done[0]);
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not those of its
        // superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static <T extends Fragment> View fragmentView(AppCompatActivity a, Class<T> kind) {
        // Throws with the class name when no fragment of that kind is attached, instead of
        // returning null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (kind.isInstance(f)) return f.getView();
        throw new AssertionError(kind.getSimpleName());
    }

    /** The cell texts of every row of the device table, the header first. */
    private static List<List<String>> table(Activity a) {
        // The panel's first child holds the header row at index 0 and the ListView at index 1.
        ViewGroup table = (ViewGroup) ((PanelListView) a.findViewById(R.id.panel_listview)).getChildAt(0);
        ListView list = (ListView) table.getChildAt(1);
        List<List<String>> out = new ArrayList<>();
        // r of -1 stands for the header, and each data row is built fresh through getView with no
        // recycled view.
        for (int r = -1; r < list.getAdapter().getCount(); r++) {
            ViewGroup cells = (ViewGroup) (r < 0 ? table.getChildAt(0) : list.getAdapter().getView(r, null, list));
            List<String> row = new ArrayList<>();
            // Cell 0 is skipped and hidden cells are dropped, so only the visible column texts
            // remain.
            for (int i = 1; i < cells.getChildCount(); i++)
                if (cells.getChildAt(i).getVisibility() == View.VISIBLE) row.add(((TextView) cells.getChildAt(i)).getText().toString());
            out.add(row);
        }
        return out;
    }

    private static boolean hasTable(Activity a) {
        PanelListView panel = a.findViewById(R.id.panel_listview);
        // The panel counts as loaded only when it is visible and has children; an empty answer
        // hides it.
        return panel != null && panel.getVisibility() == View.VISIBLE && panel.getChildCount() > 0;
    }

    /**
     * The table the server's history makes for the truck: a row per record time, or per slot every
     * `minutes` from the first record holding each node's reading nearest in time (the later one
     * on a tie). The columns follow the screen's node order, node 2 first; its humidity factor is
     * disabled, so that column has no readings.
     */
    private static List<List<String>> expectedTable(List<DeviceNodeHisData> his, int minutes) {
        TreeMap<Long, Map<Integer, DeviceNodeHisData>> byTime = new TreeMap<>();
        // Records are grouped by timestamp and then by node id, and a second record of one node at
        // the same time replaces the first.
        for (DeviceNodeHisData d : his) byTime.computeIfAbsent(d.getRecordTimeStamp(), k -> new HashMap<>()).put(d.getNodeID(), d);
        List<List<String>> rows = new ArrayList<>();
        rows.add(List.of("记录时间", "温度(℃)", "湿度(%RH)", "温度(℃)", "湿度(%RH)"));
        List<Long> slots = new ArrayList<>(byTime.keySet());
        // With an interval, slots run from the first record time to the last in steps of minutes *
        // 60000 ms, using long arithmetic. For example, 7 minutes from 10:00 gives 10:00, 10:07,
        // 10:14 and so on.
        if (minutes > 0) {
            slots.clear();
            for (long s = byTime.firstKey(); s <= byTime.lastKey(); s += minutes * 60000L) slots.add(s);
        }
        for (long s : slots) {
            // Every slot lies between the first and last keys, so neither lookup returns null. At
            // slot 10:07 with records at 10:05 and 10:10, at - s is 3 minutes and s - before is 2,
            // so 10:05 is chosen; on equal distances the later record wins.
            long at = byTime.ceilingKey(s), before = byTime.floorKey(s);
            Map<Integer, DeviceNodeHisData> m = byTime.get(at - s <= s - before ? at : before);
            // Every chosen time must hold readings from both nodes, or m.get returns null and the
            // call on it throws. Node 2's humidity column is fixed at "--".
            rows.add(List.of(DateUtil.formatDatetime(s), m.get(2).getTemString(), "--", m.get(1).getTemString(), m.get(1).getHumString()));
        }
        return rows;
    }

    /** The series the chart fragment handed the page, from the last script it evaluated. */
    private static JsonArray chartSeries(View chart, String title, String range) {
        WebView web = chart.findViewById(R.id.web_view);
        // The chart fragment loads a local asset page, whose URL is checked before page-load
        // completion is simulated.
        assertEquals("file:///android_asset/chartline.html", shadowOf(web).getLastLoadedUrl());
        // The page has loaded: the fragment draws what it has kept.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The script has the form javascript:test('title','range','json'), so everything after the
        // third opening quote up to the final "')" is JSON.
        String head = "javascript:test('" + title + "','" + range + "','";
        assertTrue(script, script.startsWith(head) && script.endsWith("')"));
        // Dropping the head and the last two characters, the quote and the parenthesis, leaves an
        // object whose toJsUpdateBeans array holds one entry per series.
        return JsonParser.parseString(script.substring(head.length(), script.length() - 2))
                .getAsJsonObject().getAsJsonArray("toJsUpdateBeans");
    }

    /** A series of the page: its name, then its points as "time value". */
    private static List<String> series(JsonElement s) {
        List<String> out = new ArrayList<>();
        out.add(s.getAsJsonObject().get("name").getAsString());
        for (JsonElement p : s.getAsJsonObject().getAsJsonArray("data"))
            out.add(p.getAsJsonArray().get(0).getAsLong() + " " + p.getAsJsonArray().get(1).getAsDouble());
        return out;
    }

    /**
     * Builds the expected series in the same shape, the name first and then "time value" for only
     * the given node's temperature or humidity.
     */
    private static List<String> series(String name, List<DeviceNodeHisData> his, int node, boolean tem) {
        List<String> out = new ArrayList<>();
        out.add(name);
        for (DeviceNodeHisData d : his)
            if (d.getNodeID() == node) out.add(d.getRecordTimeStamp() + " " + (tem ? d.getTem() : d.getHum()));
        return out;
    }

    private static String wheel(Calendar c) {
        // This is the same unpadded wheel text that setData accepts.
        return c.get(Calendar.YEAR) + ":" + (c.get(Calendar.MONTH) + 1) + ":" + c.get(Calendar.DAY_OF_MONTH)
                + ":" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }

    /**
     * Opens the picker, sets the wheels to the range (the start on a whole 5 minutes, when the
     * truck samples) and the interval, confirms, and gives the picked range.
     */
    private static String[] pickRange(Activity a, int fromHours, int toHours, int interval) {
        // The date radio button opens the range picker.
        a.findViewById(R.id.radiobutton_select_data).performClick();
        SelectHhmmDialog dialog = (SelectHhmmDialog) ShadowDialog.getLatestDialog();
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.add(Calendar.HOUR_OF_DAY, fromHours);
        // Rounds the start minute down to a multiple of 5, so minute 13 becomes 10.
        from.set(Calendar.MINUTE, from.get(Calendar.MINUTE) / 5 * 5);
        to.add(Calendar.HOUR_OF_DAY, toHours);
        dialog.setData(wheel(from), wheel(to));
        Spinner spinner = dialog.findViewById(R.id.sp_interval);
        // The listener is called directly, with the interval as both position and id; the tests
        // pass 7 for seven-minute slots and 0 for every record.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, interval, interval);
        dialog.findViewById(R.id.bt_confirm).performClick();
        // Waits until the latest dialog has closed before reading the confirmed range.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return dialog.getSelectedItem().split("~");
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, with no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A drag of the floating print button opens nothing; a tap opens the print screen. */
    private static Intent printTapAfterDrag(Activity a) {
        DragView printer = a.findViewById(R.id.img_printer);
        // A move of 50 by 80 pixels between down and up marks the view as dragged, and its up
        // starts no activity.
        touch(printer, MotionEvent.ACTION_DOWN, 10, 10);
        touch(printer, MotionEvent.ACTION_MOVE, 60, 90);
        touch(printer, MotionEvent.ACTION_UP, 60, 90);
        assertTrue(printer.isDrag());
        assertNull(shadowOf(a).getNextStartedActivity());
        // A down and an up at the same point make a tap, and the activity it starts is returned.
        touch(printer, MotionEvent.ACTION_DOWN, 10, 10);
        touch(printer, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(printer.isDrag());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void deviceHistoryShowsTableAndChartOfEveryNodeAndOpensItsPrint() throws Exception {
        NEWDeviceItemHistoryDataActivity a = openDevice(40001003, "冷藏车鲁A1234");
        // The device screen loads the last day when it opens, and hasTable turns true once the
        // panel holds the answer.
        waitFor(() -> hasTable(a));
        assertEquals("冷藏车鲁A1234", text(a.getWindow().getDecorView(), R.id.tv_relay_name));
        assertEquals("曲线图", text(a.getWindow().getDecorView(), R.id.tv_his_show_type));
        // The last day: a row per record time with the value of every node.
        List<DeviceNodeHisData> day = history(40001003, null, (String) field(a, "beginTime"), (String) field(a, "endTime"));
        List<List<String>> shown = table(a);
        // A day at the 5-minute sampling is 288 record times, so more than 280 rows shows a full
        // day.
        assertTrue(shown.size() > 280);
        assertEquals(expectedTable(day, 0), shown);

        // The last three hours every 7 minutes: each node's reading nearest to the slot.
        String[] range = pickRange(a, -3, 0, 7);
        List<DeviceNodeHisData> his = history(40001003, null, range[0], range[1]);
        List<List<String>> thinned = expectedTable(his, 7);
        // Seven-minute slots over three hours number about 26, so the thinned table must have more
        // than 20 rows yet fewer than half the records.
        assertTrue(thinned.size() > 20 && thinned.size() < his.size() / 2);
        assertEquals(thinned, table(a));

        // The chart of the same records: a line per node analog.
        a.findViewById(R.id.tv_his_show_type).performClick();
        // Idling lets the fragment switch commit before its view is looked up.
        shadowOf(getMainLooper()).idle();
        assertEquals("数据表格", text(a.getWindow().getDecorView(), R.id.tv_his_show_type));
        JsonArray lines = chartSeries(fragmentView(a, dornera.com.fbenvironmentcloudcontrol.fragment.DeviceItemHisDataChartFragment.class),
                "历史曲线", his.get(0).getRecordTime() + "~" + his.get(his.size() - 1).getRecordTime());
        // The four series are two nodes times two factors, and node 2's humidity has a name but no
        // points.
        assertEquals(4, lines.size());
        assertEquals(series("冷藏车鲁A1234_2 温度(℃)", his, 2, true), series(lines.get(0)));
        assertEquals(List.of("冷藏车鲁A1234_2 湿度(%RH)"), series(lines.get(1)));
        assertEquals(series("冷藏车鲁A1234_1 温度(℃)", his, 1, true), series(lines.get(2)));
        assertEquals(series("冷藏车鲁A1234_1 湿度(%RH)", his, 1, false), series(lines.get(3)));
        // And back to the same table.
        a.findViewById(R.id.tv_his_show_type).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("曲线图", text(a.getWindow().getDecorView(), R.id.tv_his_show_type));
        assertEquals(thinned, table(a));

        // A range that ends before it begins is refused and the picker stays open.
        a.findViewById(R.id.radiobutton_select_data).performClick();
        SelectHhmmDialog dialog = (SelectHhmmDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // An end wheel set long before now fails validation on confirm.
        dialog.setData(wheel(c), "2000:1:1:0:0");
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("结束时间必须大于开始时间", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sweet_content));

        // The device print screen receives deviceAddr and deviceName.
        Intent print = printTapAfterDrag(a);
        assertEquals(NEWBluetoothPrintForDeviceActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(40001003, print.getIntExtra("deviceAddr", 0));
        assertEquals("冷藏车鲁A1234", print.getStringExtra("deviceName"));
    }

    @Test
    public void nodeHistoryShowsTableWithSummaryAndChartAndOpensItsPrint() throws Exception {
        NEWDeviceNodeItemHistoryDataActivity a = openNode(40001001, 1, "1号冷库");
        View tableView = fragmentView(a, dornera.com.fbenvironmentcloudcontrol.newfragment.NEWDeviceNodeItemHisDataTableFragment.class);
        RecyclerView list = tableView.findViewById(R.id.recyclerView);
        // More than 280 items shows that the last day has loaded.
        waitFor(() -> list.getAdapter().getItemCount() > 280);
        assertEquals("温度(℃)", text(tableView, R.id.tv_temp_title));
        assertEquals("湿度(%RH)", text(tableView, R.id.tv_hum_title));

        String[] range = pickRange(a, -3, 0, 0);
        List<DeviceNodeHisData> his = history(40001001, 1, range[0], range[1]);
        assertEquals(range[0] + "~" + range[1], text(tableView, R.id.tv_time_horizon));
        // A tall 8000-pixel layout gives every record its own child view, so children line up one
        // to one with the records.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        assertEquals(his.size(), list.getChildCount());
        for (int i = 0; i < his.size(); i++) {
            View row = list.getChildAt(i);
            assertEquals(his.get(i).getRecordTime(), text(row, R.id.tv_date));
            // Temperature is shown as String.valueOf of the double, while humidity goes through
            // getHumString.
            assertEquals(String.valueOf(his.get(i).getTem()), text(row, R.id.tv_temp_value));
            assertEquals(his.get(i).getHumString(), text(row, R.id.tv_humidity_value));
        }
        List<Double> tem = new ArrayList<>(), hum = new ArrayList<>();
        for (DeviceNodeHisData d : his) {
            tem.add(d.getTem());
            hum.add(d.getHum());
        }
        // The summary uses two decimal places and follows the order of ids: temperature min, mean
        // and max, then the same for humidity.
        DecimalFormat f = new DecimalFormat("#0.00");
        List<String> summary = List.of(f.format(Collections.min(tem)), f.format(tem.stream().mapToDouble(x -> x).average().getAsDouble()),
                f.format(Collections.max(tem)), f.format(Collections.min(hum)), f.format(hum.stream().mapToDouble(x -> x).average().getAsDouble()),
                f.format(Collections.max(hum)));
        int[] ids = {R.id.tv_temp_min_value, R.id.tv_temp_average_value, R.id.tv_temp_max_value,
                R.id.tv_hum_min_value, R.id.tv_hum_average_value, R.id.tv_hum_max_value};
        for (int i = 0; i < ids.length; i++) assertEquals(summary.get(i), text(tableView, ids[i]));

        // The chart of the same records, with the same summary; taps closer than 500 ms are ignored.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.tv_his_show_type).performClick();
        shadowOf(getMainLooper()).idle();
        View chart = fragmentView(a, dornera.com.fbenvironmentcloudcontrol.newfragment.NEWDeviceNodeItemHisDataChartFragment.class);
        for (int i = 0; i < ids.length; i++) assertEquals(summary.get(i), text(chart, ids[i]));
        JsonArray lines = chartSeries(chart, "历史曲线", range[0] + "~" + range[1]);
        assertEquals(2, lines.size());
        assertEquals(series("温度(℃)", his, 1, true), series(lines.get(0)));
        assertEquals(series("湿度(%RH)", his, 1, false), series(lines.get(1)));

        Intent print = printTapAfterDrag(a);
        assertEquals(NEWBluetoothPrintForNodeActivity.class.getName(), print.getComponent().getClassName());
        // The node print screen receives the node as a serializable extra whose term name is the
        // device name, an underscore and the node id.
        DeviceNode node = (DeviceNode) print.getSerializableExtra("deviceNode");
        assertEquals(1, node.getId());
        assertEquals("1号冷库_1", node.getTermname());
        assertEquals(40001001, print.getIntExtra("deviceAddress", 0));
    }

    @Test
    public void rangeWithoutRecordsShowsTheEmptyResult() {
        // The greenhouse has been offline for 26 hours: the last day holds nothing.
        NEWDeviceItemHistoryDataActivity device = openDevice(40001004, "3号大棚");
        // An empty answer is reported by a toast, and the table panel is then gone.
        waitFor(() -> "查询数据为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, device.findViewById(R.id.panel_listview).getVisibility());
        // Reset so that the node screen's toast is not mistaken for the one just shown.
        ShadowToast.reset();
        NEWDeviceNodeItemHistoryDataActivity node = openNode(40001004, 1, "3号大棚");
        waitFor(() -> "查询数据为空".equals(ShadowToast.getTextOfLatestToast()));
        View tableView = fragmentView(node, dornera.com.fbenvironmentcloudcontrol.newfragment.NEWDeviceNodeItemHisDataTableFragment.class);
        assertEquals(0, ((RecyclerView) tableView.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // With no records, the summary shows "--" instead of numbers.
        assertEquals("--", text(tableView, R.id.tv_temp_average_value));
    }

    @Test
    public void nodeChartRecreatedBySystemKeepsItsNames() {
        ActivityController<NEWDeviceNodeItemHistoryDataActivity> c =
                Robolectric.buildActivity(NEWDeviceNodeItemHistoryDataActivity.class, nodeIntent(40001001, 1, "1号冷库")).setup();
        // One second lets the load finish and passes the tap guard before the switch.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.get().findViewById(R.id.tv_his_show_type).performClick();
        shadowOf(getMainLooper()).idle();
        // recreate destroys and rebuilds the activity, and the chart fragment found afterwards
        // must still show both factor names and its humidity row.
        c.recreate();
        View chart = fragmentView(c.get(), dornera.com.fbenvironmentcloudcontrol.newfragment.NEWDeviceNodeItemHisDataChartFragment.class);
        assertEquals("温度(℃) 湿度(%RH)", text(chart, R.id.tv_temp) + " " + text(chart, R.id.tv_hum));
        assertEquals(View.VISIBLE, chart.findViewById(R.id.layout_hum).getVisibility());
    }

    /** The visible cells of row 1 bound to the view that showed row 0. */
    static List<String> cellsOfSecondRowInFirstRowsView(android.widget.Adapter adapter) {
        // Passing row 0's view as the convertView for row 1 reuses it the way a ListView does on
        // scroll.
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        ViewGroup row = (ViewGroup) adapter.getView(1, adapter.getView(0, null, parent), parent);
        List<String> cells = new ArrayList<>();
        for (int i = 1; i < row.getChildCount(); i++)
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) cells.add(((TextView) row.getChildAt(i)).getText().toString());
        return cells;
    }

    @Test
    public void deviceTableRowBoundAgainShowsOnlyItsOwnCells() {
        // The second row has only a time across three columns, so the reused view must clear row
        // 0's values, leaving empty strings.
        StockListAdapter adapter = new StockListAdapter(RuntimeEnvironment.getApplication(),
                List.of(List.of("10:00", "1.0", "2.0"), List.of("10:05")), R.layout.item_hisdata, 3);
        assertEquals(List.of("10:05", "", ""), cellsOfSecondRowInFirstRowsView(adapter));
    }

    @Test
    public void anEmptyDeviceAnswerClosesTheProgress() throws Exception {
        // The server answers this unknown address with an error, which shows as a toast.
        NEWDeviceItemHistoryDataActivity a = openDevice(49999999, "4号冷库");
        waitFor(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        Field field = NEWDeviceItemHistoryDataActivity.class.getDeclaredField("progressDialog");
        field.setAccessible(true);
        ProgressDialog progress = (ProgressDialog) field.get(a);
        // No device has loaded; the server itself answers an unknown one with an error.
        progress.show();
        a.deviceInfoSuccess(new ArrayList<>());
        assertFalse(progress.isShowing());
    }
}
