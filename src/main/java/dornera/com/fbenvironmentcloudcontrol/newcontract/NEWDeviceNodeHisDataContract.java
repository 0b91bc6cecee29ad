/*
 * A presenter asks for one node's history between two time strings, and the view receives history
 * rows as a list or a failure String.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;

public class NEWDeviceNodeHisDataContract {
    public interface NEWDeviceNodeHisDataView{
        void devicesNodeHisSuccess(List<DeviceNodeHisData> data);
        void devicesNodeHisFail(String info);
    }
    public interface NEWDeviceNodeHisDataPresenter{
        void getDeviceNodeHistoryData(int deviceId, int nodeId,String startTime,String endTime);
    }
}
