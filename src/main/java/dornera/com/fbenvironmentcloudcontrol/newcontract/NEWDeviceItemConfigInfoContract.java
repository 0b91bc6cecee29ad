package dornera.com.fbenvironmentcloudcontrol.newcontract;

/**
 * Only reports success or failure as text; no updated device is returned to the view.
 */
public class NEWDeviceItemConfigInfoContract {
    public interface NEWDeviceItemConfigInfoView {
        void upDeviceConfigSuccess(String info);
        void upDeviceConfigFail(String info);
    }
    public interface NEWDeviceItemConfigInfoPresenter{
        /**
         * The intervals and alarmSwitch are ints and alarmRecord is a single byte, so callers must
         * fit their values to these types.
         */
        void updateDeviceConfig(int deviceAddr, String deviceName, int saveInterval, int offlineTime, int alarmSwitch,byte alarmRecord,boolean useMarkLocation);
    }
}
