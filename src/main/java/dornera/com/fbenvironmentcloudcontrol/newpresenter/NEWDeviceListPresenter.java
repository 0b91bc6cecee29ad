/*
 * Loads devices for the device list screen. getDevices takes a NEWDeviceListModel from the map
 * built by getModelMap and asks it for devices. It then passes the resulting list or error message
 * to the view's devicesSuccess or devicesFail, skipping the view when getIView() returns null.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceListActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceListContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceListModel;

/**
 * 设备管理
 */

public class NEWDeviceListPresenter extends BasePresenter<NEWDeviceListActivity> implements
        NEWDeviceListContract.NEWDeviceListPresenter {

    @Override
    public HashMap<String, IModel> getModelMap() {
        // A fresh model is made on every call, so repeated getDevices calls each use a new
        // instance.
        return loadModelMap(new NEWDeviceListModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> mapModels = new HashMap<>();
        mapModels.put("deviceList", models[0]);
        return mapModels;
    }


    @Override
    public void getDevices() {
        NEWDeviceListModel deviceListModel = (NEWDeviceListModel) getModelMap().get("deviceList");
        // No filter or paging argument is supplied, so which devices come back is decided entirely
        // by the model.
        deviceListModel.getDevices(new NEWDeviceListModel.DevicesInfoHint() {
            @Override
            public void successInfo(List<NewDeviceBean> deviceBeans) {
                // With no view attached, the list is dropped and nothing retries.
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
