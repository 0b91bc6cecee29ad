/*
 * Shows a device's history records in a PanelListView table with one row per record time. setDatas
 * stores a copy of the records together with the device, the interval and the range start.
 * showTable runs from setDatas once the view exists, or from setViewData if data came first. It
 * optionally thins each node's records with TimeUtil and re-sorts them by timestamp, then groups
 * them by record-time string. The header titles and each row's cells line up because both walk
 * device.getTerms() in the same order with the same hasTem and hasHum tests.
 */
package dornera.com.fbenvironmentcloudcontrol.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.adapter.StockListAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseFragment;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.Device;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNode;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.util.TimeUtil;
import dornera.com.fbenvironmentcloudcontrol.view.PanelListView;

/**
 * 设备历史数据表格
 * Built like the device print table: one row per record time, the time first, then a column per
 * node analog in the device's node order, "--" where a node has no such reading at that time. A
 * nonzero interval first thins each node's records onto a grid of that many minutes with
 * TimeUtil. Data that arrives before the view exists is kept and shown once it does.
 */
public class DeviceItemHisDataTableFragment extends BaseFragment {
    /**
     * Null until findViewById; setDatas draws only once it is set.
     */
    private PanelListView panelListView;
    private final List<DeviceNodeHisData> datas = new ArrayList<>();
    private Device device;
    private int interval;
    private long second;

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_historydata_table, container, false);
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    public void findViewById(View view) {
        panelListView = view.findViewById(R.id.panel_listview);
    }

    @Override
    public void setViewData(View view) {
        if (device != null) {
            showTable();
        }
    }

    @Override
    public void setClickEvent(View view) {

    }

    /**
     * interval is the picker's minutes (0: every record), second the start of the range in ms.
     * The list is copied, since the caller refills its own.
     */
    public void setDatas(List<DeviceNodeHisData> list, Device device, int interval, long second) {
        datas.clear();
        datas.addAll(list);
        this.device = device;
        this.interval = interval;
        this.second = second;
        // Both are needed: showTable reads device.getTerms() and fills panelListView.
        if (panelListView != null && device != null) {
            showTable();
        }
    }

    /**
     * Same type tests as the chart. Titles and row cells must use the same tests in the same
     * order, or the columns shift.
     */
    private static boolean hasTem(DeviceNode node) {
        return node.getNodeType() == 1 || node.getNodeType() == 2 || (node.getNodeType() >= 4 && node.getNodeType() <= 8);
    }

    private static boolean hasHum(DeviceNode node) {
        return node.getNodeType() == 1 || node.getNodeType() == 3;
    }

    private void showTable() {
        // With interval 0 the records are used as given, so the row order follows the caller's
        // order.
        List<DeviceNodeHisData> records = datas;
        if (interval > 0) {
            records = new ArrayList<>();
            // Each node's records are taken apart and passed through the two TimeUtil calls in
            // this order, with the interval in minutes and the range start.
            for (DeviceNode node : device.getTerms()) {
                List<DeviceNodeHisData> nodeRecords = new ArrayList<>();
                for (DeviceNodeHisData data : datas) {
                    if (data.getNodeID() == node.getPos()) {
                        nodeRecords.add(data);
                    }
                }
                TimeUtil.initRecordTimeStampList(nodeRecords);
                records.addAll(TimeUtil.AlgorithmOfSelectTime(nodeRecords, interval, second));
            }
            // Appending node after node breaks time order, so the merged list is sorted by
            // timestamp. Collections.sort is stable, so records with equal timestamps keep their
            // node order.
            Collections.sort(records, new Comparator<DeviceNodeHisData>() {
                @Override
                public int compare(DeviceNodeHisData a, DeviceNodeHisData b) {
                    return Long.compare(a.getRecordTimeStamp(), b.getRecordTimeStamp());
                }
            });
        }
        // A LinkedHashMap keeps the first-seen order of the time strings. Records of different
        // nodes with the same time string share one row; for example, node 1 and node 2 at the
        // same time make a single row with both values.
        Map<String, List<DeviceNodeHisData>> byTime = new LinkedHashMap<>();
        for (DeviceNodeHisData data : records) {
            if (byTime.get(data.getRecordTime()) == null) {
                byTime.put(data.getRecordTime(), new ArrayList<DeviceNodeHisData>());
            }
            byTime.get(data.getRecordTime()).add(data);
        }
        // The titles hold only the analog columns. The time column is added by the adapter's
        // column count below.
        List<String> titles = new ArrayList<>();
        for (DeviceNode node : device.getTerms()) {
            if (hasTem(node)) {
                titles.add(node.getTempName() + (TextUtils.isEmpty(node.getTag1()) ? "" : "(" + node.getTag1() + ")"));
            }
            if (hasHum(node)) {
                titles.add(node.getHumName() + (TextUtils.isEmpty(node.getTag2()) ? "" : "(" + node.getTag2() + ")"));
            }
        }
        List<List<String>> rows = new ArrayList<>();
        for (Map.Entry<String, List<DeviceNodeHisData>> entry : byTime.entrySet()) {
            List<String> row = new ArrayList<>();
            row.add(entry.getKey());
            // Every node adds its columns to every row, even without a reading, so each row is as
            // wide as the titles.
            for (DeviceNode node : device.getTerms()) {
                // As in the print table, the first reading of a node at a record time is kept.
                DeviceNodeHisData reading = null;
                for (DeviceNodeHisData data : entry.getValue()) {
                    if (reading == null && data.getNodeID() == node.getPos()) {
                        reading = data;
                    }
                }
                if (hasTem(node)) {
                    // A missing reading or an empty text both show as "--".
                    row.add(reading == null || TextUtils.isEmpty(reading.getTemString()) ? "--" : reading.getTemString());
                }
                if (hasHum(node)) {
                    row.add(reading == null || TextUtils.isEmpty(reading.getHumString()) ? "--" : reading.getHumString());
                }
            }
            rows.add(row);
        }
        // No rows means no records, and no titles means no node of a temperature or humidity type.
        // Either way a toast is shown and the table is hidden.
        if (rows.size() > 0 && titles.size() > 0) {
            panelListView.setVisibility(View.VISIBLE);
            // Drops what an earlier showTable put in the view before the new header and adapter
            // are set.
            panelListView.removeAllViews();
            panelListView.setHeaderListData(titles.toArray(new String[0]));
            // titles.size() + 1 columns: the time first, then one column per title.
            panelListView.setAdapter(new StockListAdapter(mActivity, rows, R.layout.item_hisdata, titles.size() + 1));
        } else {
            Toast.makeText(mActivity, getString(R.string.query_data_is_0), Toast.LENGTH_LONG).show();
            panelListView.setVisibility(View.GONE);
        }
    }
}
