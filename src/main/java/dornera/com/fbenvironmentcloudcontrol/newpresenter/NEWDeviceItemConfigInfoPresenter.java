/*
 * Sends one device's configuration to a model and reports the result to the configuration screen.
 * The configuration is the name, save interval, offline time, alarm switch, alarm record byte and
 * location-mark flag. On each call, getModelMap creates a fresh model, the model is looked up by
 * key, and it receives an anonymous UpdateHint. Both methods of that callback pass a plain message
 * string to the view, and only when one is attached.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemConfigInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceItemConfigInfoContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceItemConfigInfoModel;

public class NEWDeviceItemConfigInfoPresenter extends BasePresenter<NEWDeviceItemConfigInfoActivity> implements NEWDeviceItemConfigInfoContract.NEWDeviceItemConfigInfoPresenter{
    /**
     * Creates a new NEWDeviceItemConfigInfoModel every time, so nothing carries over between two
     * updates.
     */
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWDeviceItemConfigInfoModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        HashMap<String, IModel> map = new HashMap<>();
        // updateDeviceConfig looks the model up under this key. If the two strings differ, the
        // cast yields null and the update call throws NullPointerException.
        map.put("NEWupDateDevice", iModels[0]);
        return map;
    }

    /**
     * Every argument goes to the model as given; no range or null check is made here on deviceName
     * or the time values.
     */
    @Override
    public void updateDeviceConfig(int deviceAddr, String deviceName,
                                   int saveInterval,
                                   int offlineTime,
                                   int alarmSwitch,
                                   byte alarmRecord,
                                    boolean useMarkLocation
    ) {
        ((NEWDeviceItemConfigInfoModel) getModelMap().get("NEWupDateDevice")).
                updateDeviceConfig
                ( deviceAddr, deviceName, saveInterval,offlineTime, alarmSwitch, alarmRecord,useMarkLocation,
                        new NEWDeviceItemConfigInfoModel.UpdateHint(){

                    // A successful update reports only a message string, which reaches
                    // upDeviceConfigSuccess unchanged. No updated configuration object is
                    // returned.
                    @Override
                    public void successInfo(String msg) {
                        if (getIView() != null) {
                            getIView().upDeviceConfigSuccess(msg);
                        }
                    }

                    @Override
                    public void failInfo(String msg) {
                        // The failure message is forwarded as is. If no view is attached at that
                        // moment, it is silently discarded.
                        if (getIView() != null) {
                            getIView().upDeviceConfigFail(msg);
                        }
                    }
                });

    }
}
