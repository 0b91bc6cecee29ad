/*
 * Shows one row per device in a pop-up list: a status icon chosen from getDeviceStatus, and the
 * device name.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.content.Context;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;

public class NEWMapDevicePopListAdapter extends BaseRcvAdapter<NewDeviceBean> {

    public NEWMapDevicePopListAdapter(Context context, List<NewDeviceBean> list) {
        super(context, R.layout.item_pop_device, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, NewDeviceBean device) {
        // Status 0 shows the offline icon, 2 the alarming icon, and both 1 and 3 the online icon.
        // Any other value sets no icon, so the row keeps the icon it last showed or the layout's
        // own.
        if(device.getDeviceStatus()==0){
            holder.setImageView(R.id.iv_icon,R.mipmap.icon_status_offline);
        }else if(device.getDeviceStatus()==1){
            holder.setImageView(R.id.iv_icon,R.mipmap.icon_status_online);
        }else if(device.getDeviceStatus()==2){
            holder.setImageView(R.id.iv_icon,R.mipmap.icon_status_alarming);
        }else if(device.getDeviceStatus()==3){
            holder.setImageView(R.id.iv_icon,R.mipmap.icon_status_online);
        }
        // The name is set for every status, including values that set no icon.
        holder.setText(R.id.tv_device_title, device.getDeviceName());
    }
}
