/*
 * Shows camera beans as rows built from item_layout_camera_monitor, and each row displays only the
 * bean's camera position text in its title view.
 */
package dornera.com.fbenvironmentcloudcontrol.newadapter;

import android.content.Context;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.fbenvironmentcloudcontrol.base.BaseViewHolder;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWDeviceCameraBean;

public class NEWCameraMonitorAdapter extends BaseRcvAdapter<NEWDeviceCameraBean> {

    public NEWCameraMonitorAdapter(Context context, List<NEWDeviceCameraBean> cameraPositionBeanList) {
        super(context, R.layout.item_layout_camera_monitor, cameraPositionBeanList);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, NEWDeviceCameraBean cameraPositionBean) {
        // Only the title is bound, so no other view in the row layout changes from one camera to
        // the next.
        holder.setText(R.id.title, cameraPositionBean.getCameraPostion());
    }
}
