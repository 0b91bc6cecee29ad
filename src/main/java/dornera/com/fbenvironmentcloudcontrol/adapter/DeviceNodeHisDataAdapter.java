/*
 * Binds each DeviceNodeHisData record to one table row showing its record time and its temperature
 * and humidity values, with "--" when a reading is absent. The constructor uses nodeType to pick
 * which value columns are visible, and setShowTemperature or setShowHumidity can change that later
 * and rebind every row. In print mode each row also shows a selection image. Tapping it flips the
 * record's selected flag and reports it through OnSelectListener, but only after a listener has
 * been set.
 */
package dornera.com.fbenvironmentcloudcontrol.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;

/**
 * 设备节点历史数据表格
 */
public class DeviceNodeHisDataAdapter extends BaseRcvAdapter<DeviceNodeHisData> {
    private int nodeType;//节点类型
    private boolean isPrintShow;//是否打印类型的表格，打印类型的表格需要显示选择框，非打印类型的表格不需要显示选择框
    private ImageView selectedImg;
    private OnSelectListener onSelectListener;
    /**
     * 根据此标志位控制adapter中显示温度数据
     * 默认true
     */
    public boolean showTemperature;
    /**
     * 根据此标志位控制adapter中显示湿度数据
     * 默认true
     */
    public boolean showHumidity;

    public DeviceNodeHisDataAdapter(Context context, List<DeviceNodeHisData> data, int nodeType, boolean isPrintShow) {
        super(context, R.layout.item_device_node_historydata_table, data);
        this.nodeType = nodeType;
        this.isPrintShow = isPrintShow;
        showTemperature = true;
        showHumidity = true;
        // Types 2 and 4 through 8 show only the temperature column and type 3 shows only humidity.
        // Any other type keeps both columns visible from the defaults set just above.
        if (nodeType == 2 || nodeType == 4
                || nodeType == 5 || nodeType == 6
                || nodeType == 7
                || nodeType == 8) {//显示温度
            showTemperature = true;
            showHumidity = false;
        } else if (nodeType == 3) {//显示湿度
            showTemperature = false;
            showHumidity = true;
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void convert(BaseViewHolder holder, int position, final DeviceNodeHisData deviceNodeHisData) {
        // The selection image is bound on every row whether or not it is shown, so switching print
        // mode only needs a rebind.
        holder.setVisible(R.id.img_selected, isPrintShow);
        holder.setText(R.id.tv_temp_value, deviceNodeHisData.isHasTem() ? deviceNodeHisData.getTemString() : "--");
        holder.setText(R.id.tv_humidity_value, deviceNodeHisData.isHasHum() ? deviceNodeHisData.getHumString() : "--");
        holder.setVisible(R.id.tv_temp_value, showTemperature);
        holder.setVisible(R.id.tv_humidity_value, showHumidity);
        holder.setText(R.id.tv_date, deviceNodeHisData.getRecordTime());
        selectedImg = holder.getView(R.id.img_selected);
        // The image's state is read back from the record on every bind, so a recycled row never
        // keeps the previous record's mark.
        selectedImg.setSelected(deviceNodeHisData.isSelect());
        selectedImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and does not even toggle the image.
                if (onSelectListener != null) {
                    selectedImg.setSelected(!deviceNodeHisData.isSelect());
                    deviceNodeHisData.setSelected(selectedImg.isSelected());
                    onSelectListener.select(position, deviceNodeHisData);
                    // Rebinds every row so each selection image re-reads its own record's flag.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public interface OnSelectListener {
        /**
         * 选中回调
         *
         * @param position 点击的位置
         * @param his      节点历史数据
         */
        void select(int position, DeviceNodeHisData his);
    }

    /**
     * Overrides the column chosen in the constructor and rebinds all rows.
     */
    public void setShowTemperature(boolean showFlag) {
        showTemperature = showFlag;
        notifyDataSetChanged();
    }

    public void setShowHumidity(boolean showFlag) {
        showHumidity = showFlag;
        notifyDataSetChanged();
    }

    public boolean isShowTemperature() {
        return showTemperature;
    }

    public boolean isShowHumidity() {
        return showHumidity;
    }
}
