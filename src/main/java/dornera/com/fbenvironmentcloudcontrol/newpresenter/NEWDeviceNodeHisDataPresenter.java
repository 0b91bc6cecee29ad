/*
 * Loads the stored history of one node of one device over a time range for the node history
 * screen. getModelMap constructs a NEWDeviceNodeHisDataModel under a single key.
 * getDeviceNodeHistoryData casts it back and passes it an anonymous callback. That callback
 * forwards the DeviceNodeHisData list or the error text to the view, provided one is attached.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceNodeItemHistoryDataActivity;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceNodeHisDataContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceNodeHisDataModel;

public class NEWDeviceNodeHisDataPresenter extends BasePresenter<NEWDeviceNodeItemHistoryDataActivity> implements
        NEWDeviceNodeHisDataContract.NEWDeviceNodeHisDataPresenter{

    /**
     * Returns a one-entry map holding a brand-new model, so each history request runs on a
     * separate instance.
     */
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWDeviceNodeHisDataModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> map = new HashMap<>();
        // The key stored here is the one read back in getDeviceNodeHistoryData. A mismatch would
        // produce a null lookup and a NullPointerException.
        map.put("deviceNodeHisData",models[0]);
        return map;
    }

    /**
     * devAddr and nodeId pick the node, and the two time strings bound the range. None of them is
     * validated before being handed to the model.
     */
    @Override
    public void getDeviceNodeHistoryData(int devAddr, int nodeId, String startTime, String endTime) {
        ((NEWDeviceNodeHisDataModel) getModelMap().get("deviceNodeHisData"))
                .getDeviceNodeHisData(devAddr,nodeId,startTime,endTime,new NEWDeviceNodeHisDataModel.DeviceNodeHisDataHint(){

                    @Override
                    public void successInfo(List<DeviceNodeHisData> deviceNodeHisDatas) {
                        // The reply is dropped when no view is present, so a screen closed
                        // mid-request receives nothing.
                        if (getIView() != null) {
                            getIView().devicesNodeHisSuccess(deviceNodeHisDatas);
                        }
                    }

                    @Override
                    public void failInfo(String result) {
                        if (getIView() != null) {
                            getIView().devicesNodeHisFail(result);
                        }
                    }
                });
    }
}
