/*
 * Shows one row per term in a pop-up list, with only the term's name taken from each TermBean.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.content.Context;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.bean.TermBean;

public class NEWMapDeviceNodePopListAdapter extends BaseRcvAdapter<TermBean> {

    public NEWMapDeviceNodePopListAdapter(Context context, List<TermBean> list) {
        super(context, R.layout.item_pop_device_node, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, TermBean termBean) {
        // Row content depends only on the term, not on its position.
        holder.setText(R.id.tv_device_node_title,termBean.getTermName());
    }
}
