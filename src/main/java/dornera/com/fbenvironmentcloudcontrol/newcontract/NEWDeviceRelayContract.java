/*
 * Declares the interfaces for a relay control screen. The presenter requests a device's real-time
 * data and its relays, and sends an action to a numbered relay. The view takes lists for the two
 * reads and a String for either result of the action.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewRelayBean;

public class NEWDeviceRelayContract {
    public interface NEWDeviceRelayView{
        void devicesRealTimeDataSuccess(List<NEWRealTimeDataBean> data);
        void devicesRealTimeDataFail(String info);

        void deviceRelaysSuccess(List<NewRelayBean> data);
        void deviceRelaysFail(String info);

        void relayActionSuccess(String data);
        void relayActionFail(String info);
    }
    public interface NEWDeviceRelayPresenter{

        void getDeviceRealTimeDataByDevAddress(int deviceId);
        void getDeviceRelays(int deviceId);

        /**
         * opt is an int; the result comes back as a plain string via relayActionSuccess.
         */
        void setRelayAction(int deviceAddr, int opt,int relayNo);
    }
}
