/*
 * Shows summary numbers and a web-drawn line chart of a device node's history records, with up to
 * two series read through getTem and getHum. Data enters through setDatas, which copies the list,
 * fills the min, max and average labels for each series and, once the views exist, turns the
 * series into JSON for a JavaScript test function in a bundled HTML page. The page's load-finished
 * callback and onResume repeat those steps from the stored list, so data given before the views or
 * the page are ready still appears. The names passed to getInstance decide which labels and series
 * are shown. generateData builds a separate hellocharts LineChartView rendering of the same
 * records.
 */
package dornera.com.fbenvironmentcloudcontrol.newfragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseFragment;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.bean.ToJsUpdateBaseBean;
import dornera.com.fbenvironmentcloudcontrol.bean.ToJsUpdateBean;
import dornera.com.fbenvironmentcloudcontrol.util.DateUtil;
import dornera.com.fbenvironmentcloudcontrol.util.ToastUtil;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class NEWDeviceNodeItemHisDataChartFragment extends BaseFragment {

    private TextView tv_time_horizon;
    /**
     * The fragment's own copy of the records. setDatas replaces its contents, and onResume,
     * onPageFinished and setDatas all read from it.
     */
    private List<DeviceNodeHisData> datas = new ArrayList<>();
    /**
     * Values from records whose has-flag is set, rebuilt on each setDatas or onResume call.
     * generateData reads them for its all-zero tip, so they must be filled before it runs.
     */
    private List<Double> tempLists = new ArrayList<>();
    private List<Double> humLists = new ArrayList<>();
    /**
     * Label text for the time range, also passed as the second string argument to the page's test
     * function.
     */
    private String timeInterval;
    private String tempname = "";
    private String huminame = "";
    private TextView tv_temp, tv_temp_min_value, tv_temp_max_value, tv_temp_average_value;
    private TextView tv_hum, tv_hum_min_value, tv_hum_max_value, tv_hum_average_value;
    private LineChartView chart;
    private LineChartData data;
    /**
     * Chart style settings read by generateData, which resets them to fixed values on every call
     * before building lines.
     */
    private int numberOfLines = 2;
    private int maxNumberOfLines = 4;
    private int numberOfPoints = 12;
    float[][] randomNumbersTab =
            new float[maxNumberOfLines][numberOfPoints];
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = false;
    private boolean pointsHaveDifferentColor;
    private boolean hasGradientToTransparent = false;
    /**
     * Reused list of hellocharts lines. generateData clears it first so repeated calls don't stack
     * old lines.
     */
    List<Line> lines = new ArrayList<>();
    private WebView mWebView;
    /**
     * These start true and are reset in findViewById to whether the matching name is non-empty.
     * Both chart builders include a series only when its flag is true.
     */
    private boolean isShowTempLine = true;
    private boolean isShowHumLine = true;
    private TextView tv_tip_line;
    private View temp_line_colorview;
    private TextView tv_temp_chart_tag;
    private View hum_line_colorview;
    private TextView tv_hum_chart_tag;
    /**
     * Running sums that setDatas turns into averages. onResume declares locals with the same
     * names, so only setDatas changes these fields.
     */
    double tem_average = 0f;
    double hum_average = 0f;

    @Override
    protected BasePresenter loadPresenter() {
        // No presenter is used; records arrive only through setDatas.
        return null;
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_node_historychart_line, container, false);
    }

    @Override
    public void findViewById(View view) {
        // getArguments() is null unless the fragment came from getInstance or had arguments set;
        // without them these calls throw NullPointerException.
        tempname = getArguments().getString("tempname");
        huminame = getArguments().getString("huminame");
        tv_time_horizon = view.findViewById(R.id.tv_time_horizon);
        tv_temp = view.findViewById(R.id.tv_temp);
        tv_temp.setText(tempname);
        tv_temp_min_value = view.findViewById(R.id.tv_temp_min_value);
        tv_temp_average_value = view.findViewById(R.id.tv_temp_average_value);
        tv_temp_max_value = view.findViewById(R.id.tv_temp_max_value);
        tv_hum = view.findViewById(R.id.tv_hum);
        tv_hum.setText(huminame);
        tv_hum_min_value = view.findViewById(R.id.tv_hum_min_value);
        tv_hum_average_value = view.findViewById(R.id.tv_hum_average_value);
        tv_hum_max_value = view.findViewById(R.id.tv_hum_max_value);
        View layout_temp = view.findViewById(R.id.layout_temp);
        // An empty or null name hides that series' summary block, legend tag and colour swatch,
        // and its flag below drops it from both charts.
        layout_temp.setVisibility(TextUtils.isEmpty(tempname) ? View.GONE : View.VISIBLE);
        View layout_hum = view.findViewById(R.id.layout_hum);
        layout_hum.setVisibility(TextUtils.isEmpty(huminame) ? View.GONE : View.VISIBLE);
        tv_temp_chart_tag = view.findViewById(R.id.tv_temp_chart_tag);
        temp_line_colorview = view.findViewById(R.id.temp_line_colorview);
        tv_hum_chart_tag = view.findViewById(R.id.tv_hum_chart_tag);
        hum_line_colorview = view.findViewById(R.id.hum_line_colorview);
        tv_temp_chart_tag.setText(tempname);
        tv_hum_chart_tag.setText(huminame);
        tv_temp_chart_tag.setVisibility(TextUtils.isEmpty(tempname) ? View.GONE : View.VISIBLE);
        temp_line_colorview.setVisibility(TextUtils.isEmpty(tempname) ? View.GONE : View.VISIBLE);
        isShowTempLine = !TextUtils.isEmpty(tempname);

        tv_hum_chart_tag.setVisibility(TextUtils.isEmpty(huminame) ? View.GONE : View.VISIBLE);
        hum_line_colorview.setVisibility(TextUtils.isEmpty(huminame) ? View.GONE : View.VISIBLE);
        isShowHumLine = !TextUtils.isEmpty(huminame);


        chart = view.findViewById(R.id.chart);
        tv_tip_line = view.findViewById(R.id.tv_tip_line);
        mWebView = view.findViewById(R.id.web_view);
        //给webview设置硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //webview是否支持javascript
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        //是否允许JavaScript自动打开窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAppCacheEnabled(true);
        // Serves a cached copy of loaded content when one exists, even if stale, and goes to the
        // network only otherwise.
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //指定页布局渲染和排序
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setDisplayZoomControls(true);
        mWebSettings.setDefaultFontSize(16);
        mWebSettings.setAllowFileAccess(true);
        //添加与js交互的接口
        mWebView.addJavascriptInterface(new JSInterface(), "pdfLineChart");
        // Loading is asynchronous; nothing is drawn until onPageFinished, set in setViewData,
        // pushes the data.
        mWebView.loadUrl("file:///android_asset/chartline.html");
    }

    @Override
    public void setClickEvent(View view) {


    }

    @Override
    public void setViewData(View view) {
        // Once the page has loaded, this sends whatever records are stored, which covers data
        // given by setDatas before the page could accept it. Every reload of the page repeats
        // this.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                createWebCharts(datas);
            }
        });
    }

    @Override
    public void onResume() {
        // Recomputes the summary labels from the stored list each time the fragment resumes, as
        // setDatas does, but doesn't push anything to the page.
        super.onResume();
        tempLists.clear();
        humLists.clear();
        tv_time_horizon.setText(timeInterval);
        double tem_average = 0f;
        double hum_average = 0f;
        // Only records whose has-flag is set count. For example, tem values 20 and 22 plus one
        // record lacking tem give two values, sum 42 and average 42/2 = 21, shown as 21.00.
        for (DeviceNodeHisData data : datas) {
            if (data.isHasTem()) {
                tempLists.add(data.getTem());
                tem_average += data.getTem();
            }
            if (data.isHasHum()) {
                humLists.add(data.getHum());
                hum_average += data.getHum();
            }
        }
        // Collections.min and max throw NoSuchElementException on an empty list, so a series with
        // no values shows dashes instead.
        if (tempLists.size() > 0) {
            // The pattern '#0.00' keeps at least one integer digit and exactly two decimals, so 5
            // prints as 5.00 and 0.5 as 0.50.
            tv_temp_min_value.setText(new DecimalFormat("#0.00").format(Collections.min(tempLists)));
            tv_temp_max_value.setText(new DecimalFormat("#0.00").format(Collections.max(tempLists)));
            tem_average = tem_average / tempLists.size();
            tv_temp_average_value.setText(new DecimalFormat("#0.00").format(tem_average));
        } else {
            tv_temp_min_value.setText("--");
            tv_temp_average_value.setText("--");
            tv_temp_max_value.setText("--");
        }

        if (humLists.size() > 0) {
            tv_hum_min_value.setText(new DecimalFormat("#0.00").format(Collections.min(humLists)));
            tv_hum_max_value.setText(new DecimalFormat("#0.00").format(Collections.max(humLists)));
            hum_average = hum_average / humLists.size();
            tv_hum_average_value.setText(new DecimalFormat("#0.00").format(hum_average));
        } else {
            tv_hum_min_value.setText("--");
            tv_hum_average_value.setText("--");
            tv_hum_max_value.setText("--");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears history, form data and the cache, including disk files because of the true
        // argument, before destroy, since the WebView can't be used after it is destroyed.
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(true);
        mWebView.destroy();
        releaseAllWebViewCallback();//清除WebView内部静态回调的引用
    }

    /**
     * Uses reflection to set a static sConfigCallback field inside WebView internals to null,
     * taking a different path below API 16 than from API 16 on. Missing fields or classes raise
     * exceptions that are caught and ignored, so in that case the method does nothing.
     */
    public void releaseAllWebViewCallback() {
        if (Build.VERSION.SDK_INT < 16) {
            try {
                // Below API 16 the field is reached by following declared field types: WebView's
                // mWebViewCore, then its mBrowserFrame, then the static sConfigCallback.
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                // The field is static, so the target object passed is null.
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
     * Stores the records and interval. Only if findViewById has already run, shown by the min
     * label existing, does it refresh the summaries and push the chart. Otherwise onResume and
     * onPageFinished show the stored copy later.
     */
    public void setDatas(List<DeviceNodeHisData> datas, String timeInterval) {
        this.timeInterval = timeInterval;
        this.datas.clear();
        // Copying into the fragment's own list keeps later changes to the caller's list out of
        // what is drawn. A null list makes addAll throw.
        this.datas.addAll(datas);
        tempLists.clear();
        humLists.clear();
        if (tv_temp_min_value != null) {
            tv_time_horizon.setText(timeInterval);
            // These are fields, so they are reset here; otherwise they would carry sums from an
            // earlier call.
            tem_average = 0f;
            hum_average = 0f;
            for (DeviceNodeHisData data : datas) {
                if (data.isHasTem()) {
                    tempLists.add(data.getTem());
                    tem_average += data.getTem();
                }
                if (data.isHasHum()) {
                    humLists.add(data.getHum());
                    hum_average += data.getHum();
                }
            }
            if (tempLists.size() > 0) {
                tv_temp_min_value.setText(new DecimalFormat("#0.00").format(Collections.min(tempLists)));
                tv_temp_max_value.setText(new DecimalFormat("#0.00").format(Collections.max(tempLists)));

                tem_average = tem_average / tempLists.size();
                tv_temp_average_value.setText(new DecimalFormat("#0.00").format(tem_average));
            } else {
                tv_temp_min_value.setText("--");
                tv_temp_average_value.setText("--");
                tv_temp_max_value.setText("--");
            }

            if (humLists.size() > 0) {
                tv_hum_min_value.setText(new DecimalFormat("#0.00").format(Collections.min(humLists)));
                tv_hum_max_value.setText(new DecimalFormat("#0.00").format(Collections.max(humLists)));

                // For example, hum values 40 and 50 sum to 90, and 90/2 = 45 is shown as 45.00.
                hum_average = hum_average / humLists.size();
                tv_hum_average_value.setText(new DecimalFormat("#0.00").format(hum_average));
            } else {
                tv_hum_min_value.setText("--");
                tv_hum_average_value.setText("--");
                tv_hum_max_value.setText("--");
            }
            // Pushes this.datas, the stored copy, so the page sees the same records the summaries
            // came from.
            createWebCharts(this.datas);
        }
    }

    /**
     * Builds hellocharts lines for the visible series, sets an x axis with one time label per
     * record, fits the viewport and shows a tip when every visible value is zero. It reads
     * tempLists and humLists, so setDatas or onResume must have filled them first.
     */
    private void generateData(List<DeviceNodeHisData> datas) {
        tv_tip_line.setVisibility(View.GONE);
        // One formatter, shared by both lines, shows point labels with 2 decimal digits.
        SimpleLineChartValueFormatter simpleLineChartValueFormatter = new SimpleLineChartValueFormatter(2);
        this.numberOfLines = 1;
        hasAxes = true;
        hasAxesNames = true;
        hasLines = true;
        hasPoints = true;
        shape = ValueShape.CIRCLE;
        isFilled = false;
        hasLabels = true;
        isCubic = false;
        hasLabelForSelected = true;
        pointsHaveDifferentColor = false;
        chart.setValueSelectionEnabled(true);
        lines.clear();
        List<PointValue> values = new ArrayList<PointValue>();
        List<PointValue> values2 = new ArrayList<PointValue>();
        //设置横坐标轴
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        // Every record gives a point to both series at x equal to its index, using getTem and
        // getHum whatever its has-flags say. A point's index therefore always equals its record's
        // index in datas.
        for (int j = 0; j < datas.size(); ++j) {
            values.add(new PointValue(j, (float) datas.get(j).getTem()));
            values2.add(new PointValue(j, (float) datas.get(j).getHum()));
            axisXValues.add(new AxisValue(j).setLabel(DateUtil.formatDatetimeMMMM(datas.get(j).getRecordTimeStamp())));
        }

        if (isShowTempLine) {
            Line line = new Line(values);
            line.setColor(mActivity.getResources().getColor(R.color.olivedrab));
            line.setShape(shape);
            line.setStrokeWidth(2);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);
            line.setPointRadius(2);
            line.setFormatter(simpleLineChartValueFormatter);
            lines.add(line);
        }

        if (isShowHumLine) {
            Line line2 = new Line(values2);
            line2.setColor(mActivity.getResources().getColor(R.color.chart_line_blue));
            line2.setShape(shape);
            line2.setStrokeWidth(2);
            line2.setCubic(isCubic);
            line2.setFilled(isFilled);
            line2.setHasLabels(hasLabels);
            line2.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line2.setHasLines(hasLines);
            line2.setHasPoints(hasPoints);
            line2.setPointRadius(2);
            line2.setFormatter(simpleLineChartValueFormatter);
            lines.add(line2);
        }

        chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                // pointIndex maps back into datas because x values were assigned by list index.
                // The toast shows that record's time and the selected y value.
                ToastUtil.setToast(getString(R.string.date) + datas.get(pointIndex).getRecordTime() + "\n" + getString(R.string.vlaue) + value.getY());
            }

            @Override
            public void onValueDeselected() {

            }
        });

        // Built from lines, which holds zero, one or two lines depending on the show flags.
        data = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis();  //X轴
            //设置X轴的标签颜色和字体大小
            Axis axisY = new Axis().setHasLines(true);  //Y轴
            if (hasAxesNames) {
                axisX.setValues(axisXValues);              //轴数据
                axisX.setTextColor(Color.BLACK);
                axisY.setTextColor(Color.BLUE);
                // Size 8 is replaced by the 10 set a few lines later, so the x labels end up at
                // 10.
                axisX.setTextSize(8);
                axisX.setMaxLabelChars(10);
                axisY.setMaxLabelChars(10);
                axisX.setTextSize(10);
                axisX.setTypeface(Typeface.SERIF);
                axisX.setHasTiltedLabels(true);

            }

            data.setAxisXBottom(axisX); //x 轴分布底部
            data.setAxisYLeft(axisY);  //Y轴设置在左边
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        // The data has to be set before getMaximumViewport is read below, because that viewport is
        // computed from it.
        chart.setLineChartData(data);

        // 自定义坐标轴显示范围
        final Viewport v = new Viewport(0, chart.getMaximumViewport().height() * 1.25F, axisXValues.size(), 0);
        // A flat series gives a zero-height viewport; a nonzero flat value is doubled on top with
        // bottom 0 so the line sits mid-chart, and an all-zero series gets top 1 and bottom -1,
        // so the range is never empty and the line sits mid-chart too.
        if (v.top == v.bottom && v.top != 0) {
            v.top *= 2;
            v.bottom = 0;
        } else if (v.top == v.bottom && v.bottom == 0) {
            v.top = 1;
            v.bottom = -1;
        }
        // The viewport was built as left 0, top 1.25 times the full data height, right the number
        // of records, bottom 0. For example, a height of 40 gives a top of 50.
        chart.setCurrentViewport(v);

        // A tip appears only when every visible series has values and all of them are exactly
        // zero: tem alone, hum alone, or both together. tv_tip_line was hidden at the top of this
        // method, so any other case leaves it hidden.
        if (isShowTempLine && !isShowHumLine && tempLists.size() > 0 && Collections.min(tempLists).doubleValue() == Collections.max(tempLists).doubleValue() && Collections.max(tempLists) == 0) {
            tv_tip_line.setText(tempname + getString(R.string.all_is_zero));
            tv_tip_line.setVisibility(View.VISIBLE);
        } else if (isShowHumLine && !isShowTempLine && humLists.size() > 0 && Collections.min(humLists).doubleValue() == Collections.max(humLists).doubleValue() && Collections.max(humLists) == 0) {
            tv_tip_line.setText(huminame + getString(R.string.all_is_zero));
            tv_tip_line.setVisibility(View.VISIBLE);
        } else if (isShowTempLine && isShowHumLine && tempLists.size() > 0 && humLists.size() > 0 && Collections.min(tempLists).doubleValue() == Collections.max(tempLists).doubleValue() && Collections.max(tempLists) == 0
                && Collections.min(humLists).doubleValue() == Collections.max(humLists).doubleValue() && Collections.max(humLists) == 0) {
            tv_tip_line.setText(getString(R.string.all_is_zero));
            tv_tip_line.setVisibility(View.VISIBLE);
        }

    }

    //把数据传给网页图表
    public void createWebCharts(List<DeviceNodeHisData> datas) {
        // Each series becomes a bean with its name, type "line" and one [timestamp, value] pair
        // per record, whatever the record's has-flags say. Only series whose show flag is true are
        // added, so the list may hold zero, one or two.
        List<ToJsUpdateBean> toJsUpdateBeans = new ArrayList<>();
        ToJsUpdateBean toJsUpdateBeanTem = new ToJsUpdateBean();
        toJsUpdateBeanTem.setName(tempname);
        toJsUpdateBeanTem.setType("line");
        List<Number[]> listTem = new ArrayList<>();

        ToJsUpdateBean toJsUpdateBeanHum = new ToJsUpdateBean();
        toJsUpdateBeanHum.setName(huminame);
        toJsUpdateBeanHum.setType("line");
        List<Number[]> listHum = new ArrayList<>();
        for (DeviceNodeHisData deviceNodeHisData : datas) {
            listTem.add(new Number[]{deviceNodeHisData.getRecordTimeStamp(), deviceNodeHisData.getTem()});
            listHum.add(new Number[]{deviceNodeHisData.getRecordTimeStamp(), deviceNodeHisData.getHum()});
        }
        toJsUpdateBeanTem.setData(listTem);
        if (isShowTempLine) {
            toJsUpdateBeans.add(toJsUpdateBeanTem);
        }

        toJsUpdateBeanHum.setData(listHum);
        if (isShowHumLine) {
            toJsUpdateBeans.add(toJsUpdateBeanHum);
        }
        ToJsUpdateBaseBean toJsUpdateBaseBean = new ToJsUpdateBaseBean();
        toJsUpdateBaseBean.setToJsUpdateBeans(toJsUpdateBeans);
        String jsonValue = new Gson().toJson(toJsUpdateBaseBean, ToJsUpdateBaseBean.class);
        Log.i("toJsUpdateBaseBean", "javascript:test(" + mActivity.getString(R.string.history_chart) + "," + timeInterval + ",'" + jsonValue + "')");
        // Calls the page's test function with the localized history_chart title, the interval and
        // the JSON. The result callback ignores the returned value. evaluateJavascript needs API
        // 19 and the UI thread.
        mWebView.evaluateJavascript("javascript:test('" + mActivity.getString(R.string.history_chart) + "','" + timeInterval + "','" + jsonValue + "')",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
    }

    //供js调用的接口
    public class JSInterface {
        /**
         * On API 17 and later only methods carrying this annotation can be called from page
         * script. This one takes a JSON string and returns without doing anything.
         */
        @JavascriptInterface
        public void getJSPDFPngBase64(String json) {

        }
    }


    /**
     * The names go in the arguments, which the system keeps when it recreates the fragment;
     * findViewById reads them to set the labels and decide which lines to show.
     */
    public static NEWDeviceNodeItemHisDataChartFragment getInstance(String tempname, String huminame) {
        NEWDeviceNodeItemHisDataChartFragment fragment = new NEWDeviceNodeItemHisDataChartFragment();
        Bundle arguments = new Bundle();
        arguments.putString("tempname", tempname);
        arguments.putString("huminame", huminame);
        fragment.setArguments(arguments);
        return fragment;
    }
}
