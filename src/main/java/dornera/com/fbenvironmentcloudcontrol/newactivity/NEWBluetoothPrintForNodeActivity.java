/*
 * Shows one device node's history records for a chosen time window and lets the user pick rows and
 * which value columns (temperature, humidity or both) to use. Those choices then go to a Bluetooth
 * print preview or into a PDF export. initView reads the node from the intent, builds the column
 * list from the node type, wires the two lists to their adapters and loads a local chart page in
 * an off-screen WebView. initListener needs the views and adapters that initView creates. Checking
 * the one-day button starts the first query, and devicesNodeHisSuccess refills the shared row list
 * with every row selected. Export runs from the share icon through a storage permission check to
 * createWebCharts, which hands series JSON to the page. The page answers through the pdfLineChart
 * bridge; generateImage writes the PNG and createPdf builds the PDF on a worker thread from
 * datasSelected, beginTime/endTime and the adapter's show flags.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.activity.SearchBTActivity;
import dornera.com.fbenvironmentcloudcontrol.activity.SetPrintHeadActivity;
import dornera.com.fbenvironmentcloudcontrol.adapter.DeviceNodeHisDataAdapter;
import dornera.com.fbenvironmentcloudcontrol.adapter.DevicePrintNodeAnalogNameAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.bean.AnalogBean;
import dornera.com.fbenvironmentcloudcontrol.bean.BluetoothInfo;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNode;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.bean.ToJsUpdateBaseBean;
import dornera.com.fbenvironmentcloudcontrol.bean.ToJsUpdateBean;
import dornera.com.fbenvironmentcloudcontrol.constant.GlobalConst;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceNodeHisDataPrintContract;
import dornera.com.fbenvironmentcloudcontrol.newpresenter.NEWDeviceNodePrintHisDataPresenter;
import dornera.com.fbenvironmentcloudcontrol.util.DateUtil;
import dornera.com.fbenvironmentcloudcontrol.util.TimeUtil;
import dornera.com.fbenvironmentcloudcontrol.util.Utils;
import dornera.com.fbenvironmentcloudcontrol.view.DialogListener;
import dornera.com.fbenvironmentcloudcontrol.view.SelectHhmmDialog;

/**
 * Implements the history print view contract so the presenter's query results arrive in
 * devicesNodeHisSuccess and devicesNodeHisFail.
 */
public class NEWBluetoothPrintForNodeActivity extends BaseActivity<NEWDeviceNodePrintHisDataPresenter> implements NEWDeviceNodeHisDataPrintContract.NEWDeviceNodeHisDataPrintView {
    private RadioGroup radioGroup;
    private RadioButton radioButton_OneDay;
    private RadioButton radiobutton_select_data;
    private TextView tv_closed;
    private TextView tv_relay_name;
    private RecyclerView recycle_device_node_name;//模拟量
    private RecyclerView mRecyclerView;//数据
    private ImageView img_setting;
    private ImageView img_share;
    private ImageView img_select_all;
    private ImageView img_del;
    private ImageView img_bluetooth;
    private TextView tv_his_print_action;
    private TextView tv_temp_title;
    private TextView tv_hum_title;

    /**
     * Rows of the latest query. The adapter holds this same list, so it is always changed in place
     * with clear and addAll and never reassigned.
     */
    private List<DeviceNodeHisData> datas = new ArrayList<>();
    private DeviceNodeHisDataAdapter mAdapter;
    private DevicePrintNodeAnalogNameAdapter analogNameAdapter;
    /**
     * Static list rebuilt from the isSelect flags in datas just before print or export, and passed
     * to the preview screen. It is cleared in initData so an earlier instance's picks don't carry
     * over.
     */
    public static List<DeviceNodeHisData> datasSelected = new ArrayList<>();
    /**
     * Holds one or two selectable column names, set from the node type in initView. Their select
     * flags set how many value columns the PDF data table gets.
     */
    private List<AnalogBean> analogNames = new ArrayList<>();
    /**
     * Filled on createPdf's worker thread, one value per selected row, for the max and min cells.
     */
    private List<Double> tempLists = new ArrayList<>();
    private List<Double> humLists = new ArrayList<>();

    private ProgressDialog progressDialog;
    private ProgressDialog jnrsLoadingDialog;
    private WebView mWebView;
    private SelectHhmmDialog hhmmDialog;
    private DeviceNode mDeviceNode;
    private String beginTime;
    private String endTime;
    private long time;
    private int deviceAddress;
    private String deviceName;
    /**
     * An empty string means the node has no column of that kind. These exact strings are matched
     * against tapped AnalogBean names to toggle adapter flags.
     */
    private String tempname = "";
    private String huminame = "";
    //蓝牙连接
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Used for the adapter only. It stays 1 when no node was passed in.
     */
    private int mNodetype = 1;
    // 蓝牙地址
    private String btAddress;
    // 蓝牙名字
    private String btName;
    StringBuilder delIDs = new StringBuilder();
    long[] mHits = new long[3];

    /**
     * Has the same value as REQUEST_CONNECT_DEVICE, but permission results and activity results
     * come back through different callbacks, so the codes don't clash.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Both storage permissions are requested together, though verifyStoragePermissions checks only
     * the write one.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected NEWDeviceNodePrintHisDataPresenter loadPresenter() {
        return new NEWDeviceNodePrintHisDataPresenter();
    }

    /**
     * Runs each time the screen is set up, so the static selection starts empty.
     */
    @Override
    protected void initData() {
        datasSelected.clear();

    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_print_for_node;
    }

    @Override
    protected void initListener() {
        tv_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Begin and end are both taken from this one instant, so the window is exactly one
                // day, seven days or one month long.
                time = DateUtil.currentTimeMillisLong();
                endTime = DateUtil.formatDatetime(time);
                switch (checkedId) {
                    case R.id.radiobutton_one_day://最近一天
                        // Example: if now is the 10th at 14:00, the begin time becomes the 9th at
                        // 14:00 and the end the 10th at 14:00. This branch reads mDeviceNode
                        // without a null check, so the screen needs the deviceNode extra.
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddDay(DateUtil.timeMillisToDate(time), -1));
                        mPresenter.getDeviceNodeHistoryData(
                                mDeviceNode.getDevId(),
                                mDeviceNode.getId(),
                                beginTime, endTime);
                        // The spinner can't be cancelled, so it is closed only by
                        // devicesNodeHisSuccess or devicesNodeHisFail.
                        progressDialog.show();
                        break;
                    case R.id.radiobutton_seven_day: //最近七天
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddDay(DateUtil.timeMillisToDate(time), -7));
                        mPresenter.getDeviceNodeHistoryData(
                                mDeviceNode.getDevId(),
                                mDeviceNode.getId(),
                                beginTime, endTime);
                        progressDialog.show();
                        break;
                    case R.id.radiobutton_one_month:  //最近一个月
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddMonth(DateUtil.timeMillisToDate(time), -1));
                        mPresenter.getDeviceNodeHistoryData(
                                mDeviceNode.getDevId(),
                                mDeviceNode.getId(),
                                beginTime, endTime);
                        progressDialog.show();
                        break;
                }

            }
        });

        // Toggles one value column on or off but refuses to turn off the last selected one, so the
        // PDF table and print always keep at least one value column.
        analogNameAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Counts the currently selected columns. With one selected and the tap on that
                // same one, the toggle is blocked.
                int count = 0;
                for (int i = 0; i < analogNames.size(); i++) {
                    if (analogNames.get(i).isSelect()) count = count + 1;
                }

                if (count == 1 && analogNames.get(position).isSelect()) {
                    toast(getString(R.string.printMode_min));
                } else {
                    img_select_all.setSelected(true);
                    analogNames.get(position).setSelect(!analogNames.get(position).isSelect());
                    analogNameAdapter.notifyDataSetChanged();

                    // Mirrors the new state into the adapter's show flag and the column title.
                    // createWebCharts, createPdf and the print preview read those flags, not
                    // analogNames.
                    if (analogNames.get(position).getName().equals(tempname)) {
                        mAdapter.setShowTemperature(analogNames.get(position).isSelect());
                        tv_temp_title.setVisibility(analogNames.get(position).isSelect() ? View.VISIBLE : View.GONE);
                    } else if (analogNames.get(position).getName().equals(huminame)) {
                        mAdapter.setShowHumidity(analogNames.get(position).isSelect());
                        tv_hum_title.setVisibility(analogNames.get(position).isSelect() ? View.VISIBLE : View.GONE);
                    }

                }
            }
        });

        // After any row tap, datasSelected is rebuilt from scratch and the select-all icon is lit
        // only when every row is selected. An empty list gives 0 == 0, so the icon shows selected.
        mAdapter.setOnSelectListener(new DeviceNodeHisDataAdapter.OnSelectListener() {
            @Override
            public void select(int position, DeviceNodeHisData deviceNodeHisData) {
                datasSelected.clear();
                for (DeviceNodeHisData item : datas) {
                    if (item.isSelect()) {
                        datasSelected.add(item);
                    }
                }

                if (datasSelected.size() == datas.size()) {
                    img_select_all.setSelected(true);
                } else {
                    img_select_all.setSelected(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // This is set after the checked-change listener is attached. When the button isn't already
        // checked, it fires that listener and starts the first one-day query.
        radioButton_OneDay.setChecked(true);
        // The custom range uses a click listener rather than the checked-change switch, which has
        // no case for this id, so every tap opens the time dialog.
        radiobutton_select_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime();
            }
        });

        // Flips the icon first, then applies its new state to every row. Turning it off leaves
        // datasSelected empty.
        img_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_select_all.setSelected(!img_select_all.isSelected());
                datasSelected.clear();
                for (DeviceNodeHisData item : datas) {
                    item.setSelected(img_select_all.isSelected());
                    if (img_select_all.isSelected()) {
                        datasSelected.add(item);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // checkConnect returns false only when the device has no Bluetooth adapter. When
        // GlobalConst.ISCONNECT already reports a printer, the user must confirm before the search
        // screen opens again.
        img_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkConnect()) {
                    if (!GlobalConst.ISCONNECT) {
                        Intent connectIntent = new Intent(NEWBluetoothPrintForNodeActivity.this, SearchBTActivity.class);
                        startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                    } else {
                        new AlertDialog.Builder(NEWBluetoothPrintForNodeActivity.this)
                                .setTitle(getString(R.string.hint))
                                .setMessage(getString(R.string.you_can_print_directly_Do_you_want_to_connect_the_printer))
                                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent connectIntent = new Intent(NEWBluetoothPrintForNodeActivity.this, SearchBTActivity.class);
                                        startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                                    }
                                }).setNegativeButton(getString(R.string.cancel), null).show();
                    }
                }

            }
        });

        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NEWBluetoothPrintForNodeActivity.this, SetPrintHeadActivity.class));
            }
        });

        // Rebuilds the selection before export because createWebCharts and createPdf read only
        // datasSelected. The null check matters because both dereference mDeviceNode.
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datasSelected.clear();
                for (DeviceNodeHisData item : datas) {
                    if (item.isSelect()) {
                        datasSelected.add(item);
                    }
                }

                if (mDeviceNode != null) {
                    verifyStoragePermissions(NEWBluetoothPrintForNodeActivity.this);
                }
            }
        });

        // btAddress and btName come from the last SearchBTActivity result and are null if none has
        // returned yet. The two show flags tell the preview which value columns to include.
        tv_his_print_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datasSelected.clear();
                for (DeviceNodeHisData item : datas) {
                    if (item.isSelect()) {
                        datasSelected.add(item);
                    }
                }
                NEWBluetoothPrintPreviewActivity.goActivityForNode(NEWBluetoothPrintForNodeActivity.this,
                        btAddress, btName, deviceName, String.valueOf(deviceAddress), mAdapter.isShowTemperature(), mAdapter.isShowHumidity(), tempname, huminame, datasSelected);
            }
        });

    }

    /**
     * When write access is already granted, this starts the chart-then-PDF chain right away.
     * Otherwise it only shows the permission request and builds no chart in this method. Any
     * exception is printed and swallowed.
     */
    public void verifyStoragePermissions(Activity activity) {

        try {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                createWebCharts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {
        // Reads the three extras written by goActivity under the same keys.
        Utils.warningDialog(this, getString(R.string.bluetooth_and_wifi_hint));
        if (getIntent() != null) {
            mDeviceNode = (DeviceNode) getIntent().getSerializableExtra("deviceNode");
            deviceAddress = getIntent().getIntExtra("deviceAddress", 0);
            deviceName = getIntent().getStringExtra("deviceName");
        }

        // Types 2 and 4 to 8 get one temperature column, type 3 gets one humidity column, and type
        // 1 gets both. Any other type gets none, leaving both names empty. A non-empty tag is
        // appended in parentheses; for example, name "Temp" with tag "C" becomes "Temp(C)".
        analogNames.clear();
        if (mDeviceNode != null) {
            mNodetype = mDeviceNode.getNodeType();
            if (mDeviceNode.getNodeType() == 2
                    || mDeviceNode.getNodeType() == 4
                    || mDeviceNode.getNodeType() == 5
                    || mDeviceNode.getNodeType() == 6
                    || mDeviceNode.getNodeType() == 7
                    || mDeviceNode.getNodeType() == 8) {

                tempname = mDeviceNode.getTempName();
                if (!TextUtils.isEmpty(mDeviceNode.getTag1())) {
                    tempname = mDeviceNode.getTempName() + "(" + mDeviceNode.getTag1() + ")";
                }
                analogNames.add(new AnalogBean(tempname, true));
            } else if (mDeviceNode.getNodeType() == 3) {

                huminame = mDeviceNode.getHumName();
                if (!TextUtils.isEmpty(mDeviceNode.getTag2())) {
                    huminame = mDeviceNode.getHumName() + "(" + mDeviceNode.getTag2() + ")";
                }
                analogNames.add(new AnalogBean(huminame, true));
            } else if (mDeviceNode.getNodeType() == 1) {
                tempname = mDeviceNode.getTempName();
                huminame = mDeviceNode.getHumName();
                if (!TextUtils.isEmpty(mDeviceNode.getTag1())) {
                    tempname = mDeviceNode.getTempName() + "(" + mDeviceNode.getTag1() + ")";
                }

                if (!TextUtils.isEmpty(mDeviceNode.getTag2())) {
                    huminame = mDeviceNode.getHumName() + "(" + mDeviceNode.getTag2() + ")";
                }
                analogNames.add(new AnalogBean(tempname, true));
                analogNames.add(new AnalogBean(huminame, true));
            }
        }

        // The dialog can't be cancelled by Back or an outside touch, so every query and export
        // path has to dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条的形式为圆形转动的进度条
        progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        progressDialog.setTitle(getString(R.string.app_hint_dialog_title));
        progressDialog.setMessage(getString(R.string.progress_wating_hint));
        //蓝牙连接
        jnrsLoadingDialog = new ProgressDialog(this);
        hhmmDialog = new SelectHhmmDialog(this);

        tv_relay_name = findViewById(R.id.tv_relay_name);
        tv_closed = findViewById(R.id.tv_cancel);
        tv_his_print_action = findViewById(R.id.tv_his_print_action);
        tv_temp_title = findViewById(R.id.tv_temp_title);
        tv_hum_title = findViewById(R.id.tv_hum_title);

        // A node type without a given column leaves its name empty, and this hides that title.
        tv_temp_title.setText(tempname);
        tv_hum_title.setText(huminame);
        tv_temp_title.setVisibility(TextUtils.isEmpty(tempname) ? View.GONE : View.VISIBLE);
        tv_hum_title.setVisibility(TextUtils.isEmpty(huminame) ? View.GONE : View.VISIBLE);

        radioGroup = findViewById(R.id.radiogroup_select_date);
        radioButton_OneDay = findViewById(R.id.radiobutton_one_day);
        radiobutton_select_data = findViewById(R.id.radiobutton_select_data);


        recycle_device_node_name = findViewById(R.id.recycle_device_node_name);
        recycle_device_node_name.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        analogNameAdapter = new DevicePrintNodeAnalogNameAdapter(this, analogNames);
        recycle_device_node_name.setAdapter(analogNameAdapter);

        mRecyclerView = findViewById(R.id.recyclerView_his_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares datas with this activity and gets the node type, so
        // notifyDataSetChanged after in-place edits is enough to redraw.
        mAdapter = new DeviceNodeHisDataAdapter(this, datas, mNodetype, true);
        mRecyclerView.setAdapter(mAdapter);

        img_select_all = findViewById(R.id.img_select_all);
        // Starts selected, matching devicesNodeHisSuccess, which marks every fetched row as
        // selected.
        img_select_all.setSelected(true);
        img_del = findViewById(R.id.img_del);
        img_bluetooth = findViewById(R.id.img_bluetooth);
        img_setting = findViewById(R.id.img_setting);
        img_share = findViewById(R.id.img_share);
        // The WebView uses the application context and isn't added to the layout here. It only
        // renders the chart page so the page can return a PNG.
        mWebView = new WebView(getApplicationContext());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(true);
        settings.setDefaultFontSize(12);
        settings.setAllowFileAccess(true);
        // The page script reaches getJSPDFPngBase64 through the name pdfLineChart. This is the
        // only route back from the page into Java here.
        mWebView.addJavascriptInterface(new JSInterface(), "pdfLineChart");
        // createWebCharts calls this page's test function, so the page has to finish loading
        // before the share icon is used.
        mWebView.loadUrl("file:///android_asset/test2.html");
    }

    public class JSInterface {

        @JavascriptInterface
        public void getJSPDFPngBase64(String base64) {
            System.out.println("JS调用了Android的hello方法" + base64);
            // Keeps the text from the first comma on, dropping the data-URL header before it. If
            // the string has no comma, indexOf returns -1 and substring throws.
            String dataBase64 = base64.substring(base64.indexOf(","));
            // mkdir creates only the last folder level, directly under the external storage root.
            String filePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "PDF/";
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }

            // The PNG uses a fixed file name, so each export overwrites the previous chart image.
            File pdfPic = new File(filePath + "1231".concat(".png"));
            generateImage(dataBase64, pdfPic.getAbsolutePath());

        }
    }

    /**
     * 校验蓝牙开启
     */
    private boolean checkConnect() {
        // A null adapter means no Bluetooth hardware, which is the only case that returns false. A
        // disabled adapter gets enable(), and this returns true right away even though switching
        // on finishes asynchronously.
        String bluetoothStatus = "";
        boolean flag = true;
        if (BluetoothInfo.getInstance(this).getmBluetoothAdapter() == null) {
            flag = false;
            bluetoothStatus = getString(R.string.blueBoothFault);
        } else {
            if (!BluetoothInfo.getInstance(this).getmBluetoothAdapter().isEnabled()) {
                BluetoothInfo.getInstance(this).getmBluetoothAdapter().enable();
            }
        }
        if (!flag) {
            Utils.warningDialog(this, bluetoothStatus);
        }
        return flag;
    }


    /**
     * Keys here must match the getSerializableExtra and getInt/getStringExtra calls in initView.
     * DeviceNode has to be Serializable for the first extra.
     */
    public static void goActivity(Activity context, DeviceNode deviceNode, int deviceAddress, String deviceName) {
        Intent intent = new Intent(context, NEWBluetoothPrintForNodeActivity.class);
        intent.putExtra("deviceNode", deviceNode);
        intent.putExtra("deviceAddress", deviceAddress);
        intent.putExtra("deviceName", deviceName);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the printer search result is handled. The address and name are read from the result
        // extras on RESULT_OK, and getRemoteDevice turns the address into a device object.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                // When SearchBTActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    // Get the device MAC address
                    btAddress = data.getExtras().getString(SearchBTActivity.EXTRA_DEVICE_ADDRESS);
                    // Get the device name
                    btName = data.getExtras().getString(SearchBTActivity.EXTRA_DEVICE_NAME);
                    // Get the BLuetoothDevice object
                    BluetoothDevice device = BluetoothInfo.getInstance(this).getmBluetoothAdapter().getRemoteDevice(btAddress);
                    // The device is stored on the shared BluetoothInfo instance before connect is
                    // called, and the same loading dialog is handed to connect.
                    BluetoothInfo.getInstance(this).setDevice(device);
                    // 打印机连接中
                    showDialog(getString(R.string.connecting_printer) + "\n" + btName);
                    // Attempt to connect to the device
                    BluetoothInfo.getInstance(this).connect(jnrsLoadingDialog);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Indeterminate and not cancellable, so it stays up until whatever holds jnrsLoadingDialog
     * dismisses it.
     */
    public void showDialog(String msg) {
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and destroys the off-screen WebView, then nulls the static browser callback
        // through reflection.
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(true);
        mWebView.destroy();
        releaseAllWebViewCallback();
    }

    @Override
    public void devicesNodeHisSuccess(List<DeviceNodeHisData> historyList) {
        img_select_all.setSelected(true);
        datas.clear();
        // datasSelected is emptied but not refilled here. Share and print rebuild it from the row
        // flags before they use it.
        datasSelected.clear();
        datas.addAll(historyList);

        for (DeviceNodeHisData deviceNodeHisData : datas) {
            deviceNodeHisData.setSelected(true);
            deviceNodeHisData.setHumString(String.valueOf(deviceNodeHisData.getHum()));
            // Types 5 and 8 show the record's text in the temperature column instead of the
            // numeric value.
            if (deviceNodeHisData.getNodeType() == 5 || deviceNodeHisData.getNodeType() == 8) {
                deviceNodeHisData.setTemString(deviceNodeHisData.getText());
            } else {
                deviceNodeHisData.setTemString(String.valueOf(deviceNodeHisData.getTem()));
            }
        }
        mAdapter.notifyDataSetChanged();

        // An empty result still clears the list and dismisses the spinner, with a toast in
        // addition.
        if (datas.size() < 1) {
            Toast.makeText(this, getString(R.string.query_data_is_0), Toast.LENGTH_LONG).show();
        }
        progressDialog.dismiss();

    }

    @Override
    public void devicesNodeHisFail(String error) {
        // Closes the spinner opened by whichever query failed.
        progressDialog.dismiss();
        toast(error);
    }

    /**
     * Prefills the dialog with TimeUtil.getStartOrEndTime(0) and (1) as the default start and end,
     * then queries once a valid range is confirmed.
     */
    private void chooseTime() {
        hhmmDialog.setData(TimeUtil.getStartOrEndTime(0), TimeUtil.getStartOrEndTime(1));
        hhmmDialog.setListener(new DialogListener() {
            @Override
            public void onDialogExecute(Object... args) {
                // The selected item is expected as "begin~end"; a string without "~" makes
                // times[1] throw.
                String[] times = hhmmDialog.getSelectedItem().split("~");
                beginTime = times[0];
                endTime = times[1];
                // Only a begin strictly before the end triggers a query. Equal or reversed times
                // reopen the dialog and show an error.
                if (DateUtil.StringDateTime(beginTime).getTime() < DateUtil.StringDateTime(endTime).getTime()) {
                    mPresenter.getDeviceNodeHistoryData(
                            mDeviceNode.getDevId(),
                            mDeviceNode.getId(),
                            beginTime, endTime);
                    progressDialog.show();
                } else {
                    hhmmDialog.show();
                    Utils.errorDialog(NEWBluetoothPrintForNodeActivity.this, getString(R.string.select_time_error));
                }

            }
        });
        hhmmDialog.show();
    }

    public void createWebCharts() {
        // The spinner opened here stays up through the JS round trip and is dismissed at the end
        // of createPdf or on a failure path.
        progressDialog.show();

        // Joins the current window as "begin到end" for the chart subtitle.
        String begin_end_date = beginTime + "到" + endTime;
        ToJsUpdateBaseBean toJsUpdateBaseBean = new ToJsUpdateBaseBean();
        List<ToJsUpdateBean> toJsUpdateBeans = new ArrayList<>();
        toJsUpdateBeans.clear();

        ToJsUpdateBean toJsUpdateBeanTempData = new ToJsUpdateBean();
        // The series name always adds the tag in parentheses, whether or not it is empty. This
        // differs from initView, which drops empty tags.
        toJsUpdateBeanTempData.setName(mDeviceNode.getTempName() + "(" + mDeviceNode.getTag1() + ")");
        toJsUpdateBeanTempData.setType("line");
        List<Number[]> temDatas = new ArrayList<>();
        temDatas.clear();

        ToJsUpdateBean toJsUpdateBeanHumData = new ToJsUpdateBean();
        toJsUpdateBeanHumData.setName(mDeviceNode.getHumName() + "(" + mDeviceNode.getTag2() + ")");
        toJsUpdateBeanHumData.setType("line");
        List<Number[]> humDatas = new ArrayList<>();
        humDatas.clear();
        // Each point is [recordTimeStamp, value], so the x axis is time. Both series are always
        // built, but only those whose adapter flag is on are sent.
        for (DeviceNodeHisData deviceNodeHisData : datasSelected) {
            Number[] temData = {deviceNodeHisData.getRecordTimeStamp(), deviceNodeHisData.getTem()};
            temDatas.add(temData);
            Number[] humData = {deviceNodeHisData.getRecordTimeStamp(), deviceNodeHisData.getHum()};
            humDatas.add(humData);
        }

        toJsUpdateBeanTempData.setData(temDatas);
        if (mAdapter.isShowTemperature()) {
            toJsUpdateBeans.add(toJsUpdateBeanTempData);
        }
        toJsUpdateBeanHumData.setData(humDatas);
        if (mAdapter.isShowHumidity()) {
            toJsUpdateBeans.add(toJsUpdateBeanHumData);
        }

        toJsUpdateBaseBean.setToJsUpdateBeans(toJsUpdateBeans);
        // The chart options are serialized with Gson and passed as the third string argument of
        // the page function test.
        String echartOptions = new Gson().toJson(toJsUpdateBaseBean, ToJsUpdateBaseBean.class);
        Log.i("toJsUpdateBaseBean", "javascript:test(" + getString(R.string.history_chart) + "," + begin_end_date + "," + "'" + echartOptions + "'" + ")");
        // The callback ignores the return value. The chart image instead comes back later through
        // the pdfLineChart bridge.
        mWebView.evaluateJavascript("javascript:test('" + getString(R.string.history_chart) + "','" + begin_end_date + "','" + echartOptions + "'" + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });

    }

    /**
     * webview内存泄漏处理
     */
    public void releaseAllWebViewCallback() {
        // Below Jelly Bean the field is reached by walking field types, from mWebViewCore to
        // mBrowserFrame to sConfigCallback. Newer versions look up BrowserFrame directly by class
        // name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * Clears both stat lists on the caller's thread, then builds the whole PDF on a new thread. UI
     * work goes back through runOnUiThread.
     */
    public void createPdf(String filename, String imageFilePath) {
        tempLists.clear();
        humLists.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Running sums that become averages. Example: temperatures 20, 22 and 27 sum to
                // 69, divided by 3 give 23, printed as "23.00".
                double tempSum = 0;
                double humSum = 0;
                for (DeviceNodeHisData deviceNodeHisData : datasSelected) {
                    tempLists.add(deviceNodeHisData.getTem());
                    tempSum = tempSum + deviceNodeHisData.getTem();

                    humLists.add(deviceNodeHisData.getHum());
                    humSum = humSum + deviceNodeHisData.getHum();
                }
                // With no selected rows the sums stay 0 and no division happens, and the maximum and
                // minimum below show 0.
                if (tempLists.size() > 0) tempSum = tempSum / tempLists.size();
                if (humLists.size() > 0) humSum = humSum / tempLists.size();

                try {
                    String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "PDF/";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // The name comes from generateImage as termname + beginTime + "~" + endTime,
                    // saved in the same app folder as the chart PNG.
                    File pdfFile = new File(path + filename + ".pdf");

                    PdfWriter writer = new PdfWriter(pdfFile.getAbsolutePath());

                    PdfDocument pdfDoc = new PdfDocument(writer);
                    // B5 pages with immediate flush enabled, as the third constructor argument.
                    Document document = new Document(pdfDoc, PageSize.B5, true);
                    PdfFont textfont = null;
                    // The CJK font is loaded from the assets path with Identity-H encoding. On
                    // IOException the header is skipped, textfont stays null, the spinner is
                    // dismissed and the tables are still built.
                    try {
                        //中文处理
                        textfont = PdfFontFactory.createFont("assets/fonts/simhei.ttf", "Identity-H", false);
                        Paragraph header = new Paragraph(deviceName + "\n" + mDeviceNode.getTermname());
                        header.setFont(textfont)
                                .setFontColor(new DeviceRgb(38, 50, 56))
                                .setFontSize(16)
                                .setTextAlignment(TextAlignment.CENTER);
                        document.add(header);
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }

                    //生成用于基本信息展示的表格对象
                    UnitValue[] colsWidth = {UnitValue.createPercentValue(20), UnitValue.createPercentValue(30),
                            UnitValue.createPercentValue(20), UnitValue.createPercentValue(30)};
                    Table table = new Table(colsWidth).setWidth(UnitValue.createPercentValue(100));
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.update_device_name))).setFont(textfont));
                    table.addCell(new Cell().add(new Paragraph(deviceName)).setFont(textfont));
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.start_time))).setFont(textfont));
                    table.addCell(new Cell().add(new Paragraph(beginTime)).setFont(textfont));
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.end_time))).setFont(textfont));
                    table.addCell(new Cell().add(new Paragraph(endTime)).setFont(textfont));
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.export_time))).setFont(textfont));
                    table.addCell(new Cell().add(new Paragraph(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()))).setFont(textfont));
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.total_count))).setFont(textfont));
                    table.addCell(new Cell().add(new Paragraph(String.valueOf(datasSelected.size()))).setFont(textfont));
                    if (mDeviceNode.getNodeType() == 1) {
                        if (mAdapter.isShowTemperature()) {
                            // Prefixes meaning highest, lowest and average are put before the
                            // column name for each statistic.
                            table.addCell(new Cell().add(new Paragraph("最高" + mDeviceNode.getTempName())).setFont(textfont));
                            // With no selected rows the max and min fall back to 0 instead of
                            // calling Collections.max or min, which throw on an empty list.
                            table.addCell(new Cell().add(new Paragraph(String.valueOf(tempLists.size() > 0 ? (double) Collections.max(tempLists) : 0))).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph("最低" + mDeviceNode.getTempName())).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph(String.valueOf(tempLists.size() > 0 ? (double) Collections.min(tempLists) : 0))).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph("平均" + mDeviceNode.getTempName())).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph(new DecimalFormat("#0.00").format(tempSum))).setFont(textfont));
                        }

                        if (mAdapter.isShowHumidity()) {
                            table.addCell(new Cell().add(new Paragraph("最高" + mDeviceNode.getHumName())).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph(String.valueOf(humLists.size() > 0 ? (double) Collections.max(humLists) : 0))).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph("最低" + mDeviceNode.getHumName())).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph(String.valueOf(humLists.size() > 0 ? (double) Collections.min(humLists) : 0))).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph("平均" + mDeviceNode.getHumName())).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph(new DecimalFormat("#0.00").format(humSum))).setFont(textfont));
                        }

                        if (mAdapter.isShowTemperature() && mAdapter.isShowHumidity()) {
                            table.addCell(new Cell().add(new Paragraph()).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph()).setFont(textfont));
                        }
                    } else {
                        // Types 5 and 8 are left out of this list and fall through to the blank
                        // cells, so they get no statistics.
                        if (mDeviceNode.getNodeType() == 2
                                || mDeviceNode.getNodeType() == 4
                                || mDeviceNode.getNodeType() == 6
                                || mDeviceNode.getNodeType() == 7) {
                            table.addCell(new Cell().add(new Paragraph("最高" + mDeviceNode.getTempName())).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph(String.valueOf(tempLists.size() > 0 ? (double) Collections.max(tempLists) : 0))).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph("最低" + mDeviceNode.getTempName())).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph(String.valueOf(tempLists.size() > 0 ? (double) Collections.min(tempLists) : 0))).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph("平均" + mDeviceNode.getTempName())).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph(new DecimalFormat("#0.00").format(tempSum))).setFont(textfont));
                        } else if (mDeviceNode.getNodeType() == 3) {
                            table.addCell(new Cell().add(new Paragraph("最高" + mDeviceNode.getHumName())).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph(String.valueOf(humLists.size() > 0 ? (double) Collections.max(humLists) : 0))).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph("最低" + mDeviceNode.getHumName())).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph(String.valueOf(humLists.size() > 0 ? (double) Collections.min(humLists) : 0))).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph("平均" + mDeviceNode.getHumName())).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph(new DecimalFormat("#0.00").format(humSum))).setFont(textfont));
                        } else {
                            table.addCell(new Cell().add(new Paragraph()).setFont(textfont));
                            table.addCell(new Cell().add(new Paragraph()).setFont(textfont));
                        }
                    }

                    document.add(table.setHorizontalAlignment(HorizontalAlignment.CENTER));
                    // Adds a blank line between the summary table and the chart image or data
                    // table.
                    Paragraph emptyParagraph = new Paragraph("\n");
                    emptyParagraph.setTextAlignment(TextAlignment.CENTER);
                    document.add(emptyParagraph);

                    // generateImage passes an empty path when it gets no image, and that leaves
                    // the chart out of the PDF.
                    if (!TextUtils.isEmpty(imageFilePath)) {

                        Image image = new Image(ImageDataFactory.create(imageFilePath));
                        Paragraph p = new Paragraph()
                                .add(image);
                        document.add(p);

                        emptyParagraph = new Paragraph("\n");
                        emptyParagraph.setTextAlignment(TextAlignment.CENTER);
                        document.add(emptyParagraph);
                    }

                    //生成用于数据展示的表格对象
                    int count = 0;
                    for (int i = 0; i < analogNames.size(); i++) {
                        if (analogNames.get(i).isSelect()) count = count + 1;
                    }
                    Table datatable = new Table(count + 3)
                            .setWidth(UnitValue.createPercentValue(100));
                    datatable.addCell(new Cell().add(new Paragraph(getString(R.string.update_device_address)))
                            .setFont(textfont)
                            .setBackgroundColor(new DeviceRgb(221, 234, 238)));
                    datatable.addCell(new Cell().add(new Paragraph(getString(R.string.device_node_name))).setFont(textfont)
                            .setBackgroundColor(new DeviceRgb(221, 234, 238)));
                    // Header cells follow analogNames, but row cells follow the adapter flags. The
                    // tap listener keeps the two in step.
                    for (AnalogBean item : analogNames) {
                        if (item.isSelect()) {
                            datatable.addCell(new Cell().add(new Paragraph(item.getName()))
                                    .setFont(textfont)
                                    .setBackgroundColor(new DeviceRgb(221, 234, 238)));
                        }
                    }
                    datatable.addCell(new Cell().add(new Paragraph(getString(R.string.recordtime)))
                            .setFont(textfont)
                            .setBackgroundColor(new DeviceRgb(221, 234, 238)));

                    // Each selected record adds exactly count + 3 cells, one full table row, using
                    // the display strings set in devicesNodeHisSuccess.
                    for (DeviceNodeHisData item : datasSelected) {
                        datatable.addCell(new Cell().add(new Paragraph(String.valueOf(deviceAddress)))
                                .setFont(textfont));

                        datatable.addCell(new Cell().add(new Paragraph(mDeviceNode.getTermname()))
                                .setFont(textfont));

                        if (mAdapter.isShowTemperature()) {
                            datatable.addCell(new Cell().add(new Paragraph(item.getTemString()))
                                    .setFont(textfont));
                        }

                        if (mAdapter.isShowHumidity()) {
                            datatable.addCell(new Cell().add(new Paragraph(item.getHumString()))
                                    .setFont(textfont));
                        }

                        datatable.addCell(new Cell().add(new Paragraph(item.getRecordTime()))
                                .setFont(textfont));
                    }

                    document.add(datatable.setHorizontalAlignment(HorizontalAlignment.CENTER));
                    // Closing the document writes and finishes the file. Only then does the
                    // success dialog show the saved path.
                    document.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.successDialog(NEWBluetoothPrintForNodeActivity.this, getString(R.string.save_pdf_in_phone, pdfFile.getAbsolutePath()));
                            progressDialog.dismiss();
                        }
                    });
                } catch (FileNotFoundException | MalformedURLException e) {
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

    /**
     * 对字节数组字符串进行Base64解码并生成图片
     */
    public boolean generateImage(String imgStr, String outFilePath) {
        if (imgStr == null) {
            createPdf(mDeviceNode.getTermname() + beginTime + "~" + endTime, "");
            return false;
        }
        try {
// Base64解码
            byte[] b = Base64.decode(imgStr, Base64.DEFAULT);
            for (int i = 0; i < b.length; ++i) {
                if (b[i] < 0) {// 调整异常数据
                    b[i] += 256;
                }
            }
// 写入图片文件
            OutputStream out = new FileOutputStream(outFilePath);
            out.write(b);
            out.flush();
            out.close();
            createPdf(mDeviceNode.getTermname() + beginTime + "~" + endTime, outFilePath);
            return true;
        } catch (Exception e) {
            // Any decode or write failure ends here with an error dialog, and no PDF is made.
            progressDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.errorDialog(NEWBluetoothPrintForNodeActivity.this, getString(R.string.save_pdf_fail));
                }
            });
            return false;
        }
    }

}
