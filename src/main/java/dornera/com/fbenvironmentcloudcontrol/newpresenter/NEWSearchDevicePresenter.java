/*
 * Supplies the device search screen with two lists from NEWSearchModel: real-time readings through
 * getDeviceRealTimeData and device records through getDevices. Each method builds a model via
 * getModelMap, retrieves it under the "search" key, and hands it a callback. The callback forwards
 * success or failure to that method's own view pair and does nothing when getIView() is null. The
 * two requests are independent, each with its own model instance.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWSearchDeviceActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWSearchContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWSearchModel;

/**
 * 搜索设备
 */

public class NEWSearchDevicePresenter extends BasePresenter<NEWSearchDeviceActivity> implements
        NEWSearchContract.NEWSearchPresenter {

    @Override
    public HashMap<String, IModel> getModelMap() {
        // A new model and map are created on every call, so nothing is cached between the two
        // requests.
        return loadModelMap(new NEWSearchModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> mapModels = new HashMap<>();
        // Both lookups rely on this key; only models[0] is kept.
        mapModels.put("search", models[0]);
        return mapModels;
    }

    @Override
    public void getDeviceRealTimeData() {
        NEWSearchModel searchModel = (NEWSearchModel) getModelMap().get("search");
        // No filter is passed from here, so which real-time data come back is up to the model.
        searchModel.getDeviceRealTimeData(new NEWSearchModel.DeviceRealTimeDataInfoHint() {
            @Override
            public void successInfo(List<NEWRealTimeDataBean> realTimeDataBeans) {
                // A null view means the readings are discarded with no error reported.
                if (getIView() != null) {
                    getIView().devicesRealTimeDataSuccess(realTimeDataBeans);
                }
            }

            @Override
            public void failInfo(String info) {
                if (getIView() != null) {
                    getIView().devicesRealTimeDataFail(info);
                }
            }
        });
    }

    @Override
    public void getDevices() {
        NEWSearchModel searchModel = (NEWSearchModel) getModelMap().get("search");
        // This mirrors the real-time request, but the list of NewDeviceBean goes to devicesSuccess
        // and errors go to devicesFail.
        searchModel.getDevices(new NEWSearchModel.DevicesInfoHint() {
            @Override
            public void successInfo(List<NewDeviceBean> deviceBeans) {
                if (getIView() != null) {
                    getIView().devicesSuccess(deviceBeans);
                }
            }

            @Override
            public void failInfo(String info) {
                if (getIView() != null) {
                    getIView().devicesFail(info);
                }
            }
        });
    }
}
