/*
 * Pairs a no-argument getDevices request with view callbacks that take a device list on success or
 * a String on failure.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;

public class NEWDeviceListContract {
    public interface NEWDeviceListView {
        void devicesSuccess(List<NewDeviceBean> data);
        void devicesFail(String info);
    }
    public interface NEWDeviceListPresenter{

        void getDevices();
    }
}
