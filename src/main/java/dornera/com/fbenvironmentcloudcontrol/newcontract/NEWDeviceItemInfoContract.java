/*
 * Declares the view and presenter interfaces for one device's detail screen, covering its
 * real-time data, its device record and its factors. Each success callback takes a list, and each
 * fail callback takes a String.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;

public class NEWDeviceItemInfoContract {
    public interface NEWDeviceItemInfoView {
        void devicesRealTimeDataSuccess(List<NEWRealTimeDataBean> data);
        void devicesRealTimeDataFail(String info);

        /**
         * Device info arrives as a list of NewDeviceBean, not as a single bean.
         */
        void deviceInfoSuccess(List<NewDeviceBean> newDeviceBean);
        void deviceInfoFail(String info);

        void factorsSuccess(List<FactorBean> data);
        void factorsFail(String info);
    }
    public interface NEWDeviceItemInfoPresenter{

        /**
         * The name says device address, but the parameter is the same int deviceId taken by the
         * two methods below.
         */
        void getDeviceRealTimeDataByDevAddress(int deviceId);

        void getDeviceInfo(int deviceId);

        void getDeviceNodes(int deviceId);
    }
}
