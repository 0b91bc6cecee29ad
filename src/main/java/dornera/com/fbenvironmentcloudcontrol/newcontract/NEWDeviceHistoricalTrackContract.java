/*
 * Declares the interfaces for a historical track screen. The presenter asks for node history over
 * a time range, device info and device nodes. The view has success callbacks that take lists of
 * history rows, devices and factors, and fail callbacks that each take a String.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;

public class NEWDeviceHistoricalTrackContract {
    public interface NEWDeviceHistoricalTrackView{
        void deviceHistoricalTrackSuccess(List<DeviceNodeHisData> data);
        void deviceHistoricalTrackFail(String info);

        void devicesSuccess(List<NewDeviceBean> data);
        void devicesFail(String info);

        void factorsSuccess(List<FactorBean> data);
        void factorsFail(String info);
    }
    public interface NEWDeviceHistoricalTrackPresenter{
        /**
         * nodeId is a primitive int, so no null value can be sent from here.
         */
        void getDeviceNodeHistoryData(int deviceId, int nodeId, String startTime, String endTime);

        void getDeviceInfo(int deviceId);

        void getDeviceNodes(int deviceId);
    }
}
