/*
 * Relays factor configuration between the factor item screen and
 * NEWDeviceFactorItemConfigInfoModel. getFactor loads one factor by id, and
 * updateDeviceFactorConfig sends edited settings back. Both methods obtain the model under the
 * "upDateDeviceFactor" key. Each hands the model an anonymous callback that reports to the view
 * only while getIView() is non-null.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceFactorItemConfigInfoActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceFactorItemConfigInfoContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceFactorItemConfigInfoModel;

/**
 * 报警配置
 */

public class NEWDeviceFactorItemConfigInfoPresenter extends BasePresenter<NEWDeviceFactorItemConfigInfoActivity>
        implements NEWDeviceFactorItemConfigInfoContract.NEWDeviceNodeItemConfigInfoPresenter {

    /**
     * A fresh model and map are created per call, so the two request methods never share a model
     * instance.
     */
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWDeviceFactorItemConfigInfoModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> mapModels = new HashMap<>();
        // Both request methods look up this key and cast the result; a mismatch would yield a null
        // model and a NullPointerException at the call.
        mapModels.put("upDateDeviceFactor", models[0]);
        return mapModels;
    }


    /**
     * All values go to the model unchanged and in this order; the name, icon and unit stay
     * Strings and enabled is a boxed Byte, which may be null.
     */
    @Override
    public void updateDeviceFactorConfig(String factorId, int deviceAddr, int nodeId,
                                         String factorName, String factorIcon,
                                         float coefficient,
                                         float offset,
                                         int alarmDelay,
                                         int alarmRate,
                                         int digits,
                                         String unit,
                                         int sort,
                                         Byte enabled) {
        NEWDeviceFactorItemConfigInfoModel itemConfigInfoModel = (NEWDeviceFactorItemConfigInfoModel) getModelMap().get("upDateDeviceFactor");
        // The outcome is reported through upDeviceNodeConfigSuccess or upDeviceNodeConfigFail,
        // carrying the model's message string. With no view attached, the message is dropped.
        itemConfigInfoModel.updateDeviceFactorConfig(factorId, deviceAddr, nodeId, factorName, factorIcon,
                coefficient, offset,
                alarmDelay, alarmRate, digits, unit, sort,enabled,new NEWDeviceFactorItemConfigInfoModel.UpdateDeviceFactorConfigInfoHint() {
                    @Override
                    public void successInfo(String info) {
                        if (getIView() != null) {
                            getIView().upDeviceNodeConfigSuccess(info);
                        }
                    }

                    @Override
                    public void failInfo(String info) {
                        if (getIView() != null) {
                            getIView().upDeviceNodeConfigFail(info);
                        }
                    }
                });
    }

    @Override
    public void getFactor(String factorId) {
        NEWDeviceFactorItemConfigInfoModel itemConfigInfoModel = (NEWDeviceFactorItemConfigInfoModel) getModelMap().get("upDateDeviceFactor");
        // factorId is passed unchanged. On success the view receives a single FactorBean through
        // factorConfigSuccess; on failure it receives the model's message through
        // factorConfigFail.
        itemConfigInfoModel.getFactorInfo(factorId, new NEWDeviceFactorItemConfigInfoModel.DeviceFactorConfigInfoHint() {
            @Override
            public void successInfo(FactorBean factor) {
                // If no view is attached when the result comes back, the factor is discarded and
                // nothing else happens.
                if (getIView() != null) {
                    getIView().factorConfigSuccess(factor);
                }
            }

            @Override
            public void failInfo(String info) {
                if (getIView() != null) {
                    getIView().factorConfigFail(info);
                }
            }
        });
    }
}
