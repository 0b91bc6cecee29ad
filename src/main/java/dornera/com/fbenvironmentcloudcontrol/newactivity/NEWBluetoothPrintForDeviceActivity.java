/*
 * Loads a device's stored sensor readings for a chosen time range and shows them as a table: one
 * column for the record time, then one column per temperature or humidity value. The user picks
 * between one and four value columns and any rows, then either sends them to the print preview
 * screen or writes them to a PDF file. The first range choice runs a chain of presenter calls:
 * getDeviceInfo, then getDeviceNodes, then getDeviceNodeHistoryData, each started from the
 * previous success callback. setDatas groups the readings by time, initRowCol builds the rows on a
 * worker thread, and mHandler redraws the table on the main thread. The public static lists hold
 * the rows, column titles and max/min lines that are passed to the print preview.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.io.font.PdfEncodings;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.activity.SearchBTActivity;
import dornera.com.fbenvironmentcloudcontrol.activity.SetPrintHeadActivity;
import dornera.com.fbenvironmentcloudcontrol.adapter.DevicePrintNodeAnalogNameAdapter;
import dornera.com.fbenvironmentcloudcontrol.adapter.StockListDeviceAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.bean.AnalogBean;
import dornera.com.fbenvironmentcloudcontrol.bean.BluetoothInfo;
import dornera.com.fbenvironmentcloudcontrol.bean.CellChildBean;
import dornera.com.fbenvironmentcloudcontrol.bean.CellsBean;
import dornera.com.fbenvironmentcloudcontrol.bean.ColTitleBean;
import dornera.com.fbenvironmentcloudcontrol.bean.Device;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNode;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.bean.ShowNodeType;
import dornera.com.fbenvironmentcloudcontrol.constant.GlobalConst;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceHisDataContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWDeviceHisDataPrintPresenter;
import dornera.com.fbenvironmentcloudcontrol.util.DateUtil;
import dornera.com.fbenvironmentcloudcontrol.util.TimeUtil;
import dornera.com.fbenvironmentcloudcontrol.util.Utils;
import dornera.com.fbenvironmentcloudcontrol.view.DialogListener;
import dornera.com.fbenvironmentcloudcontrol.view.PanelListView;
import dornera.com.fbenvironmentcloudcontrol.view.SelectHhmmDialog;

/**
 * 蓝牙打印活动
 */
public class NEWBluetoothPrintForDeviceActivity extends BaseActivity<NEWDeviceHisDataPrintPresenter> implements NEWDeviceHisDataContract.NEWDeviceNodeHisDataView {

    private TextView tv_closed;
    private TextView tv_his_print_action;

    /**
     * 蓝牙打印
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Has the same value as REQUEST_CONNECT_DEVICE. This causes no clash, because permission
     * results and activity results come back through different callbacks.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Static, so it outlives this screen. initView clears it, and the print button fills it again
     * with the headers of the selected value columns before they go to the preview.
     */
    public static List<String> colTitlesForPrint = new ArrayList<>();
    /**
     * Holds the rows whose selected flag is set. The row listener, the select-all icon, the print
     * button and the share button each rebuild it from selectedCells, and createPdf reads it.
     */
    public static List<CellsBean> selectedPrintCells = new ArrayList<>();
    /**
     * Holds two lines for each selected value column, max first and then min. Each line is the
     * node name plus the value name plus a label, a colon, the value and a newline.
     */
    public static List<String> maxminValueList = new ArrayList<>();
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Set only when SearchBTActivity returns a result. Until a printer is chosen both are null,
     * and they go to the preview as they are.
     */
    private String address, btName;
    /**
     * Read from the launch intent and falls back to 0 when the extra is absent. Every presenter
     * request uses it.
     */
    private int deviceAddr;
    private String mDeviceName;
    private RadioGroup radioGroup;
    private RadioButton radioButton_OneDay, radiobutton_select_data;

    /**
     * The fixed ranges reset interval to 0 and take second from beginTime. A custom range takes
     * both from the third and fourth parts of the time dialog's result.
     */
    private int interval = 0;
    private long second = 0;
    /**
     * Current time in milliseconds, taken each time the range radio group changes. endTime is
     * formatted from it, and beginTime is that time shifted back.
     */
    private long time;
    /**
     * The bounds of the last chosen range. The history query, the PDF file name and the PDF header
     * all use them.
     */
    private String beginTime;
    private String endTime;
    /**
     * Copy of the latest history response, handed on to setDatas.
     */
    List<DeviceNodeHisData> dataList = new ArrayList<>();
    private RecyclerView recycle_device_node_name;
    private DevicePrintNodeAnalogNameAdapter analogNameAdapter;
    /**
     * One entry per value column, in the same order as colTitles, and each entry carries its own
     * select flag. The chip adapter keeps this list object, so the code changes its contents and
     * never replaces it.
     */
    private List<AnalogBean> analogNames = new ArrayList<>();
    private PanelListView panelListView;
    /**
     * Created again on every redraw. It stays null until the first table exists, and the
     * select-all click checks for that.
     */
    private StockListDeviceAdapter mAdapter;
    private Device mDevice;
    /**
     * One title per value column, in the order of device.getTerms(). A node of type 1 adds two
     * titles, temperature first and then humidity.
     */
    private List<ColTitleBean> colTitles;
    /**
     * One row per distinct record time. Index 0 is the time cell and index j+1 is the cell for
     * colTitles[j], so every row has colTitles.size()+1 cells.
     */
    private List<List<CellChildBean>> cells;
    /**
     * colTitleArray[j] is the title of row index j+1, because the time column has no entry here.
     */
    private String[] colTitleArray;
    /**
     * Indexes into a cells row. It always starts with 0 for the time column, followed by j+1 for
     * each selected value column in ascending order. For example, with columns 0 and 2 selected it
     * is [0, 1, 3].
     */
    private List<Integer> selectedTitleList = new ArrayList<>();
    /**
     * Headers of the selected value columns only, without the time column, so its length is
     * selectedTitleList.size()-1.
     */
    private String[] selectedColTitleArray;
    /**
     * The rows as displayed. Each CellsBean holds the time cell followed by the selected value
     * cells, in the order of selectedTitleList.
     */
    private List<CellsBean> selectedCells = new ArrayList<>();

    private ImageView img_del, img_bluetooth, img_setting, img_share;
    private ImageView img_select_all;  //选择所有

    private HashMap<String, List<DeviceNodeHisData>> mulHisDataListsByDate = new HashMap<>();  //设备节点历史数据map 包括多个时间点  多个节点
    private List<String> dateValueList = new ArrayList<>();  //表格第0列 各行的值
    private HashMap<Integer, DeviceNode> nodeTypeMap = new HashMap<>();  //key 节点的Pos ，value 节点对象

    private ProgressDialog progressDialog; //加载历史数据线程条
    /**
     * True until the device info and nodes have loaded. Range handlers then start the full chain,
     * and every failure before history loads sets it back to true so the next range retries from
     * the start.
     */
    private boolean isFirst = true;
    /**
     * Built in a field initializer, so it runs on the main thread. Every message, whatever its
     * what, rebuilds the displayed table from cells and selectedTitleList. The chip click handler
     * and setDatas' worker thread both send to it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The chips are refreshed first. initRowCol's runOnUiThread swap of analogNames is
            // queued on the main thread ahead of this message, so the chips show the new names.
            analogNameAdapter.notifyDataSetChanged();
            // A table is drawn only when there is at least one row and at least one value column
            // beyond the time column. Otherwise the panel is hidden and the "no data" toast is
            // shown.
            if (cells.size() > 0 && colTitleArray != null && selectedTitleList.size() > 1) {
                panelListView.setVisibility(View.VISIBLE);
                panelListView.removeAllViews();
                selectedColTitleArray = null;
                selectedCells.clear();
                // Example: selectedTitleList [0, 1, 3] gives an array of length 2 holding
                // colTitleArray[0] and colTitleArray[2]. The minus one removes the time column,
                // which has no title.
                selectedColTitleArray = new String[selectedTitleList.size() - 1];
                for (int i = 1; i < selectedTitleList.size(); i++) {
                    selectedColTitleArray[i - 1] = colTitleArray[selectedTitleList.get(i) - 1];
                }
                // Each full row is projected onto the chosen indices, so a displayed row keeps its
                // time cell in front of the selected values.
                for (int i = 0; i < cells.size(); i++) {
                    List<CellChildBean> tempRow = new ArrayList<>();
                    tempRow.clear();
                    for (int k = 0; k < selectedTitleList.size(); k++) {
                        tempRow.add(cells.get(i).get(selectedTitleList.get(k)));
                    }
                    CellsBean cellsBean = new CellsBean();
                    cellsBean.setValues(tempRow);  //时间戳和所选模拟量数据
                    // Every row starts out selected, so any earlier row choices are lost on a
                    // redraw. The callers set the select-all icon on to match.
                    cellsBean.setSelected(true);
                    selectedCells.add(cellsBean);
                }
                panelListView.setHeaderListData(selectedColTitleArray);
                mAdapter = new StockListDeviceAdapter(NEWBluetoothPrintForDeviceActivity.this, selectedCells, R.layout.item_hisdev, selectedColTitleArray.length + 2);
                mAdapter.setNumberShow(true);
                panelListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

                // After each row toggle the print list is rebuilt from the row flags. The
                // select-all icon stays on only while every displayed row is selected.
                mAdapter.setOnSelectListener(new StockListDeviceAdapter.OnSelectListener() {
                    @Override
                    public void select(int position, CellsBean cellsBean) {
                        selectedPrintCells.clear();
                        for (CellsBean bean : selectedCells) {
                            if (bean.isSelected()) {
                                selectedPrintCells.add(bean);
                            }
                        }
                        if (selectedPrintCells.size() == selectedCells.size()) {
                            img_select_all.setSelected(true);
                        } else {
                            img_select_all.setSelected(false);
                        }
                    }
                });


            } else {
                Toast.makeText(NEWBluetoothPrintForDeviceActivity.this, getString(R.string.query_data_is_0), Toast.LENGTH_LONG).show();
                panelListView.setVisibility(View.GONE);
            }
            // Returning false also lets the Handler's own handleMessage run. This plain Handler
            // does not override it.
            return false;
        }
    });

    private List<ShowNodeType> showNodeTypes = new ArrayList<>(); //按表格的属性 逐一显示哪些传感器有值显示哪些传感器无值不显示
    private ProgressDialog jnrsLoadingDialog;
    private SelectHhmmDialog hhmmDialog;

    boolean isRunOk = true;
    List<AnalogBean> selectedAnalogNames = new ArrayList<>();

    @Override
    protected NEWDeviceHisDataPrintPresenter loadPresenter() {
        return new NEWDeviceHisDataPrintPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_print_for_device;
    }

    @Override
    protected void initData() {

    }

    /**
     * Resets the static print lists, shows a Bluetooth and Wi-Fi hint, reads the launch extras and
     * sets up the views and dialogs. Nothing is loaded here; the first load starts in
     * initListener.
     */
    @Override
    protected void initView() {
        // These lists are static and may still hold rows from an earlier instance of this screen.
        colTitlesForPrint.clear();
        selectedPrintCells.clear();

        Utils.warningDialog(this, getString(R.string.bluetooth_and_wifi_hint));
        if (getIntent() != null) {
            deviceAddr = getIntent().getIntExtra("deviceAddr", 0);
            mDeviceName = getIntent().getStringExtra("deviceName");
            nodeTypeMap.clear();
        }
        colTitles = new ArrayList<>();
        cells = new ArrayList<>();
        // The spinner cannot be cancelled by the user. Only the success or failure callbacks, or
        // createPdf, dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.app_hint_dialog_title));
        progressDialog.setMessage(getString(R.string.progress_wating_hint));
        // Handed to BluetoothInfo.connect after showDialog has set its message and made it modal.
        jnrsLoadingDialog = new ProgressDialog(this);
        hhmmDialog = new SelectHhmmDialog(this);

        tv_closed = findViewById(R.id.tv_cancel);
        tv_his_print_action = findViewById(R.id.tv_his_print_action);
        radioGroup = findViewById(R.id.radiogroup_select_date);
        radioButton_OneDay = findViewById(R.id.radiobutton_one_day);
        radiobutton_select_data = findViewById(R.id.radiobutton_select_data);

        recycle_device_node_name = findViewById(R.id.recycle_device_node_name);
        // Two rows that scroll sideways, so the value chips fill a two-row horizontal strip.
        recycle_device_node_name.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        analogNameAdapter = new DevicePrintNodeAnalogNameAdapter(this, analogNames);
        recycle_device_node_name.setAdapter(analogNameAdapter);
        panelListView = view.findViewById(R.id.panel_listview);

        img_select_all = findViewById(R.id.img_select_all);
        // Starts on, to match the redraw, which marks every row selected.
        img_select_all.setSelected(true);  //是否选择历史数据的所有数据
        img_del = findViewById(R.id.img_del);
        img_bluetooth = findViewById(R.id.img_bluetooth);
        img_setting = findViewById(R.id.img_setting);
        img_share = findViewById(R.id.img_share);
    }

    @Override
    protected void initListener() {
        tv_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        // Rebuilds the selected rows, the selected value names and the max/min lines from the
        // current table, then opens the preview. Nothing opens until a table has been drawn,
        // because selectedColTitleArray stays null before that.
        tv_his_print_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAnalogNames.clear();
                colTitlesForPrint.clear();
                selectedPrintCells.clear();
                for (CellsBean bean : selectedCells) {
                    if (bean.isSelected()) {
                        selectedPrintCells.add(bean);
                    }
                }
                //提取选择的模拟量
                for (int i = 0; i < analogNames.size(); i++) {
                    if (analogNames.get(i).isSelect()) {
                        selectedAnalogNames.add(analogNames.get(i));
                    }
                }
                //表格改变后 重新提取最大最小值
                maxminValueList.clear();
                // k+1 skips the time cell at index 0. Both lists follow analogNames order over the
                // selected entries, so column k of the names lines up with cell k+1 of each row.
                for (int k = 0; k < selectedAnalogNames.size(); k++) {
                    List<Double> valueList = new ArrayList<>();
                    valueList.clear();
                    for (CellsBean bean : selectedPrintCells) {
                        // Placeholder cells ("--", hasValue false) are left out, so their stored 0
                        // does not affect the result. Example: 21.5, --, 23.0 gives max 23.0 and
                        // min 21.5. If no cell has a value, 0 is printed.
                        if (bean.getValues().get(k + 1).isHasValue()) {
                            valueList.add(bean.getValues().get(k + 1).getDoubleValue());
                        }
                    }
                    maxminValueList.add(selectedAnalogNames.get(k).getNodeName() + selectedAnalogNames.get(k).getName() + getString(R.string.max_value) + ":" + (valueList.size() > 0 ? Collections.max(valueList) : 0) + "\n");
                    maxminValueList.add(selectedAnalogNames.get(k).getNodeName() + selectedAnalogNames.get(k).getName() + getString(R.string.min_value) + ":" + (valueList.size() > 0 ? Collections.min(valueList) : 0) + "\n");
                }

                // mDevice is non-null here, because the table that sets selectedColTitleArray can
                // only be built after device info has loaded.
                if (selectedColTitleArray != null && selectedColTitleArray.length > 0) {
                    for (int i = 0; i < selectedColTitleArray.length; i++) {
                        colTitlesForPrint.add(selectedColTitleArray[i]);
                    }
                    NEWBluetoothPrintPreviewActivity.goActivityForDevice(NEWBluetoothPrintForDeviceActivity.this, address, btName, mDeviceName, mDevice.getDevaddr(), selectedPrintCells, colTitlesForPrint, maxminValueList);
                }
            }
        });

        //为RadioGroup设置监听事件
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                time = DateUtil.currentTimeMillisLong();
                endTime = DateUtil.formatDatetime(time);
                interval = 0;
                // 动态获取单选的内容
                switch (checkedId) {
                    case R.id.radiobutton_one_day:
                        // beginTime is the same clock time one day earlier, formatted with
                        // DateUtil.datetimeFormat.
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddDay(DateUtil.timeMillisToDate(time), -1));
                        second = TimeUtil.getDateSeconds(beginTime);
                        if (isFirst) {
                            mPresenter.getDeviceInfo(deviceAddr);
                            isFirst = false;
                        } else {
                            mPresenter.getDeviceNodeHistoryData(deviceAddr, -1, beginTime, endTime);
                        }
                        progressDialog.show();
                        break;

                    case R.id.radiobutton_one_month:
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddMonth(DateUtil.timeMillisToDate(time), -1));
                        second = TimeUtil.getDateSeconds(beginTime);
                        if (isFirst) {
                            mPresenter.getDeviceInfo(deviceAddr);
                            isFirst = false;
                        } else {
                            mPresenter.getDeviceNodeHistoryData(deviceAddr, -1, beginTime, endTime);
                        }
                        progressDialog.show();
                        break;

                    case R.id.radiobutton_seven_day:
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddDay(DateUtil.timeMillisToDate(time), -7));
                        second = TimeUtil.getDateSeconds(beginTime);
                        if (isFirst) {
                            mPresenter.getDeviceInfo(deviceAddr);
                            isFirst = false;
                        } else {
                            mPresenter.getDeviceNodeHistoryData(deviceAddr, -1, beginTime, endTime);
                        }
                        progressDialog.show();
                        break;
                }
            }
        });
        // Checked only after the listener is attached, so this call fires the first one-day load
        // when the screen opens.
        radioButton_OneDay.setChecked(true);

        radiobutton_select_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseTime();
            }
        });

        // Keeps between one and four value columns selected. selectNum counts the selections
        // before the toggle. Example: with A, B, C and D selected, tapping E is refused, and
        // tapping B deselects it and gives selectedTitleList [0, 1, 3, 4].
        analogNameAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                int selectNum = 0;
                for (int i = 0; i < analogNames.size(); i++) {
                    if (analogNames.get(i).isSelect()) {
                        selectNum = selectNum + 1;
                    }
                }
                // Tapping the only selected chip would leave no value column, so it is refused
                // with the minimum hint.
                if (selectNum == 1 && analogNames.get(position).isSelect()) {
                    toast(getString(R.string.printMode_min));
                } else if (selectNum >= 4 && !analogNames.get(position).isSelect()) {
                    toast(getString(R.string.printMode));
                } else {
                    // The redraw selects every row, so the icon is set on ahead of it.
                    img_select_all.setSelected(true);
                    analogNames.get(position).setSelect(!analogNames.get(position).isSelect());
                    selectedTitleList.clear();
                    // Index 0 keeps the time column in front. The indices after it follow
                    // analogNames order plus one, to match the cells layout.
                    selectedTitleList.add(0);
                    for (int i = 0; i < analogNames.size(); i++) {
                        if (analogNames.get(i).isSelect()) {
                            selectedTitleList.add(i + 1);
                        }
                    }
                    mHandler.sendEmptyMessage(1);
                }

                // Runs on every path, so a refused tap also redraws the chip's state.
                analogNameAdapter.notifyDataSetChanged();
            }
        });

        img_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a table exists. Turning the icon off clears every row's flag
                // and leaves the print list empty.
                if (mAdapter != null) {
                    img_select_all.setSelected(!img_select_all.isSelected());
                    selectedPrintCells.clear();
                    for (CellsBean bean : selectedCells) {
                        bean.setSelected(img_select_all.isSelected());
                        if (img_select_all.isSelected())
                            selectedPrintCells.add(bean);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        img_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkConnect returns false only when the phone has no Bluetooth adapter. If a
                // printer is already connected, the user must confirm before searching again.
                if (checkConnect()) {
                    if (!GlobalConst.ISCONNECT) {
                        Intent serverIntent = new Intent(NEWBluetoothPrintForDeviceActivity.this, SearchBTActivity.class);
                        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                    } else {
                        new AlertDialog.Builder(NEWBluetoothPrintForDeviceActivity.this)
                                .setTitle(getString(R.string.hint))
                                .setMessage(getString(R.string.you_can_print_directly_Do_you_want_to_connect_the_printer))
                                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent serverIntent = new Intent(NEWBluetoothPrintForDeviceActivity.this, SearchBTActivity.class);
                                        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), null).show();
                    }
                }
            }

        });

        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NEWBluetoothPrintForDeviceActivity.this, SetPrintHeadActivity.class));
            }
        });

        // Refreshes the selected rows, then, if any history has loaded, checks storage permission.
        // With permission the PDF is written at once. Without it, only the request is made and
        // nothing is written on this tap.
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPrintCells.clear();
                for (CellsBean bean : selectedCells) {
                    if (bean.isSelected()) {
                        selectedPrintCells.add(bean);
                    }
                }
                if (mulHisDataListsByDate.size() > 0) {
                    verifyStoragePermissions(NEWBluetoothPrintForDeviceActivity.this);
                }
            }
        });

    }

    /**
     * Returns false only when no Bluetooth adapter exists, and shows the reason. A disabled
     * adapter gets enable() and the method still returns true, without waiting for the radio to
     * come on.
     */
    private boolean checkConnect() {
        String eMsg = "";  //获取失败的原因
        boolean isSupport = true;
        if (BluetoothInfo.getInstance(this).getmBluetoothAdapter() == null) {
            eMsg = getString(R.string.blueBoothFault);
            isSupport = false;
        } else if (!BluetoothInfo.getInstance(this).getmBluetoothAdapter().isEnabled()) {
            BluetoothInfo.getInstance(this).getmBluetoothAdapter().enable();
        }

        if (isSupport) {
        } else {
            Utils.warningDialog(this, eMsg);

        }
        return isSupport;
    }

    @Override
    protected void otherViewClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set up the connected device information
        if (requestCode == REQUEST_CONNECT_DEVICE) {
            // When SearchBTActivity returns connect device address
            if (resultCode == Activity.RESULT_OK) {
                // Get the device MAC address
                address = data.getExtras().getString(
                        SearchBTActivity.EXTRA_DEVICE_ADDRESS);
                btName = data.getExtras().getString(
                        SearchBTActivity.EXTRA_DEVICE_NAME);
                // Get the device object from the MAC address
                BluetoothInfo.getInstance(this).setDevice(
                        BluetoothInfo.getInstance(this).getmBluetoothAdapter()
                                .getRemoteDevice(address));
                showDialog(getString(R.string.connecting_printer) + "\n"
                        + btName);
                BluetoothInfo.getInstance(this).connect(jnrsLoadingDialog);

            }
        }
    }

    // show Dialog
    public void showDialog(String msg) {
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            } else {
                // The file is named with the device name, the begin time, "~" and the end time,
                // and createPdf adds ".pdf".
                createPdf(mDeviceName + beginTime + "~" + endTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将历史数据按记录时间分组
     *
     * @param his
     */
    public void setDatas(final List<DeviceNodeHisData> his, final Device device, final int interval, long second) {
        dateValueList.clear();
        mulHisDataListsByDate.clear();
        //装入历时数据
        for (DeviceNodeHisData deviceNodeHisData : his) {
            // A non-null lookup means this time was seen before. A new time is added to both the
            // map and dateValueList, so the two stay the same size.
            if (mulHisDataListsByDate.get(deviceNodeHisData.getRecordTime()) != null) {
                String timeKey = deviceNodeHisData.getRecordTime();
                List<DeviceNodeHisData> existDataList = mulHisDataListsByDate.get(timeKey);
                boolean noDataBoolean = true;
                for (int j = 0; j < existDataList.size(); j++) {
                    if (deviceNodeHisData.getNodeID() == existDataList.get(j).getNodeID()) {
                        noDataBoolean = false;
                    }
                }
                if (noDataBoolean) {
                    existDataList.add(deviceNodeHisData);
                }
                mulHisDataListsByDate.put(timeKey, existDataList);
            } else {
                dateValueList.add(deviceNodeHisData.getRecordTime());
                List<DeviceNodeHisData> dataLists = new ArrayList<>();
                dataLists.add(deviceNodeHisData);
                mulHisDataListsByDate.put(deviceNodeHisData.getRecordTime(), dataLists);
            }
        }

        // The rows are built off the main thread. The message sent afterwards makes mHandler
        // redraw the table with the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initRowCol(device, interval, second);
                mHandler.sendEmptyMessage(1);
            }

        }).start();
    }

    /**
     * Rebuilds colTitles, cells, showNodeTypes and the default selection from device.getTerms()
     * and the grouped history. When no history is grouped, every list is left empty and
     * analogNames is untouched, so the redraw shows the "no data" toast.
     */
    public void initRowCol(Device device, int interval, long second) {
        isRunOk = true;
        colTitles.clear();
        cells.clear();
        showNodeTypes.clear();
        HashMap<Integer, List<DeviceNodeHisData>> mulHisDataListsByNodeID = new HashMap<>();   //设备节点历史数据map 包括多个时间点  多个节点


        //initTitle
        if (mulHisDataListsByDate.size() > 0) {
            for (DeviceNode node : device.getTerms()) {   //名称赋值
                if (node != null) {
                    ShowNodeType showNodeType = new ShowNodeType();
                    showNodeType.setNodeid(node.getNodeType());  //这里记住节点类型
                    showNodeType.setNodePos(node.getPos());
                    // Types 2 and 4 to 8 give one column from tempName and tag1. Type 3 gives one
                    // column from humName and tag2. Type 1 gives both, temperature first. Any
                    // other type gets a ShowNodeType entry but no column and no cells.
                    if (node.getNodeType() == 2 || node.getNodeType() == 4 || node.getNodeType() == 5
                            || node.getNodeType() == 6 || node.getNodeType() == 7 || node.getNodeType() == 8) {
                        showNodeType.setShowHum(false);
                        showNodeType.setShowTem(true);
                        // A non-empty tag is added in brackets. For example, tempName "Temp" with
                        // tag1 "%" gives the title "Temp(%)". The last argument, 1 for temperature
                        // and 2 for humidity, is later passed to AnalogBean.
                        colTitles.add(new ColTitleBean(node.getTermname(), node.getTempName() + (TextUtils.isEmpty(node.getTag1()) ? "" : "(" + node.getTag1() + ")"), node.getId(), 1));  //显示传感器在设备中的名称[传感器名称
                    } else if (node.getNodeType() == 3) {
                        showNodeType.setShowHum(true);
                        showNodeType.setShowTem(false);
                        colTitles.add(new ColTitleBean(node.getTermname(), node.getHumName() + (TextUtils.isEmpty(node.getTag2()) ? "" : "(" + node.getTag2() + ")"), node.getId(), 2));  //显示传感器在设备中的名称[传感器名称
                    } else if (node.getNodeType() == 1) {
                        showNodeType.setShowHum(true);
                        showNodeType.setShowTem(true);
                        colTitles.add(new ColTitleBean(node.getTermname(), node.getTempName() + (TextUtils.isEmpty(node.getTag1()) ? "" : "(" + node.getTag1() + ")"), node.getId(), 1));  //显示传感器在设备中的名称[传感器名称
                        colTitles.add(new ColTitleBean(node.getTermname(), node.getHumName() + (TextUtils.isEmpty(node.getTag2()) ? "" : "(" + node.getTag2() + ")"), node.getId(), 2));  //显示传感器在设备中的名称[传感器名称
                    } else {
                        showNodeType.setShowHum(false);
                        showNodeType.setShowTem(false);
                    }
                    showNodeTypes.add(showNodeType);
                }
            }

            //赋值
            for (int i = 0; i < mulHisDataListsByDate.size(); i++) {  //每个记录时间一行
                List<CellChildBean> tempList = new ArrayList<>();
                CellChildBean timecellChildBean = new CellChildBean();
                timecellChildBean.setStringValue(dateValueList.get(i));
                timecellChildBean.setDoubleValue(0);  //时间戳
                timecellChildBean.setHasValue(false);
                tempList.add(timecellChildBean);
                // Nodes are visited in showNodeTypes order, the same order that produced
                // colTitles, so each value cell lands under its title.
                for (int j = 0; j < showNodeTypes.size(); j++) {
                    boolean addBoolean = false;
                    for (DeviceNodeHisData data : mulHisDataListsByDate.get(dateValueList.get(i))) {
                        // A history reading belongs to a node when its nodeID equals the node's
                        // pos. setDatas keeps at most one reading per node per time, so each node
                        // adds its cells only once.
                        if (showNodeTypes.get(j).getNodePos() == data.getNodeID()) {
                            if (showNodeTypes.get(j).isShowTem()) {
                                CellChildBean cellChildBean = new CellChildBean();
                                cellChildBean.setDoubleValue(data.getTem());
                                cellChildBean.setStringValue(data.getTemString());
                                cellChildBean.setHasValue(true);
                                tempList.add(cellChildBean);
                            }
                            if (showNodeTypes.get(j).isShowHum()) {
                                CellChildBean cellChildBean = new CellChildBean();
                                cellChildBean.setDoubleValue(data.getHum());
                                cellChildBean.setStringValue(data.getHumString());
                                cellChildBean.setHasValue(true);
                                tempList.add(cellChildBean);
                            }
                            addBoolean = true;
                        }
                    }
                    // When a node has no reading at this time, "--" cells with hasValue false keep
                    // the column count fixed and are skipped by the max/min code.
                    if (!addBoolean) {
                        if (showNodeTypes.get(j).isShowTem()) {
                            CellChildBean cellChildBean = new CellChildBean();
                            cellChildBean.setDoubleValue(0);
                            cellChildBean.setStringValue("--");
                            cellChildBean.setHasValue(false);
                            tempList.add(cellChildBean);
                        }
                        if (showNodeTypes.get(j).isShowHum()) {
                            CellChildBean cellChildBean = new CellChildBean();
                            cellChildBean.setDoubleValue(0);
                            cellChildBean.setStringValue("--");
                            cellChildBean.setHasValue(false);
                            tempList.add(cellChildBean);
                        }
                    }
                }

                cells.add(tempList);
            }

            colTitleArray = new String[colTitles.size()];
            // The chips' adapter holds analogNames, so the list is swapped on the main thread,
            // ahead of the handler's message that redraws them.
            final List<AnalogBean> names = new ArrayList<>();
            selectedTitleList.clear();
            selectedTitleList.add(0);
            for (int j = 0; j < colTitles.size(); j++) {
                colTitleArray[j] = colTitles.get(j).getTitleName();
                // The first four columns start selected, matching the indices added to
                // selectedTitleList just below. Example: six columns give selectedTitleList [0, 1,
                // 2, 3, 4].
                names.add(new AnalogBean(colTitles.get(j).getNodeName(), colTitles.get(j).getTitleName(), j < 4, colTitles.get(j).getNodeId(),colTitles.get(j).getNodeAnalogNum()));
                if (j < 4) {
                    selectedTitleList.add(j + 1);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analogNames.clear();
                    analogNames.addAll(names);
                }
            });
        }
    }

    /**
     * Launcher that passes the device address and display name that initView reads.
     */
    public static void goActivity(Activity act, int deviceAddr, String deviceName) {
        Intent intent = new Intent(act, NEWBluetoothPrintForDeviceActivity.class);
        intent.putExtra("deviceAddr", deviceAddr);
        intent.putExtra("deviceName", deviceName);
        act.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued redraw messages so mHandler does not touch views after the screen is gone.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void deviceInfoSuccess(List<NewDeviceBean> deviceInfo) {
        if (deviceInfo.size() > 0) {
            mDevice = new Device();
            mDevice.setDevname(deviceInfo.get(0).getDeviceName());
            mDevice.setDevaddr(String.valueOf(deviceInfo.get(0).getDeviceAddr()));

        }

        if (mDevice != null) {
            mPresenter.getDeviceNodes(deviceAddr);
        } else {
            // Nothing follows without a device: the next range starts the chain again.
            progressDialog.dismiss();
            isFirst = true;
        }
    }

    @Override
    public void deviceInfoFail(String msg) {
        progressDialog.dismiss();
        isFirst = true;
        toast(msg);
    }

    @Override
    public void factorsSuccess(List<FactorBean> factors) {
        mDevice.setTerms(new ArrayList<DeviceNode>());
        Map<String, DeviceNode> map = new HashMap<>();
        if (factors != null) {
            for (FactorBean factor : factors) {
                if (map.get(factor.getDeviceAddr() + "_" + factor.getNodeId()) != null) {
                    DeviceNode deviceNode = map.get(factor.getDeviceAddr() + "_" + factor.getNodeId());
                    deviceNode.setHumName(factor.getFactorName());
                    deviceNode.setTag2(factor.getUnit());
                    deviceNode.setNodeType(1);
                } else {
                    DeviceNode deviceNode = new DeviceNode();
                    deviceNode.setDevId(deviceAddr);
                    deviceNode.setPos(factor.getNodeId());
                    deviceNode.setNodeType(2);
                    deviceNode.setTermname(mDeviceName + "_" + factor.getNodeId());
                    deviceNode.setTempName(factor.getFactorName());
                    deviceNode.setTag1(factor.getUnit());
                    map.put(factor.getDeviceAddr() + "_" + factor.getNodeId(), deviceNode);
                }
            }
            mDevice.getTerms().clear();
            // Terms come out in HashMap iteration order, which sets the column order of the table.
            for (String deviceNodeKey : map.keySet()) {
                mDevice.getTerms().add(map.get(deviceNodeKey));
            }
            for (DeviceNode deviceNode : mDevice.getTerms()) {
                nodeTypeMap.put(deviceNode.getPos(), deviceNode);
            }
            // Uses the range chosen by the handler that started this chain.
            mPresenter.getDeviceNodeHistoryData(deviceAddr, -1, beginTime, endTime);
        } else {
            progressDialog.dismiss();
            isFirst = true;
        }
    }

    @Override
    public void factorsFail(String msg) {
        progressDialog.dismiss();
        isFirst = true;
        toast(msg);
    }

    @Override
    public void devicesNodeHisSuccess(List<DeviceNodeHisData> deviceNodeHisData) {
        img_select_all.setSelected(true);
        dataList.clear();
        dataList.addAll(deviceNodeHisData);
        setDatas(dataList, mDevice, interval, second);
        progressDialog.dismiss();
    }

    @Override
    public void devicesNodeHisFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }

    /**
     * 选择起止时间
     */
    private void chooseTime() {
        hhmmDialog.setData(TimeUtil.getStartOrEndTime(0), TimeUtil.getStartOrEndTime(1));
        hhmmDialog.setListener(new DialogListener() {
            @Override
            public void onDialogExecute(Object... args) {
                String[] times = hhmmDialog.getSelectedItem().split("~");
                beginTime = times[0];
                endTime = times[1];
                // The begin time must be strictly earlier than the end time. Equal or reversed
                // times reopen the dialog with an error and send no query.
                if (DateUtil.StringDateTime(beginTime).getTime() < DateUtil.StringDateTime(endTime).getTime()) {
                    interval = Integer.parseInt(times[2]);
                    second = TimeUtil.getDateSeconds(times[3]);
                    if (isFirst) {
                        mPresenter.getDeviceInfo(deviceAddr);
                        isFirst = false;
                    } else {
                        mPresenter.getDeviceNodeHistoryData(deviceAddr, -1, beginTime, endTime);
                    }
                    progressDialog.show();
                } else {
                    hhmmDialog.show();
                    Utils.errorDialog(NEWBluetoothPrintForDeviceActivity.this, getString(R.string.select_time_error));
                }
            }
        });
        hhmmDialog.show();
    }

    /**
     * Writes a B5 PDF on a worker thread. The document holds a title, then a four-column summary
     * table, a blank line, and a data table of the selected rows. It is saved to a folder named
     * after the app plus "PDF" on external storage, and a success dialog then shows its path.
     */
    public void createPdf(final String fileName) {
        progressDialog.show();
        selectedAnalogNames.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //提取选择的模拟量
                for (int i = 0; i < analogNames.size(); i++) {
                    if (analogNames.get(i).isSelect()) {
                        selectedAnalogNames.add(analogNames.get(i));
                    }
                }
                final String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "PDF/";
                File file = new File(path);
                if (!file.exists()) {
                    // mkdir creates only the final folder level, under the external storage root.
                    file.mkdir();
                }
                final File pdf = new File(path + fileName + ".pdf");
                try {
                    PdfDocument pdfDoc = new PdfDocument(new PdfWriter(pdf.getAbsolutePath()));
                    Document document = new Document(pdfDoc, PageSize.B5, true);
                    PdfFont font = null;
                    try {
                        // The font comes from an assets path inside the app package. If it fails
                        // to load, the spinner is dismissed but writing continues, with every cell
                        // given the null font.
                        font = PdfFontFactory.createFont("assets/fonts/simhei.ttf", PdfEncodings.IDENTITY_H, false);
                        Paragraph p = new Paragraph(mDeviceName);
                        p.setFont(font);
                        p.setFontColor(new DeviceRgb(38, 50, 56));
                        p.setFontSize(16);
                        p.setTextAlignment(TextAlignment.CENTER);
                        document.add(p);
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                    // Four columns at 20/30/20/30 percent hold label and value pairs. The header
                    // pairs fill two rows, and each selected value column fills one row with its
                    // max and min.
                    UnitValue[] columnWidth4 = new UnitValue[]{UnitValue.createPercentValue(20f), UnitValue.createPercentValue(30f),
                            UnitValue.createPercentValue(20f), UnitValue.createPercentValue(30f)};
                    Table table = new Table(columnWidth4);
                    table.setWidth(UnitValue.createPercentValue(100));
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.update_device_name))).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(mDeviceName)).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.start_time))).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(beginTime)).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.end_time))).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(endTime)).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.export_time))).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()))).setFont(font));
                    // Same max/min rule as the print button: only cells with a value count, and 0
                    // is written when none do.
                    for (int k = 0; k < selectedAnalogNames.size(); k++) {
                        List<Double> valueList = new ArrayList<>();
                        valueList.clear();
                        for (CellsBean bean : selectedPrintCells) {
                            if (bean.getValues().get(k + 1).isHasValue()) {
                                valueList.add(bean.getValues().get(k + 1).getDoubleValue());
                            }
                        }
                        table.addCell(new Cell().add(new Paragraph(selectedAnalogNames.get(k).getNodeName() + selectedAnalogNames.get(k).getName() + getString(R.string.max_value))).setFont(font));
                        table.addCell(new Cell().add(new Paragraph(String.valueOf(valueList.size() > 0 ? (double) Collections.max(valueList) : 0))).setFont(font));
                        table.addCell(new Cell().add(new Paragraph(selectedAnalogNames.get(k).getNodeName() + selectedAnalogNames.get(k).getName() + getString(R.string.min_value))).setFont(font));
                        table.addCell(new Cell().add(new Paragraph(String.valueOf(valueList.size() > 0 ? (double) Collections.min(valueList) : 0))).setFont(font));
                    }
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.total_count))).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(String.valueOf(selectedPrintCells.size()))).setFont(font));
                    // Two empty cells finish the last four-cell row after the total count pair.
                    table.addCell(new Cell().add(new Paragraph()).setFont(font));
                    table.addCell(new Cell().add(new Paragraph()).setFont(font));
                    document.add(table.setHorizontalAlignment(HorizontalAlignment.CENTER));

                    Paragraph p = new Paragraph("\n");
                    p.setTextAlignment(TextAlignment.CENTER);
                    document.add(p);

                    // One column for the device address, one for the record time, and one per
                    // selected value column. Each row gets the address and then every cell of the
                    // row, so a row must hold exactly 1 + selectedAnalogNames.size() cells.
                    Table dataTable = new Table(1 + selectedAnalogNames.size() + 1);
                    dataTable.setWidth(UnitValue.createPercentValue(100));

                    dataTable.addCell(new Cell().add(new Paragraph(getString(R.string.update_device_address))).setFont(font).setBackgroundColor(new DeviceRgb(221, 234, 238)));
                    dataTable.addCell(new Cell().add(new Paragraph(getString(R.string.recordtime))).setFont(font).setBackgroundColor(new DeviceRgb(221, 234, 238)));
                    // Headers come from analogNames in order, which matches the order of the cells
                    // in each selected row.
                    for (AnalogBean bean : analogNames) {
                        if (bean.isSelect()) {
                            dataTable.addCell(new Cell().add(new Paragraph(bean.getName())).setFont(font).setBackgroundColor(new DeviceRgb(221, 234, 238)));
                        }
                    }
                    for (CellsBean bean : selectedPrintCells) {
                        dataTable.addCell(new Cell().add(new Paragraph(mDevice.getDevaddr())).setFont(font));
                        for (CellChildBean cellChildBean : bean.getValues()) {
                            dataTable.addCell(new Cell().add(new Paragraph(cellChildBean.getStringValue())).setFont(font));
                        }
                    }
                    document.add(dataTable.setHorizontalAlignment(HorizontalAlignment.CENTER));
                    // Closing the document finishes writing the file to pdf. The success dialog is
                    // shown only after this.
                    document.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.successDialog(NEWBluetoothPrintForDeviceActivity.this, getString(R.string.save_pdf_in_phone, pdf.getAbsolutePath()));
                            progressDialog.dismiss();
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }
}
