/*
 * Same shape as the node history contract, but with its own types: one request by device, node and
 * time range, answered by history rows or a failure String.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;

public class NEWDeviceNodeHisDataPrintContract {
    public interface NEWDeviceNodeHisDataPrintView{
        void devicesNodeHisSuccess(List<DeviceNodeHisData> data);
        void devicesNodeHisFail(String info);
    }
    public interface NEWDeviceNodeHisDataPrintPresenter{
        void getDeviceNodeHistoryData(int deviceId, int nodeId,String startTime,String endTime);
    }
}
