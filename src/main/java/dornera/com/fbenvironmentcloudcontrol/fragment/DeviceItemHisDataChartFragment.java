/*
 * Draws a device's history as line series on a local WebView page. setDatas keeps its own copy of
 * the records and the device, and createWebCharts turns them into one series per temperature or
 * humidity reading of each node. It sends those series, a title and a time range to the page's
 * JavaScript function test. createWebCharts runs from setDatas once the WebView exists and again
 * from the page-finished callback, so data set early is drawn when the page is ready. Nothing is
 * drawn while the device is still null.
 */
package dornera.com.fbenvironmentcloudcontrol.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseFragment;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.Device;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNode;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.bean.ToJsUpdateBaseBean;
import dornera.com.fbenvironmentcloudcontrol.bean.ToJsUpdateBean;

/**
 * 设备历史曲线
 * The device's history on the page chartline.html: one line per node analog, the table's
 * columns, each of [record time, value] of the records that carry that value. Data that arrives
 * before the page has loaded is kept and drawn once it has.
 */
public class DeviceItemHisDataChartFragment extends BaseFragment {
    /**
     * Null until findViewById; setDatas checks it before drawing.
     */
    private WebView mWebView;
    /**
     * The fragment's own copy, cleared and refilled on each setDatas, so the caller may reuse its
     * list.
     */
    private final List<DeviceNodeHisData> datas = new ArrayList<>();
    private Device device;

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_historychart_line, container, false);
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    public void findViewById(View view) {
        mWebView = view.findViewById(R.id.web_view);
        // JavaScript must be on, or evaluateJavascript cannot reach the page's test function.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/chartline.html");
    }

    @Override
    public void setViewData(View view) {
        // The client is what reports onPageFinished, and each finished load draws the chart again
        // from the stored data.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                createWebCharts();
            }
        });
    }

    @Override
    public void setClickEvent(View view) {

    }

    /**
     * The list is copied, since the caller refills its own. device is null until the device's
     * nodes have loaded.
     */
    public void setDatas(List<DeviceNodeHisData> list, Device device) {
        datas.clear();
        datas.addAll(list);
        this.device = device;
        // Before findViewById the data is only stored; the page-finished callback draws it later.
        if (mWebView != null) {
            createWebCharts();
        }
    }

    private void createWebCharts() {
        if (device == null) {
            return;
        }
        List<ToJsUpdateBean> lines = new ArrayList<>();
        for (DeviceNode node : device.getTerms()) {
            int type = node.getNodeType();
            // Temperature series come from node types 1, 2 and 4 to 8, and humidity series from
            // types 1 and 3. So type 1 gives two series, type 3 gives one humidity series, and
            // type 0 or 9 gives none.
            if (type == 1 || type == 2 || (type >= 4 && type <= 8)) {
                lines.add(line(node, node.getTempName(), node.getTag1(), true));
            }
            if (type == 1 || type == 3) {
                lines.add(line(node, node.getHumName(), node.getTag2(), false));
            }
        }
        ToJsUpdateBaseBean base = new ToJsUpdateBaseBean();
        base.setToJsUpdateBeans(lines);
        // Joins the time strings of the first and last records as given, e.g. "A~B". It spans the
        // query only when the list is in time order, and an empty list gives "".
        String range = datas.isEmpty() ? "" : datas.get(0).getRecordTime() + "~" + datas.get(datas.size() - 1).getRecordTime();
        // Calls test(title, range, json) by concatenating single-quoted string arguments; the null
        // callback means the script's result is ignored.
        mWebView.evaluateJavascript("javascript:test('" + getString(R.string.history_chart) + "','" + range + "','"
                + new Gson().toJson(base, ToJsUpdateBaseBean.class) + "')", null);
    }

    /**
     * Builds one series. tem picks temperature or humidity, and the name is the term name, a
     * space, the analog name and, when the tag is not empty, the tag in parentheses.
     */
    private ToJsUpdateBean line(DeviceNode node, String name, String tag, boolean tem) {
        ToJsUpdateBean bean = new ToJsUpdateBean();
        bean.setName(node.getTermname() + " " + name + (TextUtils.isEmpty(tag) ? "" : "(" + tag + ")"));
        bean.setType("line");
        List<Number[]> points = new ArrayList<>();
        for (DeviceNodeHisData data : datas) {
            // Keeps only records of this node, matched by node id against the node's pos, that
            // carry the chosen reading. Each point is [record timestamp, value].
            if (data.getNodeID() == node.getPos() && (tem ? data.isHasTem() : data.isHasHum())) {
                points.add(new Number[]{data.getRecordTimeStamp(), tem ? data.getTem() : data.getHum()});
            }
        }
        bean.setData(points);
        return bean;
    }
}
