/*
 * Supplies the detail screen for one device with three independent replies: the device record, its
 * factor list, and its real-time readings. Each request builds its own model through getModelMap,
 * fetches it under a single key, and registers an anonymous callback that relays either the list
 * or the failure text. The three requests share no state, so they can be issued in any order. The
 * screen must cope with the replies arriving in any order. Every callback checks getIView() for
 * null first, so replies for a screen that is no longer attached are dropped.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceItemInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceItemInfoContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceItemInfoModel;

/**
 * 设备指定因子详情
 *
 */

public class NEWDeviceItemInfoPresenter extends BasePresenter<NEWDeviceItemInfoActivity> implements
        NEWDeviceItemInfoContract.NEWDeviceItemInfoPresenter {

    /**
     * Instantiates NEWDeviceItemInfoModel on each call, so each of the three requests talks to its
     * own model object.
     */
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWDeviceItemInfoModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        HashMap<String, IModel> map = new HashMap<>();
        // All three request methods read this key. Only the first model argument is kept, and an
        // empty argument list fails with ArrayIndexOutOfBoundsException.
        map.put("NEWdeviceNode", iModels[0]);
        return map;
    }

    /**
     * Asks the model for the device identified by devAddr. The reply arrives as a list of
     * NewDeviceBean, not a single object, and is passed whole to deviceInfoSuccess.
     */
    @Override
    public void getDeviceInfo(int devAddr) {
        ((NEWDeviceItemInfoModel) getModelMap().get("NEWdeviceNode"))
                .getDeviceInfo(devAddr, new NEWDeviceItemInfoModel.DevicesInfoHint() {
                    @Override
                    public void successInfo(List<NewDeviceBean> devices) {
                        if (getIView() != null) {
                            getIView().deviceInfoSuccess(devices);
                        }
                    }

                    @Override
                    public void failInfo(String result) {
                        if (getIView() != null) {
                            getIView().deviceInfoFail(result);
                        }
                    }
                });
    }

    /**
     * Uses the model's getDeviceFactor. The FactorBean list goes to factorsSuccess and the error
     * text to factorsFail.
     */
    @Override
    public void getDeviceNodes(int devAddr) {
        ((NEWDeviceItemInfoModel) getModelMap().get("NEWdeviceNode"))
                .getDeviceFactor(devAddr, new NEWDeviceItemInfoModel.DeviceFactorsInfoHint() {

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

    /**
     * Requests the current readings for devAddr. The list of NEWRealTimeDataBean is handed over
     * unchanged, with no filtering or sorting here.
     */
    @Override
    public void getDeviceRealTimeDataByDevAddress(int devAddr) {
        ((NEWDeviceItemInfoModel) getModelMap().get("NEWdeviceNode"))
                .getDeviceRealTimeDataByDevAddress(devAddr, new NEWDeviceItemInfoModel.DeviceRealTimeDataInfoHint() {

                    @Override
                    public void successInfo(List<NEWRealTimeDataBean> realTimeDataBeans) {
                        if (getIView() != null) {
                            getIView().devicesRealTimeDataSuccess(realTimeDataBeans);
                        }
                    }

                    @Override
                    public void failInfo(String result) {
                        // The failure string is passed through untouched. The view decides how to
                        // show it, and nothing is retried.
                        if (getIView() != null) {
                            getIView().devicesRealTimeDataFail(result);
                        }
                    }
                });
    }
}
