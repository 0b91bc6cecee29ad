/*
 * Asks for a device total with no arguments; on success the view gets a single
 * DeviceTotalStatusData, not a list.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

import dornera.com.fbenvironmentcloudcontrol.bean.DeviceTotalStatusData;

public class NEWMainActivityContract {
    public interface NEWMainActivityView{
        void deviceTotalSuccess(DeviceTotalStatusData data);
        void deviceTotalFail(String info);
    }
    public interface NEWMainActivityPresenter{
        void getDeviceTotal();
    }
}
