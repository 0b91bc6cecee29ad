/*
 * Requests a device's cameras by int id; the view gets a list of camera beans or a failure String.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.newbean.NEWDeviceCameraBean;

public class NEWVideoMonitorContract {
    public interface NEWVideoMonitorView {
        void camerasSuccessInfo(List<NEWDeviceCameraBean> info);
        void camerasFailInfo(String info);
    }
    public interface NEWVideoMonitorPresenter{
        void getVideos(int deviceId);
    }
}
