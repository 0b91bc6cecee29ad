/*
 * Robolectric tests that drive the print screens for a whole device and for one node, the
 * print-header settings, the preview and the PDF export, using the server, `loginAs` and `waitFor`
 * from `CloudTestBase`. Each test starts with `freshPrinterState`, opens an activity through
 * `openDevicePrint` or `openNodePrint`, and waits with `waitFor` for its background loads. It then
 * reads the result back from the views (`panelRow`, `rows`, `text`), from the bytes written to the
 * printer socket, or from the PDF text. Printer state in the `BluetoothInfo` singleton and
 * `GlobalConst.ISCONNECT` is static, so it is cleared before every test. The activities' static
 * selection lists are read directly.
 */
package dornera.com.fbenvironmentcloudcontrol;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import dornera.com.fbenvironmentcloudcontrol.activity.SearchBTActivity;
import dornera.com.fbenvironmentcloudcontrol.activity.SetPrintHeadActivity;
import dornera.com.fbenvironmentcloudcontrol.adapter.StockListDeviceAdapter;
import dornera.com.fbenvironmentcloudcontrol.bean.BluetoothInfo;
import dornera.com.fbenvironmentcloudcontrol.bean.CellChildBean;
import dornera.com.fbenvironmentcloudcontrol.bean.CellsBean;
import dornera.com.fbenvironmentcloudcontrol.bean.Device;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNode;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.constant.GlobalConst;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWBluetoothPrintForDeviceActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWBluetoothPrintForNodeActivity;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWBluetoothPrintPreviewActivity;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;
import dornera.com.fbenvironmentcloudcontrol.view.PanelListView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The print screens: device and node tables, Bluetooth printing, the print header and the PDF
 * exports, against the cloud server stand-in.
 */
public class PrintTest extends CloudTestBase {
    @Before
    public void freshPrinterState() throws Exception {
        loginAs("demo", "123456");
        // The printer holder is a singleton that would keep the adapter of an earlier test.
        Field instance = BluetoothInfo.class.getDeclaredField("bluetoothInfo");
        instance.setAccessible(true);
        instance.set(null, null);
        // Cleared so that the print test's `waitFor(() -> GlobalConst.ISCONNECT)` only passes once
        // that test's own connection is made.
        GlobalConst.ISCONNECT = false;
    }

    /**
     * The activity reads the address and name from these extras; `setup()` runs it through create,
     * start and resume, but its data still loads in the background, so callers wait on
     * `panelCount`.
     */
    private static NEWBluetoothPrintForDeviceActivity openDevicePrint(int addr, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWBluetoothPrintForDeviceActivity.class);
        intent.putExtra("deviceAddr", addr);
        intent.putExtra("deviceName", name);
        return Robolectric.buildActivity(NEWBluetoothPrintForDeviceActivity.class, intent).setup().get();
    }

    /** Node 1 of 1号冷库 as the node history screen hands it over. */
    private static NEWBluetoothPrintForNodeActivity openNodePrint() {
        // The names and units set here become the column titles, for instance `tempName` plus
        // `tag1` gives the title `温度(℃)` checked in the node table test.
        DeviceNode node = new DeviceNode();
        node.setDevId(40001001);
        node.setId(1);
        node.setNodeType(1);
        node.setTermname("1号冷库_1");
        node.setTempName("温度");
        node.setTag1("℃");
        node.setHumName("湿度");
        node.setTag2("%RH");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEWBluetoothPrintForNodeActivity.class);
        intent.putExtra("deviceNode", node);
        intent.putExtra("deviceAddress", 40001001);
        intent.putExtra("deviceName", "1号冷库");
        NEWBluetoothPrintForNodeActivity a = Robolectric.buildActivity(NEWBluetoothPrintForNodeActivity.class, intent).setup().get();
        // Callers read rows straight away, so the history list must hold data before returning.
        waitFor(() -> rows(a.findViewById(R.id.recyclerView_his_data)) > 0);
        return a;
    }

    /**
     * The panel's first child is the table: its child 0 is the header row and its child 1 the
     * `ListView` of data rows, as `panelRow` and `panelCount` rely on.
     */
    private static ViewGroup table(Activity a) {
        return (ViewGroup) ((PanelListView) a.findViewById(R.id.panel_listview)).getChildAt(0);
    }

    /** The visible cell texts of a row of the device table (row -1: its header). */
    private static List<String> panelRow(Activity a, int row) {
        ListView list = (ListView) table(a).getChildAt(1);
        // A data row is built fresh by the adapter with no view to recycle, so it holds only that
        // row's binding.
        ViewGroup cells = (ViewGroup) (row < 0 ? table(a).getChildAt(0) : list.getAdapter().getView(row, null, list));
        List<String> out = new ArrayList<>();
        // Child 0 is skipped and hidden cells are left out, so unselected analog columns drop out
        // of the list. The header then gives the record time followed by the four chosen titles.
        for (int i = 1; i < cells.getChildCount(); i++)
            if (cells.getChildAt(i).getVisibility() == View.VISIBLE) out.add(((TextView) cells.getChildAt(i)).getText().toString());
        return out;
    }

    private static View panelRowView(Activity a, int row) {
        ListView list = (ListView) table(a).getChildAt(1);
        return list.getAdapter().getView(row, null, list);
    }

    private static int panelCount(Activity a) {
        PanelListView panel = a.findViewById(R.id.panel_listview);
        // Returning 0 while the panel is hidden or still empty lets `waitFor(() -> panelCount(a) >
        // 0)` poll it during loading without a cast failing.
        if (panel.getVisibility() != View.VISIBLE || panel.getChildCount() == 0) return 0;
        return ((ListView) table(a).getChildAt(1)).getAdapter().getCount();
    }

    /** Lays the list out so its first rows exist, and gives their number (or of all, if fewer). */
    private static int rows(RecyclerView list) {
        // A `RecyclerView` creates child views only after measure and layout. A fixed 1080×4000
        // area makes the first rows exist for `getChildAt`. The returned value is the adapter's
        // item count, not the number of children laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void tap(RecyclerView list, int i) {
        rows(list);
        // Idling the main looper afterwards runs whatever the click posted before the caller
        // asserts.
        list.getChildAt(i).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sweet_content)).getText().toString();
    }

    private static boolean chipSelected(RecyclerView chips, int i) {
        // A chip counts as selected when the default colour of its background tint is
        // `app_icon_color`.
        ColorStateList tint = chips.getChildAt(i).getBackgroundTintList();
        return tint.getDefaultColor() == RuntimeEnvironment.getApplication().getColor(R.color.app_icon_color);
    }

    private static String pdfText(String path) throws Exception {
        PdfReader reader = new PdfReader(path);
        StringBuilder text = new StringBuilder();
        // `PdfReader` numbers pages from 1; each page's text is followed by a newline so lines of
        // adjacent pages do not merge.
        for (int page = 1; page <= reader.getNumberOfPages(); page++)
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        reader.close();
        return text.toString();
    }

    /** Waits for the success dialog of an export and gives the PDF's path it shows. */
    private static String savedPdf() {
        // The latest dialog may not yet be the success dialog, so this polls until its content
        // view exists and starts with the prefix. The path is what follows the prefix.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sweet_content) != null && dialogText().startsWith("PDF已保存到："));
        return dialogText().substring("PDF已保存到：".length());
    }

    @Test
    public void deviceTableShowsRowsPerRecordTimeAndChosenColumns() {
        NEWBluetoothPrintForDeviceActivity a = openDevicePrint(40001004, "3号大棚");
        // The greenhouse has been offline for 26 hours: the last day has nothing.
        waitFor(() -> "查询数据为空".equals(ShadowToast.getTextOfLatestToast()));
        // With no data for the day, the table panel stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.panel_listview).getVisibility());
        // A longer range triggers a new query.
        a.findViewById(R.id.radiobutton_seven_day).performClick();
        waitFor(() -> panelCount(a) > 0);
        // Three nodes with temperature and humidity: six analogs, the first four are columns.
        RecyclerView chips = a.findViewById(R.id.recycle_device_node_name);
        // Six chips come from three nodes times two analogs. Chips 0 to 3 start selected and chip
        // 4 does not.
        assertEquals(6, rows(chips));
        assertEquals("温度(℃)", text(chips.getChildAt(4), R.id.node_analog_name));
        assertTrue(chipSelected(chips, 3));
        assertFalse(chipSelected(chips, 4));
        assertEquals(List.of("记录时间", "温度(℃)", "湿度(%RH)", "温度(℃)", "湿度(%RH)"), panelRow(a, -1));
        // One row per record time, each holding a value of every node.
        int count = panelCount(a);
        // Seven days of samples give well over 500 rows.
        assertTrue(count > 500);
        String before = "";
        // Every 50th row is sampled. Record times must rise strictly, which string comparison
        // shows because all use one fixed format. Each of the four value cells must parse as a
        // number, or `parseDouble` throws and fails the test.
        for (int i = 0; i < count; i += 50) {
            List<String> row = panelRow(a, i);
            assertTrue(row.get(0).compareTo(before) > 0);
            before = row.get(0);
            for (int k = 1; k <= 4; k++) Double.parseDouble(row.get(k));
        }
        // A fifth column is refused; after dropping the first, the fifth one comes in.
        tap(chips, 4);
        assertEquals("最多选择4个模拟量", ShadowToast.getTextOfLatestToast());
        tap(chips, 0);
        tap(chips, 4);
        // Columns follow chip order: with chip 0 (the first node's temperature) gone and chip 4
        // added, the titles run humidity, temperature, humidity, temperature.
        assertEquals(List.of("记录时间", "湿度(%RH)", "温度(℃)", "湿度(%RH)", "温度(℃)"), panelRow(a, -1));
        // Rows are chosen one by one or all at once.
        panelRowView(a, 0).findViewById(R.id.img_selected).performClick();
        assertFalse(a.findViewById(R.id.img_select_all).isSelected());
        assertEquals(count - 1, NEWBluetoothPrintForDeviceActivity.selectedPrintCells.size());
        a.findViewById(R.id.img_select_all).performClick();
        assertTrue(a.findViewById(R.id.img_select_all).isSelected());
        assertEquals(count, NEWBluetoothPrintForDeviceActivity.selectedPrintCells.size());
    }

    @Test
    public void nodeTableShowsTheNodesTemperatureAndHumidity() {
        NEWBluetoothPrintForNodeActivity a = openNodePrint();
        RecyclerView list = a.findViewById(R.id.recyclerView_his_data);
        // One node sampled every 5 minutes over a day.
        int count = rows(list);
        // Sampling every 5 minutes over 24 hours gives 24 × 12 = 288 rows, give or take one
        // depending on where the day's window edges fall.
        assertTrue(String.valueOf(count), count >= 287 && count <= 289);
        assertEquals("温度(℃)", text(a.getWindow().getDecorView(), R.id.tv_temp_title));
        assertEquals("湿度(%RH)", text(a.getWindow().getDecorView(), R.id.tv_hum_title));
        View first = list.getChildAt(0);
        // Record time is shown as `yyyy-MM-dd HH:mm:ss`.
        assertTrue(text(first, R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        Double.parseDouble(text(first, R.id.tv_temp_value));
        Double.parseDouble(text(first, R.id.tv_humidity_value));
        // Dropping humidity hides its column.
        tap(a.findViewById(R.id.recycle_device_node_name), 1);
        assertEquals(View.GONE, a.findViewById(R.id.tv_hum_title).getVisibility());
        rows(list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_humidity_value).getVisibility());
        list.getChildAt(0).findViewById(R.id.img_selected).performClick();
        assertFalse(a.findViewById(R.id.img_select_all).isSelected());
        // As on the device screen, all rows start selected, so one untick leaves count − 1 in
        // `datasSelected`.
        assertEquals(count - 1, NEWBluetoothPrintForNodeActivity.datasSelected.size());
    }

    /** What the app has written to the printer's socket so far, read as the printer would (GBK). */
    private static String printed(ByteArrayOutputStream got, InputStream sink) {
        try {
            while (sink.available() > 0) got.write(sink.read());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new String(got.toByteArray(), Charset.forName("GBK"));
    }

    @Test
    public void printSendsTheChosenRowsToThePairedPrinter() throws Exception {
        // A bonded, named device is what `SearchBTActivity` lists as paired.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(printer).setName("BT-P58");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(printer));
        // What the app writes to the printer's socket lands here.
        PipedInputStream sink = new PipedInputStream(1 << 16);
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream(sink));
        NEWBluetoothPrintForDeviceActivity a = openDevicePrint(40001001, "1号冷库");
        waitFor(() -> panelCount(a) > 0);
        int count = panelCount(a);
        a.findViewById(R.id.img_bluetooth).performClick();
        // The Bluetooth icon starts `SearchBTActivity` for a result. The test builds that activity
        // from the same intent, picks the paired entry and passes its result back with
        // `receiveResult`, as the system would.
        Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
        SearchBTActivity s = Robolectric.buildActivity(SearchBTActivity.class, search).setup().get();
        ListView paired = s.findViewById(R.id.lv_paired);
        // A paired entry reads as the device name, a newline, then its address.
        assertEquals("BT-P58\n00:11:22:AA:BB:CC", paired.getAdapter().getItem(0));
        paired.performItemClick(null, 0, 0);
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("正在连接打印机…\nBT-P58", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // The app connects on a thread of its own and looks 4 s later; then it greets the printer.
        waitFor(() -> GlobalConst.ISCONNECT);
        // Advancing the main looper clock by 4 s runs the delayed check the app posts once
        // connected.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // The greeting must have arrived and the connecting dialog must be closed; the reset
        // leaves only the report in `got` afterwards.
        waitFor(() -> printed(got, sink).contains("蓝牙打印，准备就绪") && !ShadowDialog.getLatestDialog().isShowing());
        got.reset();
        // The first row is left out; the preview then prints the rest.
        String[] second = panelRow(a, 1).get(0).split(" ");
        panelRowView(a, 0).findViewById(R.id.img_selected).performClick();
        a.findViewById(R.id.tv_his_print_action).performClick();
        NEWBluetoothPrintPreviewActivity preview = Robolectric.buildActivity(NEWBluetoothPrintPreviewActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.btn_print).performClick();
        // The report ends with a separator line and blank feed lines, so this waits for the
        // complete report.
        waitFor(() -> printed(got, sink).endsWith("----------------\n\n\n\n\n"));
        String report = printed(got, sink);
        assertTrue(report, report.startsWith("       记录报表\n<<---------------->>\n"));
        assertTrue(report.contains("设备名称: 1号冷库\n设备编号: 40001001\n"));
        assertTrue(report.contains("记录时间温度(℃)   湿度(%RH)   温度(℃)   湿度(%RH)   \n"));
        int lines = 0;
        // A data line is the time to the minute, two spaces, then four numbers. Their count must
        // equal the rows left selected, count − 1.
        for (String line : report.split("\n")) if (line.matches("\\d\\d:\\d\\d  ( *-?\\d+\\.\\d *){4}")) lines++;
        assertEquals(count - 1, lines);
        // The report prints a date on its own line before the rows of that date, and each row
        // starts with the first five characters, hours and minutes, of its time.
        assertTrue(report.contains("\n" + second[0] + "\n" + second[1].substring(0, 5) + "  "));
        assertTrue(report.contains("温度(℃)最大值:"));
    }

    @Test
    public void printHeaderIsKeptAndShownInThePreview() {
        NEWBluetoothPrintForNodeActivity a = openNodePrint();
        a.findViewById(R.id.img_setting).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        SetPrintHeadActivity head = Robolectric.buildActivity(SetPrintHeadActivity.class, settings).setup().get();
        ((EditText) head.findViewById(R.id.et_head)).setText("送货方: 冷链物流");
        ((EditText) head.findViewById(R.id.et_tail)).setText("签章:");
        // Saving stores the head and tail as JSON under `SpUtils.PRINT_CONFIG`, toasts and closes
        // the settings screen.
        head.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(head.isFinishing());
        assertEquals("{\"headOther\":\"送货方: 冷链物流\",\"tailOther\":\"签章:\"}", SpUtils.get(SpUtils.PRINT_CONFIG, ""));
        // A second settings screen, built from the same intent, shows the stored head, so the text
        // is read back from preferences.
        head = Robolectric.buildActivity(SetPrintHeadActivity.class, settings).setup().get();
        assertEquals("送货方: 冷链物流", ((EditText) head.findViewById(R.id.et_head)).getText().toString());
        a.findViewById(R.id.tv_his_print_action).performClick();
        NEWBluetoothPrintPreviewActivity preview = Robolectric.buildActivity(NEWBluetoothPrintPreviewActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        String shown = ((TextView) preview.findViewById(R.id.tv_print_preview)).getText().toString();
        // In the preview the head sits between the `>>` and `<<` lines, and the tail is followed
        // by a newline.
        assertTrue(shown, shown.contains(">>\n送货方: 冷链物流\n<<") && shown.contains("签章:\n"));
    }

    @Test
    public void deviceTableExportsToPdf() throws Exception {
        // The permission must be granted up front; without it the export only requests it, as the
        // permission test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NEWBluetoothPrintForDeviceActivity a = openDevicePrint(40001001, "1号冷库");
        waitFor(() -> panelCount(a) > 0);
        a.findViewById(R.id.img_share).performClick();
        String path = savedPdf();
        // The PDF goes into a folder under external storage, and its file name starts with the
        // device name.
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/环境云控PDF/1号冷库") && path.endsWith(".pdf"));
        String text = pdfText(path);
        assertTrue(text.contains("记录总数 " + panelCount(a)));
        List<String> row = panelRow(a, 1);
        // The text extractor renders row 1's cell as the device address, the date, then the time
        // on the next line, followed by the four values separated by spaces.
        assertTrue(text.contains("40001001 " + row.get(0).split(" ")[0] + "\n " + row.get(0).split(" ")[1] + "\n "
                + String.join(" ", row.subList(1, 5))));
    }

    private static Object field(Object o, String name) throws Exception {
        // `getDeclaredField` looks only at the object's runtime class, so the field must be
        // declared there and not in a superclass.
        Field field = o.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(o);
    }

    /** The page draws the chart and hands it back through the bridge; gives the saved PDF's path. */
    private static String drawChart(WebView web) throws Exception {
        // No script runs in the test's `WebView`, so the test plays the page's part. It encodes an
        // empty 400×200 PNG as a data URL and passes it to the bridge registered as
        // `pdfLineChart`. The app then writes the PDF and shows the success dialog that `savedPdf`
        // waits for.
        BufferedImage chart = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(chart, "png", png);
        Object bridge = shadowOf(web).getJavascriptInterface("pdfLineChart");
        bridge.getClass().getMethod("getJSPDFPngBase64", String.class).invoke(bridge,
                "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
        return savedPdf();
    }

    @Test
    public void nodeTableExportsToPdfWithTheChart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NEWBluetoothPrintForNodeActivity a = openNodePrint();
        a.findViewById(R.id.img_share).performClick();
        Field field = NEWBluetoothPrintForNodeActivity.class.getDeclaredField("mWebView");
        field.setAccessible(true);
        WebView web = (WebView) field.get(a);
        // The export loads the chart page from the app's assets, then calls its `test` function
        // with the title and the series JSON.
        assertEquals("file:///android_asset/test2.html", shadowOf(web).getLastLoadedUrl());
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:test('历史曲线','") && script.contains("\"name\":\"温度(℃)\""));
        String path = drawChart(web);
        String text = pdfText(path);
        assertTrue(text, text.contains("记录总数 " + NEWBluetoothPrintForNodeActivity.datasSelected.size() + " 最高温度 "));
        assertTrue(text.contains("设备地址 节点名称 温度(℃) 湿度(%RH) 记录时间\n 40001001 1号冷库_1 "));
        // Reading the raw bytes as ISO-8859-1 maps each byte to one character; an `/Subtype/Image`
        // entry shows that the chart image is embedded.
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1).contains("/Subtype/Image"));
    }

    @Test
    public void withoutBluetoothOrStoragePermissionNothingHappens() {
        // With Bluetooth reported as unsupported, the Bluetooth icon only shows a dialog and
        // starts no activity.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        NEWBluetoothPrintForDeviceActivity a = openDevicePrint(40001002, "2号冷库");
        waitFor(() -> panelCount(a) > 0);
        a.findViewById(R.id.img_bluetooth).performClick();
        assertEquals("本机不支持蓝牙", dialogText());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.img_share).performClick();
        // Sharing without storage permission only requests it, with `WRITE_EXTERNAL_STORAGE`
        // second in the request. Even after idling, no PDF folder is created.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(getMainLooper()).idle();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "环境云控PDF").exists());
    }

    @Test
    public void deviceTableRowBoundAgainShowsOnlyItsOwnCells() {
        CellsBean full = new CellsBean(), one = new CellsBean();
        full.setValues(List.of(new CellChildBean("10:00", true, 0), new CellChildBean("1.0", true, 1), new CellChildBean("2.0", true, 2)));
        one.setValues(List.of(new CellChildBean("10:05", true, 0)));
        StockListDeviceAdapter adapter = new StockListDeviceAdapter(RuntimeEnvironment.getApplication(), List.of(full, one), R.layout.item_hisdev, 3);
        // The first row's view, bound again to the one-cell row, must show that row's time and
        // empty text in the two cells left over from the three-cell row.
        assertEquals(List.of("10:05", "", ""), HistoryDataTest.cellsOfSecondRowInFirstRowsView(adapter));
    }

    @Test
    public void nodeExportOfNoChosenRowsWritesAnEmptyPdf() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NEWBluetoothPrintForNodeActivity a = openNodePrint();
        // All rows start selected, so select-all here clears every row, and the export then covers
        // zero rows with maximum and minimum both 0.0.
        a.findViewById(R.id.img_select_all).performClick();
        a.findViewById(R.id.img_share).performClick();
        String text = pdfText(drawChart((WebView) field(a, "mWebView")));
        assertTrue(text, text.contains("记录总数 0 最高温度 0.0\n 最低温度 0.0"));
    }

    @Test
    public void deviceLoadThatFailsOrFindsNothingClosesTheProgress() throws Exception {
        // This address is not on the server, so loading ends in the missing-device toast with the
        // progress dialog closed.
        NEWBluetoothPrintForDeviceActivity unknown = openDevicePrint(49999999, "4号冷库");
        ProgressDialog progress = (ProgressDialog) field(unknown, "progressDialog");
        waitFor(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // The next range asks for the device again.
        ShadowToast.reset();
        unknown.findViewById(R.id.radiobutton_seven_day).performClick();
        waitFor(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // An answer the server does not give here: no device.
        progress.show();
        // Called directly with an empty device list; the progress dialog must close on this path
        // too.
        unknown.deviceInfoSuccess(new ArrayList<>());
        assertFalse(progress.isShowing());
        // No factors, then a failed factor request, retries included.
        server.replyNext("app/factor/factorListByDeviceAddr", 1, 200, "application/json", "{\"code\":1000,\"message\":\"success\",\"data\":null}");
        server.replyNext("app/factor/factorListByDeviceAddr", 4, 502, "text/html", "<html>502 Bad Gateway</html>");
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            NEWBluetoothPrintForDeviceActivity a = openDevicePrint(40001001, "1号冷库");
            ProgressDialog loading = (ProgressDialog) field(a, "progressDialog");
            waitFor(() -> !loading.isShowing());
            // The dialog is checked again after a pause and a looper idle, so it must stay closed
            // and not just be closed at one moment.
            Thread.sleep(500);
            shadowOf(getMainLooper()).idle();
            assertFalse(loading.isShowing());
        }
        assertEquals("服务器连接错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAnalogChipsChangeOnTheMainThreadOnly() throws Exception {
        NEWBluetoothPrintForDeviceActivity a = openDevicePrint(40001004, "3号大棚");
        waitFor(() -> "查询数据为空".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView chips = a.findViewById(R.id.recycle_device_node_name);
        // With no data for the day, there are no chips yet.
        assertEquals(0, rows(chips));
        DeviceNodeHisData reading = new DeviceNodeHisData();
        reading.setRecordTime("2024-05-01 08:00:00");
        reading.setNodeID(1);
        Handler table = (Handler) field(a, "mHandler");
        // `setDatas` builds the table off the main thread and posts message 1 to `mHandler`; the
        // chips' list is only swapped when that message is handled.
        a.setDatas(List.of(reading), (Device) field(a, "mDevice"), 0, 0);
        // The table is built on a worker thread; the chips keep their list until the main thread takes it.
        for (int i = 0; i < 500 && !table.hasMessages(1); i++) Thread.sleep(10);
        assertTrue(table.hasMessages(1));
        assertEquals(0, chips.getAdapter().getItemCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(6, rows(chips));
    }
}
