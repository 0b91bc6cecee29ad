/*
 * Lists FactorBeans in rows built from item_pop_device_node, and each row shows a title that
 * combines the node and the factor.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.content.Context;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;

public class NEWMapDeviceFactorPopListAdapter extends BaseRcvAdapter<FactorBean> {

    public NEWMapDeviceFactorPopListAdapter(Context context, List<FactorBean> factorBeans) {
        super(context, R.layout.item_pop_device_node, factorBeans);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, FactorBean factorBean) {
        // The title joins the node id and the factor name with an underscore, so node 3 with
        // factor name "A" reads "3_A".
        holder.setText(R.id.tv_device_node_title, factorBean.getNodeId() + "_" + factorBean.getFactorName());
    }

}
