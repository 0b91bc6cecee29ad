package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;

/**
 * Covers the history data screen, which also loads device info and the device's factor list.
 */
public class NEWDeviceHisDataContract {
    public interface NEWDeviceNodeHisDataView{
        void devicesNodeHisSuccess(List<DeviceNodeHisData> data);
        void devicesNodeHisFail(String info);

        void deviceInfoSuccess(List<NewDeviceBean> data);
        void deviceInfoFail(String info);

        void factorsSuccess(List<FactorBean> data);
        void factorsFail(String info);
    }
    public interface NEWDeviceNodeHisDataPresenter{
        /**
         * nodeId is a boxed Integer here, so callers may pass null; the track and node contracts
         * take a plain int.
         */
        void getDeviceNodeHistoryData(int deviceId, Integer nodeId, String startTime, String endTime);

        void getDeviceInfo(int deviceId);

        /**
         * Results arrive through factorsSuccess, not a node callback, despite the method name.
         */
        void getDeviceNodes(int deviceId);
    }
}
