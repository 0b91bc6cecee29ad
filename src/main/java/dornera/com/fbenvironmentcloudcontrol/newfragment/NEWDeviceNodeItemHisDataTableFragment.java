/*
 * Shows a node's historical readings as a table, with a header giving the minimum, average and
 * maximum of temperature and humidity. getInstance stores the temperature and humidity point names
 * and works out the node type from which names are present. findViewById then uses those names to
 * label or hide the temperature and humidity sections, and passes the node type to the row
 * adapter. setDatas is then called for each new batch of records: it recomputes the summary, then
 * replaces the adapter's rows. It must run only after findViewById, because it writes into the
 * views bound there.
 */
package dornera.com.fbenvironmentcloudcontrol.newfragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.adapter.DeviceNodeHisDataAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseFragment;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;

public class NEWDeviceNodeItemHisDataTableFragment extends BaseFragment {

    private TextView tv_time_horizon,tv_temp,tv_temp_min_value,tv_temp_average_value,tv_temp_max_value,
            tv_hum,tv_hum_min_value,tv_hum_average_value,tv_hum_max_value,tv_temp_title,tv_hum_title;

    /**
     * The same list object is handed to the adapter in findViewById, so setDatas changes it in
     * place rather than replacing it, and the adapter sees the new rows after
     * notifyDataSetChanged.
     */
    private List<DeviceNodeHisData> datas = new ArrayList<>();
    private DeviceNodeHisDataAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Scratch lists that exist only to feed Collections.min and Collections.max; setDatas clears
     * them at the start of each call so values from an earlier batch are not mixed in.
     */
    private List<Double> tempLists = new ArrayList<>();
    private List<Double> humLists = new ArrayList<>();
    private String tempname = "";//温度名称
    private String huminame = "";//湿度名称
    /**
     * Set once in getInstance and read in findViewById when the adapter is built, so changing it
     * after the view exists has no effect on the rows.
     */
    private int nodeType = 1;//节点类型  1:温湿度 2:仅温度 3:仅湿度
    private boolean editUpdateAllowable;

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_node_historydata_table, container, false);
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    public void findViewById(View view) {
        tv_time_horizon = view.findViewById(R.id.tv_time_horizon);
        tv_temp =  view.findViewById(R.id.tv_temp);
        tv_temp.setText(tempname);
        tv_temp_min_value =  view.findViewById(R.id.tv_temp_min_value);
        tv_temp_average_value =  view.findViewById(R.id.tv_temp_average_value);
        tv_temp_max_value =  view.findViewById(R.id.tv_temp_max_value);
        tv_hum =  view.findViewById(R.id.tv_hum);
        tv_hum.setText(huminame);
        tv_hum_min_value =  view.findViewById(R.id.tv_hum_min_value);
        tv_hum_average_value =  view.findViewById(R.id.tv_hum_average_value);
        tv_hum_max_value =  view.findViewById(R.id.tv_hum_max_value);

        // An empty point name hides that whole section; passing "" for humidity gives a
        // temperature-only layout.
        view.findViewById(R.id.layout_temp).setVisibility(TextUtils.isEmpty(tempname)?View.GONE:View.VISIBLE);
        view.findViewById(R.id.layout_hum).setVisibility(TextUtils.isEmpty(huminame)?View.GONE:View.VISIBLE);

        tv_temp_title = view.findViewById(R.id.tv_temp_title);
        tv_hum_title = view.findViewById(R.id.tv_hum_title);
        tv_temp_title.setText(tempname);
        tv_hum_title.setText(huminame);

        tv_temp_title.setVisibility(TextUtils.isEmpty(tempname)?View.GONE:View.VISIBLE);
        tv_hum_title.setVisibility((TextUtils.isEmpty(huminame)?View.GONE:View.VISIBLE));

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter holds a reference to datas, which is still empty here until setDatas fills
        // it.
        mAdapter = new DeviceNodeHisDataAdapter(mActivity,datas,nodeType,false);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setViewData(View view) {

    }

    public void setEditUpdateAllowable(boolean editUpdateAllowable) {
        this.editUpdateAllowable = editUpdateAllowable;
    }

    public void setDatas(List<DeviceNodeHisData> records,String timeHorizon) {
        tv_time_horizon.setText(timeHorizon);
        //计算最低温度 最高温度 平均值
        tempLists.clear();
        humLists.clear();
        double totalTemp = 0;
        double totalHum = 0;

        // Only records that carry a reading are counted, so each average divides by its own count.
        // For example, three records where only two have a temperature of 20.5 and 23.5 give 44 /
        // 2 = 22.00, not 44 / 3.
        for (DeviceNodeHisData record:records ) {
            if (record.isHasTem()){
                tempLists.add(record.getTem());
                totalTemp+= record.getTem();
            }
            if (record.isHasHum()){
                humLists.add(record.getHum());
                totalHum+=record.getHum();
            }
        }

        // The size check comes before Collections.min and max because both throw on an empty list;
        // with no readings, all three cells show "--" instead.
        if (tempLists.size()>0){
            // "#0.00" always shows two decimals and at least one integer digit, so 0.5 appears as
            // 0.50 and 23 appears as 23.00.
            tv_temp_min_value.setText(new DecimalFormat("#0.00").format(Collections.min(tempLists)));
            tv_temp_max_value.setText(new DecimalFormat("#0.00").format(Collections.max(tempLists)));
            double tempAverage = totalTemp / tempLists.size();
            tv_temp_average_value.setText(new DecimalFormat("#0.00").format(tempAverage));
        }else{
            tv_temp_min_value.setText("--");
            tv_temp_average_value.setText("--");
            tv_temp_max_value.setText("--");
        }

        if (humLists.size()>0){
            tv_hum_min_value.setText(new DecimalFormat("#0.00").format(Collections.min(humLists)));
            tv_hum_max_value.setText(new DecimalFormat("#0.00").format(Collections.max(humLists)));
            double humAverage = totalHum / humLists.size();
            tv_hum_average_value.setText(new DecimalFormat("#0.00").format(humAverage));
        }else{
            tv_hum_min_value.setText("--");
            tv_hum_average_value.setText("--");
            tv_hum_max_value.setText("--");
        }

        // The summary is computed from records before it is copied, so records should not be datas
        // itself or it would be emptied by clear first.
        datas.clear();
        datas.addAll(records);
        // Without this call the RecyclerView keeps drawing the previous rows even though datas has
        // already changed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The node type is chosen from which names are non-empty. ("T","H") gives 1, ("T","") gives 2
     * and ("","H") gives 3. When both names are empty, none of the branches matches and the
     * default of 1 stays.
     */
    public static NEWDeviceNodeItemHisDataTableFragment getInstance(String tempPointName, String humiPointName) {
        NEWDeviceNodeItemHisDataTableFragment nodeHisDataTableFragment = new NEWDeviceNodeItemHisDataTableFragment();
        nodeHisDataTableFragment.tempname = tempPointName;
        nodeHisDataTableFragment.huminame = humiPointName;
        if(!TextUtils.isEmpty(tempPointName) && !TextUtils.isEmpty(humiPointName)){
            nodeHisDataTableFragment.nodeType = 1;
        }else if(!TextUtils.isEmpty(tempPointName)){
            nodeHisDataTableFragment.nodeType = 2;
        }else if(!TextUtils.isEmpty(humiPointName)){
            nodeHisDataTableFragment.nodeType = 3;
        }
        return nodeHisDataTableFragment;
    }

    @Override
    public void setClickEvent(View view) {

    }

}
