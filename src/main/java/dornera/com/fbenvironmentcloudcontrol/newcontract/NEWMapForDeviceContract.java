/*
 * Declares the interfaces for a map screen. The presenter fetches all devices, all real-time data,
 * or the devices in one area. The view has its own success and fail pair for each request, and the
 * area query gets a separate areaDevices pair.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;

public class NEWMapForDeviceContract {
    public interface NEWMapForDeviceView {
        void devicesSuccess(List<NewDeviceBean> data);
        void devicesFail(String info);

        void devicesRealTimeDataSuccess(List<NEWRealTimeDataBean> data);
        void devicesRealTimeDataFail(String info);

        void areaDevicesSuccess(List<NewDeviceBean> data);
        void areaDevicesFail(String info);
    }
    public interface NEWMapForDevicePresenter{
        void getDevices();

        void getDeviceRealTimeData();

        void getDevicesForArea(String areaId);
    }
}
