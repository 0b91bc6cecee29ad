/*
 * Opens the track activity for one truck after logging in and drives its node popup, speed popup
 * and range picker through real clicks. It then compares the map's markers and line with history
 * fetched directly through the same model for the same range. A second test feeds a fixed
 * three-point path to the success callback and checks that drawing runs step by step on the main
 * looper and ends once the activity is destroyed. Map overlays are found through the tags of the
 * map's child views, and idling the looper runs the timed drawing steps.
 */
package dornera.com.fbenvironmentcloudcontrol;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceHistoricalTrackActivity;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceHistoricalTrackModel;
import dornera.com.fbenvironmentcloudcontrol.view.SelectHhmmDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The historical track of a node: the moving truck's node, a time range and a speed are picked on
 * the real screen, and the map shows the positions the server's history holds.
 */
public class HistoricalTrackTest extends CloudTestBase {
    /**
     * Set by each test before text and overlays are used, since both read views from this
     * activity.
     */
    private NEWDeviceHistoricalTrackActivity track;

    /**
     * Measuring and laying out at a fixed 1080 by 4000 pixels makes the RecyclerView create its
     * child views; without layout, getChildAt returns null. The index is a child index, which
     * matches the adapter position only while every row fits.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(i);
    }

    private static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Calling row for index 0 lays the list out first, and it ends the loop at once when the
        // list has no children.
        for (int i = 0; row(list, 0) != null && i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_device_node_title)).getText().toString());
        }
        return out;
    }

    private String text(int id) {
        return ((TextView) track.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        // Popups opened by the screen are read back from the application's shadow, newest first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Sets the picker's wheels to the range and confirms, as AlarmRecordTest does. */
    private SelectHhmmDialog pickRange(int fromHours, int toHours) {
        track.findViewById(R.id.tv_select_data).performClick();
        // The range picker is the latest dialog Robolectric recorded after the click.
        SelectHhmmDialog dialog = (SelectHhmmDialog) ShadowDialog.getLatestDialog();
        // Each wheel is given as year:month:day:hour:minute text, and confirm then validates the
        // pair before the screen queries.
        dialog.setData(wheelText(fromHours), wheelText(toHours));
        dialog.findViewById(R.id.bt_confirm).performClick();
        return dialog;
    }

    /**
     * Calendar months are zero-based, hence the +1, and no field is zero-padded. For example,
     * hoursFromNow of -6 at 13:07 gives hour 7 and minute 7, and crossing midnight moves the day
     * back as well.
     */
    private static String wheelText(int hoursFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hoursFromNow);
        return c.get(Calendar.YEAR) + ":" + (c.get(Calendar.MONTH) + 1) + ":" + c.get(Calendar.DAY_OF_MONTH)
                + ":" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }

    /** The map's overlays of one kind, in the order they were added. */
    private <T> List<T> overlays(Class<T> kind) {
        // Only children whose tag is an instance of the kind are kept; other children of the map
        // are skipped.
        MapView map = track.findViewById(R.id.bmapView);
        List<T> out = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (kind.isInstance(map.getChildAt(i).getTag())) {
                out.add(kind.cast(map.getChildAt(i).getTag()));
            }
        }
        return out;
    }

    /** The node's history as the server answers it, for the same range. */
    private static List<DeviceNodeHisData> history(int node, String begin, String end) {
        // The model answers asynchronously, so the anonymous callback sets a one-element array as
        // a mutable flag that waitFor polls.
        final List<DeviceNodeHisData> out = new ArrayList<>();
        final boolean[] done = {false};
        // This is the device address the activity is opened with, so the history matches what the
        // screen itself asks for.
        new NEWDeviceHistoricalTrackModel().getDeviceNodeHisData(40001003, node, begin, end,
                new NEWDeviceHistoricalTrackModel.DeviceNodeHisDataHint() {
                    @Override
                    public void successInfo(List<DeviceNodeHisData> data) {
                        out.addAll(data);
                        done[0] = true;
                    }

                    @Override
                    public void failInfo(String errorInfo) {
                        // Failing inside the callback stops the test at once instead of letting
                        // waitFor run out.
                        throw new AssertionError(errorInfo);
                    }
                });
        waitFor(() -> done[0]);
        return out;
    }

    /**
     * Formats as "lat,lng" by concatenating the doubles, the same form used to build the expected
     * list, so both sides compare as exact strings.
     */
    private static String label(LatLng p) {
        return p.latitude + "," + p.longitude;
    }

    @Test
    public void chosenNodeAndRangeDrawTheTrackOnTheMap() throws Exception {
        loginAs("demo", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWDeviceHistoricalTrackActivity.class);
        intent.putExtra("deviceAddr", 40001003);
        track = Robolectric.buildActivity(NEWDeviceHistoricalTrackActivity.class, intent).setup().get();
        // The node label is filled once the node list arrives, and it starts with the device name.
        waitFor(() -> text(R.id.tv_select_node).startsWith("冷藏车鲁A1234"));
        assertEquals("冷藏车鲁A1234", text(R.id.tv_device_name));

        // The node popup offers both nodes of the truck.
        track.findViewById(R.id.tv_select_node).performClick();
        PopupWindow nodePopup = latestPopup();
        RecyclerView nodes = nodePopup.getContentView().findViewById(R.id.pop_list);
        List<String> names = texts(nodes);
        assertEquals(2, names.size());
        assertTrue(names.contains("冷藏车鲁A12341"));
        // The node is chosen by name rather than position, because the popup's order is not
        // asserted.
        row(nodes, names.indexOf("冷藏车鲁A12342")).performClick();
        assertFalse(nodePopup.isShowing());
        assertEquals("冷藏车鲁A12342", text(R.id.tv_select_node));

        // Speed: a preset, then a typed multiple, which must be 1 or more.
        track.findViewById(R.id.tv_set_v).performClick();
        PopupWindow speed = latestPopup();
        speed.getContentView().findViewById(R.id.tv_multiple_two).performClick();
        assertEquals("x2", text(R.id.tv_set_v));
        track.findViewById(R.id.tv_set_v).performClick();
        ((EditText) speed.getContentView().findViewById(R.id.edit_multiple)).setText("0");
        speed.getContentView().findViewById(R.id.btn_sure).performClick();
        assertEquals("数值请输入规范并大于0", ShadowToast.getTextOfLatestToast());
        assertTrue(speed.isShowing());
        ((EditText) speed.getContentView().findViewById(R.id.edit_multiple)).setText("3");
        speed.getContentView().findViewById(R.id.btn_sure).performClick();
        assertFalse(speed.isShowing());
        assertEquals("x3", text(R.id.tv_set_v));

        // A range that ends before it begins is refused and the picker stays open.
        SelectHhmmDialog dialog = pickRange(-1, -5);
        assertTrue(dialog.isShowing());
        assertEquals("结束时间必须大于开始时间",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sweet_content)).getText().toString());

        // The last six hours: one marker per position the truck took, in time order, and the line
        // through them. The points are drawn one by one, 10 ms apart.
        String[] range = pickRange(-6, 0).getSelectedItem().split("~");
        waitFor(() -> {
            // Each poll moves the main looper one second ahead so the 10 ms drawing steps run, and
            // polling stops once the line exists.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !overlays(Polyline.class).isEmpty();
        });
        List<String> expected = new ArrayList<>();
        String lastTime = null;
        for (DeviceNodeHisData d : history(2, range[0], range[1])) {
            String p = d.getLat() + "," + d.getLng();
            // Consecutive records at the same position collapse into one expected point, and
            // lastTime keeps the time of the first record of each run. For example, positions A,
            // A, B at times t1, t2, t3 give points A and B, with lastTime t3.
            if (expected.isEmpty() || !expected.get(expected.size() - 1).equals(p)) {
                expected.add(p);
                lastTime = d.getRecordTime();
            }
        }
        // At least six distinct points make the order comparison meaningful.
        assertTrue(expected.size() >= 6);
        List<String> markers = new ArrayList<>();
        for (Marker m : overlays(Marker.class)) {
            markers.add(label(m.getPosition()));
        }
        assertEquals(expected, markers);
        List<String> line = new ArrayList<>();
        for (LatLng p : overlays(Polyline.class).get(0).getPoints()) {
            line.add(label(p));
        }
        assertEquals(expected, line);
        // The label of the last marker shows the time the truck reached that position.
        Field time = NEWDeviceHistoricalTrackActivity.class.getDeclaredField("coverTimeTv");
        time.setAccessible(true);
        assertEquals(lastTime, ((TextView) time.get(track)).getText().toString());
        // Nothing was sent for the refused range: no empty answer came before this one.
        assertEquals("数值请输入规范并大于0", ShadowToast.getTextOfLatestToast());

        // A range with no records says so and leaves the map empty.
        pickRange(2, 5);
        // Two to five hours ahead lies in the future, so the server has no records for it.
        waitFor(() -> "查询数据为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((MapView) track.findViewById(R.id.bmapView)).getChildCount());
    }

    /**
     * Only the position and a fixed record time are set, and the other fields keep their defaults.
     */
    private static DeviceNodeHisData point(double lat, double lng) {
        DeviceNodeHisData d = new DeviceNodeHisData();
        d.setLat(lat);
        d.setLng(lng);
        d.setRecordTime("2024-05-01 08:00:00");
        return d;
    }

    @Test
    public void aTrackDueNorthThenDueEastIsDrawnWholeAndLeavingStopsTheDrawing() {
        loginAs("demo", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWDeviceHistoricalTrackActivity.class);
        intent.putExtra("deviceAddr", 40001003);
        ActivityController<NEWDeviceHistoricalTrackActivity> c = Robolectric.buildActivity(NEWDeviceHistoricalTrackActivity.class, intent).setup();
        track = c.get();
        waitFor(() -> text(R.id.tv_select_node).startsWith("冷藏车鲁A1234"));
        // The path goes north by 0.05 degrees of latitude, then east by 0.1 degrees of longitude.
        List<DeviceNodeHisData> path = List.of(point(36.6, 117.1), point(36.65, 117.1), point(36.65, 117.2));
        track.deviceHistoricalTrackSuccess(path);
        // One second is well past the 10 ms gaps between the three points, so all three are drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, overlays(Marker.class).size());

        // Leaving after the first point: the rest is not drawn on the map that is gone.
        track.deviceHistoricalTrackSuccess(path);
        // idle runs only the tasks due now, and the count falls to one, so a new answer clears the
        // map before drawing its first point.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overlays(Marker.class).size());
        // Destroying the activity leaves the pending steps nothing to draw on, and a further
        // second of idling finds the map with no children.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((MapView) track.findViewById(R.id.bmapView)).getChildCount());
    }
}
