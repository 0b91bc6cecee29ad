/*
 * Connects the historical-track screen to its model. Each of the three request methods gets the
 * model by key from a newly built map and passes it the arguments together with an anonymous
 * callback. That callback sends the success list or the failure text to the matching view method.
 * The presenter keeps no state of its own, because every request goes through getModelMap, which
 * constructs a new NEWDeviceHistoricalTrackModel. A reply reaches the screen only if getIView()
 * returns a view when the reply arrives.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceHistoricalTrackActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceHistoricalTrackContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceHistoricalTrackModel;

public class NEWDeviceHistoricalTrackPresenter extends BasePresenter<NEWDeviceHistoricalTrackActivity> implements
        NEWDeviceHistoricalTrackContract.NEWDeviceHistoricalTrackPresenter {
    /**
     * Builds a new model on every call, so no two requests share a model instance. The returned
     * map holds exactly one entry.
     */
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWDeviceHistoricalTrackModel());
    }

    /**
     * Stores only iModels[0]. Any further models are ignored, and calling with no arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        HashMap<String, IModel> map = new HashMap<>();
        // The lookups below must use this exact key. With any other string, get returns null and
        // the call on the cast result throws NullPointerException.
        map.put("deviceHistoricalTrack", iModels[0]);
        return map;
    }

    /**
     * startTime and endTime are forwarded as raw strings with no parsing or ordering check. A
     * successful reply hands a list of DeviceNodeHisData to deviceHistoricalTrackSuccess.
     */
    @Override
    public void getDeviceNodeHistoryData(int devAddr, int nodeId, String startTime, String endTime) {
        ((NEWDeviceHistoricalTrackModel) getModelMap().get("deviceHistoricalTrack"))
                .getDeviceNodeHisData(devAddr,nodeId,startTime,endTime,new NEWDeviceHistoricalTrackModel.DeviceNodeHisDataHint(){

                    @Override
                    public void successInfo(List<DeviceNodeHisData> deviceNodeHisDatas) {
                        // The view is fetched inside the callback, not captured when the request
                        // is made. If it has become null by the time the model answers, the list
                        // is dropped without error.
                        if (getIView() != null) {
                            getIView().deviceHistoricalTrackSuccess(deviceNodeHisDatas);
                        }
                    }

                    @Override
                    public void failInfo(String result) {
                        if (getIView() != null) {
                            getIView().deviceHistoricalTrackFail(result);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as the history request, but the success reply is a list of
     * NewDeviceBean sent to devicesSuccess, and the failure text goes to devicesFail.
     */
    @Override
    public void getDeviceInfo(int devAddr) {
        ((NEWDeviceHistoricalTrackModel) getModelMap().get("deviceHistoricalTrack"))
                .getDeviceInfo(devAddr,new NEWDeviceHistoricalTrackModel.DevicesInfoHint(){

                    @Override
                    public void successInfo(List<NewDeviceBean> deviceInfo) {
                        if (getIView() != null) {
                            getIView().devicesSuccess(deviceInfo);
                        }
                    }

                    @Override
                    public void failInfo(String result) {
                        if (getIView() != null) {
                            getIView().devicesFail(result);
                        }
                    }
                });
    }

    /**
     * Calls the model's getDeviceFactor and forwards the resulting FactorBean list to
     * factorsSuccess, or the failure text to factorsFail.
     */
    @Override
    public void getDeviceNodes(int devAddr) {
        ((NEWDeviceHistoricalTrackModel) getModelMap().get("deviceHistoricalTrack"))
                .getDeviceFactor(devAddr,new NEWDeviceHistoricalTrackModel.DeviceFactorsInfoHint(){

                    @Override
                    public void successInfo(List<FactorBean> factors) {
                        if (getIView() != null) {
                            getIView().factorsSuccess(factors);
                        }
                    }

                    @Override
                    public void failInfo(String result) {
                        if (getIView() != null) {
                            getIView().factorsFail(result);
                        }
                    }
                });
    }
}
