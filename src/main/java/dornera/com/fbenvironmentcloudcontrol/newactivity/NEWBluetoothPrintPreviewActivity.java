/*
 * Shows a text preview of a temperature/humidity or multi-loop history record and sends it to a
 * connected Bluetooth printer as GBK bytes. goActivityForNode or goActivityForDevice starts it
 * with a print mode and device labels in the intent. initView then copies the record lists from
 * static fields of the two selection activities. initView must run before initData, because
 * initData renders into tvContent with the print config that initView reads from SpUtils. The
 * print button runs checkPrint, then printData, which builds the text through getPrintModeText or
 * getPrintMulModeText; both pad columns with toFormatStr.
 */
package dornera.com.fbenvironmentcloudcontrol.newactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.BluetoothInfo;
import dornera.com.fbenvironmentcloudcontrol.bean.CellsBean;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.bean.PrintConfigBean;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;
import dornera.com.fbenvironmentcloudcontrol.util.Utils;

public class NEWBluetoothPrintPreviewActivity extends BaseActivity {
    /**
     * 请求连接设备
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Selects both the preview layout and the print body: 0 for node temperature/humidity history,
     * 1 for multi-loop device history. Any other value leaves the preview blank and adds no body
     * to the printout, only the header, device lines and nothing between them.
     */
    private int mode = 0;//0温湿度历史记录打印 1多回路历史回路打印设备

    private  boolean isShowTemp;//是否显示温度
    private  boolean isShowHum;//是否显示湿度

    private  List<DeviceNodeHisData> deviceNodeHisDataList = new ArrayList<>();
    private List<CellsBean> selectedPrintCells = new ArrayList<>();
    private  List<String> colTitlesForPrint = new ArrayList<>();
    /**
     * Filled only in mode 1; its entries are appended verbatim after the data rows, with no
     * separator added between them.
     */
    List<String> maxminValueList = new ArrayList<>();//存放最大的最小值数据集合

    private String btAddress = "";
    private String btName = "";
    private String mDeviceName = "";
    private String mDeviceAddress = "";
    private String tempname = "";
    private String humname = "";
    /**
     * Rebuilt on every print from the node records so that Collections.max and Collections.min can
     * supply the summary extremes.
     */
    private List<Double> tempLists = new ArrayList<>();
    private List<Double> humLists = new ArrayList<>();
    //打印相关配置
    private PrintConfigBean printConfigBean;
    /**
     * One dialog instance is shared by the timed cancel in checkPrint, the show in printData, the
     * Bluetooth write call that receives it, and onDestroy.
     */
    private ProgressDialog jnrsLoadingDialog;

    //UI
    private Button btn_preview_back;
    private TextView tvContent;
    private Button btn_print;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_print_preview;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    protected void initData() {
        // Mode 1 previews the column titles and max/min lines, while mode 0 previews the
        // temperature and humidity labels chosen by the two show flags.
        if (mode == 1) {
            tvContent.setText(Utils.getPrintMulMode(this, colTitlesForPrint, maxminValueList,printConfigBean,mDeviceName,mDeviceAddress));
        }else if (mode == 0) {
            tvContent.setText(Utils.getPrintMode(this, "0",printConfigBean,mDeviceName,mDeviceAddress,isShowTemp, tempname, isShowHum, humname));
        }
    }

    @Override
    protected void initListener() {
        btn_preview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPrint shows its own warning when it refuses, so printData runs only once a
                // connection and data are present.
                if (checkPrint()){
                    printData();
                }

            }
        });
    }

    @Override
    protected void initView() {
        // The lists are copied with addAll into this activity's own lists, so later changes to the
        // static source lists do not alter this preview; mode 0 fills only the node list and mode
        // 1 only the three device lists.
        if (getIntent()!= null){
            mode = getIntent().getIntExtra("printMode",0);
            btAddress = getIntent().getStringExtra("btAddress");
            btName = getIntent().getStringExtra("btName");
            mDeviceName = getIntent().getStringExtra("deviceName");
            mDeviceAddress = getIntent().getStringExtra("deviceAddress");
            if (mode == 0){
                isShowTemp = getIntent().getBooleanExtra("temp",true);
                isShowHum = getIntent().getBooleanExtra("hum",true);
                tempname = getIntent().getStringExtra("tempname");
                humname = getIntent().getStringExtra("humname");
                deviceNodeHisDataList.addAll(NEWBluetoothPrintForNodeActivity.datasSelected);
            }else if (mode == 1){
                selectedPrintCells.addAll(NEWBluetoothPrintForDeviceActivity.selectedPrintCells);
                colTitlesForPrint.addAll(NEWBluetoothPrintForDeviceActivity.colTitlesForPrint);
                maxminValueList.addAll(NEWBluetoothPrintForDeviceActivity.maxminValueList);
            }
        }

        btn_preview_back = findViewById(R.id.btn_preview_back);
        Gson gson=new Gson();
        // A missing config falls back to "{ }", which Gson parses into a PrintConfigBean object
        // rather than null, so later getHeadOther and getTailOther calls have a receiver.
        String printConfigString = (String) SpUtils.get(SpUtils.PRINT_CONFIG, "{ }");
        printConfigBean = gson.fromJson(printConfigString,PrintConfigBean.class);
        jnrsLoadingDialog = new ProgressDialog(this);
        tvContent = findViewById(R.id.tv_print_preview);
        btn_print = findViewById(R.id.btn_print);
    }

    /**
     * Refuses to print, with a warning dialog, when the Bluetooth link is down or both record
     * lists are empty. In mode 0 only the node list is filled, so a passing check means
     * printData's max/min calls get at least one value. On success it shows the progress dialog
     * and posts a cancel 3000 ms later.
     */
    private boolean checkPrint() {
        boolean print = true;
        String msg = null;
        if (!BluetoothInfo.getInstance(this).isBluetoothConnected()) {
            print = false;
            msg = getString(R.string.noConnect);
        }else {
            if (deviceNodeHisDataList.size()==0&&selectedPrintCells.size()==0){
                print = false;
                msg = getString(R.string.noData);
            }
        }
        if (!print) {
            Utils.warningDialog(this,msg);
            return false;
        }
        showDialog(getString(R.string.printing_data));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                jnrsLoadingDialog.cancel();
            }
        }, 3000);
        return true;
    }

    /**
     * The dialog is indeterminate and not cancelable, so the back key cannot close it; in this
     * class only the delayed cancel in checkPrint and onDestroy close it.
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
        // Cancelling here keeps a showing dialog from outliving the activity's window.
        if (jnrsLoadingDialog.isShowing()) {
            jnrsLoadingDialog.cancel();
        }
    }

    /**
     * 打印 温湿度打印 多回路打印
     */
    private void printData() {
        // Builds the title, a dashed rule, the optional header text from the print config and a
        // second rule; the extra newline after the header text is added only when that text is
        // non-empty.
        String text="       "+getString(R.string.record_report)+"\n"+
                "<<---------------->>"+"\n"+printConfigBean.getHeadOther()+
                (TextUtils.isEmpty(printConfigBean.getHeadOther())?"":"\n")+"\n"+
                "<<---------------->>"+"\n\n";
        byte[] send;
        try {
            // Adds the device name and code lines between the header and the record body.
            text=text+ getString(R.string.deviceName)+ " "+this.mDeviceName+"\n"+getString(R.string.device_codeId)+" "+this.mDeviceAddress+"\n"+"\n";
            // The footer is a dashed rule plus the configured tail text, with a newline only when
            // the tail is non-empty.
            String bootText="----------------\n"+printConfigBean.getTailOther()+(TextUtils.isEmpty(printConfigBean.getTailOther())?"":"\n");
            if (mode == 0) {
                tempLists.clear();
                humLists.clear();
                for (DeviceNodeHisData deviceNodeHisData:deviceNodeHisDataList){
                    tempLists.add(Double.valueOf(deviceNodeHisData.getTem()));
                    humLists.add(Double.valueOf(deviceNodeHisData.getHum()));
                }
                // Passing "0" as decimalPoints selects the column table layout in
                // getPrintModeText; the four extremes come from the lists filled just above.
                text = text+getPrintModeText(isShowHum,isShowTemp,"0","key","132", bootText, Collections.max(tempLists),Collections.min(tempLists),Collections.max(humLists),Collections.min(humLists),tempname,humname);

            } else if (mode == 1) {
                text = text+getPrintMulModeText(bootText, colTitlesForPrint, maxminValueList, selectedPrintCells);
            }
            // The whole text is turned into GBK bytes in one step, after both body builders have
            // finished.
            send = text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            send = null;
        }
        showDialog(getString(R.string.printing_data));

        // The write call receives the same dialog that was shown just before it.
        BluetoothInfo.getInstance(NEWBluetoothPrintPreviewActivity.this).getmChatService().write(send,jnrsLoadingDialog);
    }



    /**
     * 温湿度历史记录打印
     */
    public String getPrintModeText(boolean isShowHum, boolean isShowTemp, String decimalPoints, String key, String value, String bootText, double maxValue, double minValue, double maxHumValue, double minHumValue, String tempname, String humname) {
        // Builds the mode 0 body: a column header, each record row grouped under date lines, then
        // a max/min summary for each shown quantity. With both quantities shown, each record gets
        // one row of time, temperature and humidity. With only one shown, two readings share a
        // row. A decimalPoints value other than "0" prints each record as its own labelled block
        // instead.
        StringBuilder spliceText = new StringBuilder();
        if (decimalPoints.equals("0")) {
            boolean isShowTempAndHum = isShowTemp && isShowHum;
            if (isShowTempAndHum) {
                // The time column is padded to 8 characters, and the temperature title is followed
                // by two spaces so the humidity title lines up with its column.
                spliceText.append(toFormatStr(getString(R.string.recordtime), 8));
                spliceText.append(toFormatStr(tempname, tempname.length() + 2));
                spliceText.append(toFormatStr(humname, humname.length()));
                spliceText.append("\n");
            } else {
                if (isShowTemp) {
                    // Two time/value header pairs are printed because the single-quantity rows
                    // below hold two readings each.
                    spliceText.append(toFormatStr(getString(R.string.recordtime), 7));
                    spliceText.append(toFormatStr(tempname, tempname.length() + 2));
                    spliceText.append(toFormatStr(getString(R.string.recordtime), 7));
                    spliceText.append(tempname);
                    spliceText.append("\n");
                }
                if (isShowHum) {
                    spliceText.append(toFormatStr(getString(R.string.recordtime), 7));
                    spliceText.append(toFormatStr(humname, humname.length() + 2));
                    spliceText.append("    ");
                    spliceText.append(toFormatStr(getString(R.string.recordtime), 7));
                    spliceText.append(humname);
                    spliceText.append("\n");
                }
            }
            String tag = "";
            for (int i = 0; i < deviceNodeHisDataList.size(); i++) {
                String recordtimeString = deviceNodeHisDataList.get(i).getRecordTime();
                // The record time must have the form "date time", with "-" inside the date and ":"
                // inside the time. Single-digit month, day, hour and minute gain a leading zero,
                // so hour "9" becomes "09".
                String[] recordtimeSplit = recordtimeString.split(" ");
                String[] date = recordtimeSplit[0].split("-");
                String[] time = recordtimeSplit[1].split(":");
                if (date[1].length() == 1) {
                    date[1] = "0" + date[1];
                }
                if (date[2].length() == 1) {
                    date[2] = "0" + date[2];
                }
                if (time[0].length() == 1) {
                    time[0] = "0" + time[0];
                }
                if (time[1].length() == 1) {
                    time[1] = "0" + time[1];
                }
                // A date line is written for the first record and then only when the joined date
                // differs from the previous record's, so consecutive records of one day share one
                // date line.
                if (i == 0) {
                    tag = date[0] + date[1] + date[2];
                    spliceText.append(date[0]);
                    spliceText.append("-");
                    spliceText.append(date[1]);
                    spliceText.append("-");
                    spliceText.append(date[2]);
                    spliceText.append("\n");
                } else {
                    String newtag = date[0] + date[1] + date[2];
                    if (!tag.equals(newtag)) {
                        spliceText.append(date[0]);
                        spliceText.append("-");
                        spliceText.append(date[1]);
                        spliceText.append("-");
                        spliceText.append(date[2]);
                        spliceText.append("\n");
                        tag = newtag;
                    }
                }
                if (isShowTempAndHum) {
                    // The time is indented two spaces inside a 10-character column and the
                    // temperature fills another 10, so the humidity starts at column 20.
                    spliceText.append(toFormatStr("  " + time[0] + ":" + time[1], 10));
                    spliceText.append(toFormatStr(deviceNodeHisDataList.get(i).getTemString(), 10));
                    spliceText.append(deviceNodeHisDataList.get(i).getHumString());
                    spliceText.append("\n");
                } else if (isShowTemp) {
                    // Even indexes pad their value to 10 characters and stay on the line, and odd
                    // indexes finish it. With three records, the third stands alone and its line
                    // is ended by the leading newline of the summary rule.
                    if (i % 2 == 1) {
                        spliceText.append(toFormatStr(time[0] + ":" + time[1], 7));
                        spliceText.append(deviceNodeHisDataList.get(i).getTemString());
                        spliceText.append("\n");
                    } else {
                        spliceText.append(toFormatStr(time[0] + ":" + time[1], 7));
                        spliceText.append(toFormatStr(deviceNodeHisDataList.get(i).getTemString(), 10));
                    }
                } else if (isShowHum) {
                    if (i % 2 == 1) {
                        spliceText.append(toFormatStr(time[0] + ":" + time[1], 7));
                        spliceText.append(deviceNodeHisDataList.get(i).getHumString());
                        spliceText.append("\n");
                    } else {
                        spliceText.append(toFormatStr(time[0] + ":" + time[1], 7));
                        spliceText.append(toFormatStr(deviceNodeHisDataList.get(i).getHumString(), 10));
                    }
                }
            }
        } else {
            // Each record becomes a block: a name:value line for each shown quantity, then a date
            // line in year/month/day hour:minute form and a blank line.
            for (int i = 0; i < deviceNodeHisDataList.size(); i++) {
                String recordtimeString = deviceNodeHisDataList.get(i).getRecordTime();
                String[] recordtimeSplit = recordtimeString.split(" ");
                String[] date = recordtimeSplit[0].split("-");
                String[] time = recordtimeSplit[1].split(":");
                if (date[1].length() == 1) {
                    date[1] = "0" + date[1];
                }
                if (date[2].length() == 1) {
                    date[2] = "0" + date[2];
                }
                if (time[0].length() == 1) {
                    time[0] = "0" + time[0];
                }
                if (time[1].length() == 1) {
                    time[1] = "0" + time[1];
                }
                if (isShowTemp) {
                    spliceText.append(tempname);
                    spliceText.append(":");
                    spliceText.append(deviceNodeHisDataList.get(i).getTemString());
                    spliceText.append("     ");
                }
                if (isShowHum) {
                    spliceText.append(humname);
                    spliceText.append(":");
                    spliceText.append(deviceNodeHisDataList.get(i).getHumString());
                }
                spliceText.append("\n");
                spliceText.append(getString(R.string.date));
                spliceText.append(date[0] + "/" + date[1] + "/" + date[2]+" ");
                spliceText.append(time[0] + ":" + time[1]);
                spliceText.append("\n\n");
            }
        }
        spliceText.append("\n----------------\n");
        if (isShowTemp) {
            spliceText.append(tempname);
            spliceText.append(getString(R.string.max_value_p));
            // Multiplying by 10, casting to int and dividing by 10.0 truncates toward zero to one
            // decimal: 23.47 becomes 234 and then 23.4, and -5.27 becomes -52 and then -5.2.
            spliceText.append((int) (maxValue * 10) / (10.0));
            spliceText.append("\n");
            spliceText.append(tempname);
            spliceText.append(getString(R.string.min_value_p));
            spliceText.append((int) (minValue * 10) / (10.0));
            spliceText.append("\n");
        }
        if (isShowHum) {
            spliceText.append(humname);
            spliceText.append(getString(R.string.max_value_p));
            spliceText.append((int) (maxHumValue * 10) / (10.0));
            spliceText.append("\n");
            spliceText.append(humname);
            spliceText.append(getString(R.string.min_value_p));
            spliceText.append((int) (minHumValue * 10) / (10.0));
            spliceText.append("\n");
        }
        // The four trailing newlines follow the footer at the end of the printed text.
        spliceText.append(bootText);
        spliceText.append("\n\n\n\n");
        Log.e("TAG", spliceText.toString());
        return spliceText.toString();
    }

    /**
     * 回路设备历史曲线打印
     */
    public String getPrintMulModeText(String bootText, List<String> colTitlesForPrint, List<String> maxminValueList, List<CellsBean> selectedPrintCells) {//多回路
        // Builds the mode 1 body: a header of the column titles, one row per selected cell grouped
        // under date lines, then the max/min strings and the footer. Within a cell, value 0 holds
        // the "date time" timestamp and the later values are the loop readings.
        StringBuilder spliceText = new StringBuilder();
        // The time column title is cut or padded to 4 characters, and each column title is
        // followed by three spaces.
        spliceText.append(toFormatStr(getString(R.string.recordtime), 4));
        for (int i = 0; i < colTitlesForPrint.size(); i++) {
            spliceText.append(toFormatStr(colTitlesForPrint.get(i), colTitlesForPrint.get(i).length() + 3));
        }
        spliceText.append("\n");
        String tag = "";
        for (int i = 0; i < selectedPrintCells.size(); i++) {
            CellsBean cellsBean = selectedPrintCells.get(i);
            // The date line is printed only when the date part differs from the previous cell's.
            // The time shows hours and minutes only, so any seconds part is dropped.
            String recordtimeString = cellsBean.getValues().get(0).getStringValue();
            String[] recordtimeSplit = recordtimeString.split(" ");
            String[] time = recordtimeSplit[1].split(":");
            if (!tag.equals(recordtimeSplit[0])) {
                tag = recordtimeSplit[0];
                spliceText.append(recordtimeSplit[0]);
                spliceText.append("\n");
            }
            spliceText.append(toFormatStr(time[0] + ":" + time[1], 7));
            // Index 0 is skipped because it holds the timestamp already printed as the time
            // column.
            for (int j = 1; j < cellsBean.getValues().size(); j++) {
                spliceText.append(toFormatStr(cellsBean.getValues().get(j).getStringValue(), 7));
            }
            spliceText.append("\n");
        }
        for (int i = 0; i < maxminValueList.size(); i++) {
            spliceText.append(maxminValueList.get(i));
        }
        spliceText.append(bootText);
        spliceText.append("\n\n\n\n");
        Log.e("TAG", spliceText.toString());
        return spliceText.toString();
    }

    /**
     * Cuts or pads strCode to exactly num characters: ("12:05", 7) gives "12:05" plus two spaces,
     * ("abcdefgh", 4) gives "abcd", and num 0 or less gives an empty string. Width is counted in
     * chars, not printed cell width.
     */
    public String toFormatStr(String strCode, int num) {
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < num; i++) {
            if (i < strCode.length()) {
                strBuilder.append(strCode.charAt(i));
            } else {
                strBuilder.append(" ");
            }
        }
        return strBuilder.toString();
    }



    /**
     * 页面跳转
     *
     * @param context
     */
    public static void goActivityForNode(Activity context, String btaddress,String btname, String deviceName, String deviceAddress, boolean isShowTemp,boolean isShowHum, String tempname, String humname, List<DeviceNodeHisData> datasSelected) {
        // The datasSelected argument is not put into the intent. initView reads
        // NEWBluetoothPrintForNodeActivity.datasSelected instead, so that static list must already
        // hold the selection when this is called.
        Intent intent = new Intent(context, NEWBluetoothPrintPreviewActivity.class);
        intent.putExtra("printMode", 0);
        intent.putExtra("btAddress", btaddress);
        intent.putExtra("btName", btname);
        intent.putExtra("temp",isShowTemp);
        intent.putExtra("hum",isShowHum);
        intent.putExtra("tempname",tempname);
        intent.putExtra("humname",humname);
        intent.putExtra("deviceAddress", deviceAddress);
        intent.putExtra("deviceName",deviceName);
        context.startActivity(intent);
    }
    public static void goActivityForDevice(Activity context, String btaddress,String btname, String deviceName, String deviceAddress, List<CellsBean> selectedPrintCells, List<String> colTitlesForPrint, List<String> maxminValueList) {
        // Only the mode, Bluetooth and device labels go into the intent. initView copies the
        // cells, titles and max/min strings from the static fields of
        // NEWBluetoothPrintForDeviceActivity, not from these arguments.
        Intent intent = new Intent(context, NEWBluetoothPrintPreviewActivity.class);
        intent.putExtra("printMode", 1);
        intent.putExtra("btAddress", btaddress);
        intent.putExtra("btName", btname);
        intent.putExtra("deviceAddress", deviceAddress);
        intent.putExtra("deviceName",deviceName);
        context.startActivity(intent);
    }

}
