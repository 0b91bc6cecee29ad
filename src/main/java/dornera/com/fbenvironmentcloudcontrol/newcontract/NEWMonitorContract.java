/*
 * Declares the interfaces for a monitor screen, with the same methods as the map contract. It
 * fetches the device list, real-time data with no device argument, and devices filtered by an
 * areaId String. Each request has its own success and fail callback pair.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;

public class NEWMonitorContract {
    public interface NEWMonitorView{
        void devicesSuccess(List<NewDeviceBean> data);
        void devicesFail(String info);

        void devicesRealTimeDataSuccess(List<NEWRealTimeDataBean> data);
        void devicesRealTimeDataFail(String info);

        void areaDevicesSuccess(List<NewDeviceBean> data);
        void areaDevicesFail(String info);
    }
    public interface NEWMonitorPresenter{
        void getDevices();

        void getDeviceRealTimeData();

        void getDevicesForArea(String areaId);
    }
}
