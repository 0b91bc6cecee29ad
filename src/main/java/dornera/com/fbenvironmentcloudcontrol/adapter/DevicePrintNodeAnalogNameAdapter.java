/*
 * Lists AnalogBean entries by name in item_node_analogname rows. Each name's background is tinted
 * with the app icon color when the bean is selected and gray otherwise.
 */
package dornera.com.fbenvironmentcloudcontrol.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.bean.AnalogBean;

public class DevicePrintNodeAnalogNameAdapter extends BaseRcvAdapter<AnalogBean> {
    public DevicePrintNodeAnalogNameAdapter(Context context, List<AnalogBean> data) {
        super(context, R.layout.item_node_analogname, data);
    }
    @Override
    public void convert(BaseViewHolder holder, int position, AnalogBean bean) {
        holder.setText(R.id.node_analog_name, bean.getName());
        // Both branches set a tint so that a recycled row never keeps the previous bean's color.
        // For example, a selected row reused for an unselected bean turns gray again.
        if (bean.isSelect()) {//打印选中要有颜色
            holder.getView(R.id.node_analog_name).setBackgroundTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.app_icon_color)));
        } else {
            holder.getView(R.id.node_analog_name).setBackgroundTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray)));
        }
    }
}
