/*
 * Serves the Bluetooth print screen, NEWBluetoothPrintForDeviceActivity, with the same data the
 * history screen uses. It implements NEWDeviceHisDataContract with the same request-to-callback
 * mapping as NEWDeviceHisDataPresenter: device info, factor list, and readings for a device
 * address over a time range. Each request builds its own NEWDeviceNodeHisDataModel through
 * getModelMap. Each request answers the view through a success/fail pair only while getIView() is
 * non-null.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWBluetoothPrintForDeviceActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceHisDataContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceNodeHisDataModel;

/**
 * 蓝牙打印
 */

public class NEWDeviceHisDataPrintPresenter extends BasePresenter<NEWBluetoothPrintForDeviceActivity>
        implements NEWDeviceHisDataContract.NEWDeviceNodeHisDataPresenter {

    /**
     * A new model and map are made per call, so no model instance is shared between requests.
     */
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWDeviceNodeHisDataModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> mapModels = new HashMap<>();
        // The key must match the "deviceHisData" lookups below; only models[0] is kept.
        mapModels.put("deviceHisData", models[0]);
        return mapModels;
    }

    /**
     * The nodeId parameter is not used; null is always passed to the model in its place.
     */
    @Override
    public void getDeviceNodeHistoryData(int devAddr, Integer nodeId, String startTime, String endTime) {
        NEWDeviceNodeHisDataModel hisDataModel = (NEWDeviceNodeHisDataModel) getModelMap().get("deviceHisData");
        // Only devAddr, startTime and endTime reach the model; the node id slot is a
        // literal null.
        hisDataModel.getDeviceNodeHisData(devAddr, null, startTime, endTime, new
                NEWDeviceNodeHisDataModel.DeviceNodeHisDataHint() {
                    @Override
                    public void successInfo(List<DeviceNodeHisData> deviceNodeHisData) {
                        // If the print screen is no longer attached, the fetched history is
                        // dropped rather than delivered.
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
        // The device list from the model reaches the print view unchanged through
        // deviceInfoSuccess; failures pass on the model's message string.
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
        // This delegates to the model's getDeviceFactor, so the view receives factors through
        // factorsSuccess despite the method's node-based name.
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
