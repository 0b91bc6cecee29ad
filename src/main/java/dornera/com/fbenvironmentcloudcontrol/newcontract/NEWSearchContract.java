/*
 * Declares the interfaces for a search screen that fetches the full device list and all real-time
 * data. Both presenter calls take no arguments, so no search term is passed through them.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;

public class NEWSearchContract {
    public interface NEWSearchView{

        void devicesSuccess(List<NewDeviceBean> data);
        void devicesFail(String info);

        void devicesRealTimeDataSuccess(List<NEWRealTimeDataBean> data);
        void devicesRealTimeDataFail(String info);
    }
    public interface NEWSearchPresenter{
        void getDevices();

        void getDeviceRealTimeData();
    }
}
