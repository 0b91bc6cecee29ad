/*
 * Feeds the device history screen from NEWDeviceNodeHisDataModel. getDeviceInfo fetches device
 * details, getDeviceNodes fetches the device's factor list, and getDeviceNodeHistoryData fetches
 * readings for a device address between two time strings. Each method builds its model through
 * getModelMap, forwards its arguments, and maps the model's success and failure callbacks onto a
 * dedicated pair of view methods. The view is skipped whenever getIView() is null. The class
 * declares no fields, so nothing passed to one call is remembered for another.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemHistoryDataActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceHisDataContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceNodeHisDataModel;

/**
 * 历史数据
 */

public class NEWDeviceHisDataPresenter extends BasePresenter<NEWDeviceItemHistoryDataActivity>
        implements NEWDeviceHisDataContract.NEWDeviceNodeHisDataPresenter {

    /**
     * Each call yields a new NEWDeviceNodeHisDataModel, so the three request methods never reuse
     * one instance.
     */
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWDeviceNodeHisDataModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> mapModels = new HashMap<>();
        // All three lookups cast the value stored under "deviceHisData"; models beyond the first
        // are ignored.
        mapModels.put("deviceHisData", models[0]);
        return mapModels;
    }

    /**
     * nodeId is accepted but never forwarded; the model always receives null in that position.
     */
    @Override
    public void getDeviceNodeHistoryData(int devAddr,Integer nodeId,  String startTime, String endTime) {
        NEWDeviceNodeHisDataModel hisDataModel = (NEWDeviceNodeHisDataModel) getModelMap().get("deviceHisData");
        // The second argument is a literal null, so only devAddr and the time range reach the
        // model.
        hisDataModel.getDeviceNodeHisData(devAddr,null, startTime, endTime, new
                NEWDeviceNodeHisDataModel.DeviceNodeHisDataHint() {
                    @Override
                    public void successInfo(List<DeviceNodeHisData> deviceNodeHisData) {
                        // Because of the null guard, a history list that arrives with no view
                        // attached is dropped without any error.
                        if (getIView() != null) {
                            getIView().devicesNodeHisSuccess(deviceNodeHisData);
                        }
                    }

                    @Override
                    public void failInfo(String info) {
                        if (getIView() != null) {
                            getIView().devicesNodeHisFail(info);
                        }
                    }
                });
    }

    @Override
    public void getDeviceInfo(int deviceId) {
        NEWDeviceNodeHisDataModel hisDataModel = (NEWDeviceNodeHisDataModel) getModelMap().get("deviceHisData");
        // deviceId is forwarded unchanged, and the result comes back as a list of NewDeviceBean
        // rather than a single bean.
        hisDataModel.getDeviceInfo(deviceId, new NEWDeviceNodeHisDataModel.DevicesInfoHint() {
            @Override
            public void successInfo(List<NewDeviceBean> deviceBeans) {
                if (getIView() != null) {
                    getIView().deviceInfoSuccess(deviceBeans);
                }
            }

            @Override
            public void failInfo(String info) {
                if (getIView() != null) {
                    getIView().deviceInfoFail(info);
                }
            }
        });
    }

    @Override
    public void getDeviceNodes(int deviceId) {
        NEWDeviceNodeHisDataModel hisDataModel = (NEWDeviceNodeHisDataModel) getModelMap().get("deviceHisData");
        // Although the method is named getDeviceNodes, it calls the model's getDeviceFactor and
        // reports through factorsSuccess and factorsFail.
        hisDataModel.getDeviceFactor(deviceId, new NEWDeviceNodeHisDataModel.DeviceFactorsInfoHint() {
            @Override
            public void successInfo(List<FactorBean> factors) {
                if (getIView() != null) {
                    getIView().factorsSuccess(factors);
                }
            }

            @Override
            public void failInfo(String info) {
                if (getIView() != null) {
                    getIView().factorsFail(info);
                }
            }
        });
    }
}
