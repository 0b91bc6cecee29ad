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
         * Coordinates are ints and lng is a single byte, so callers must fit their values to these
         * types.
         */
        void updateDeviceConfig(int id, String deviceName, int interval, int coor_x, int coor_y,byte lng,boolean enabled);
    }
}
