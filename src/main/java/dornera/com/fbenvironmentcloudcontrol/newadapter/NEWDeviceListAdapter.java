/*
 * Lists devices in rows built from item_device, and each row shows only the device name from its
 * NewDeviceBean.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.content.Context;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;

/**
 * 设备列表
 */
public class NEWDeviceListAdapter extends BaseRcvAdapter<NewDeviceBean> {

    public NEWDeviceListAdapter(Context context, List<NewDeviceBean> deviceBeans) {
        super(context, R.layout.item_device, deviceBeans);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, NewDeviceBean deviceBean) {

        // Only the title text is bound here, with no status and no click handling.
        holder.setText(R.id.tv_device_title, deviceBean.getDeviceName());
    }

}
