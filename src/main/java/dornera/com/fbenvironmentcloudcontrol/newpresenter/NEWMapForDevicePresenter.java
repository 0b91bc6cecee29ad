/*
 * Presenter for the map fragment that forwards three model requests: all devices, the devices of
 * one group, and the real-time data of devices. Each success list or failure message goes to the
 * matching view callback. Every request method calls getModelMap, which creates a new model inside
 * a one-entry map keyed by a fixed string, and casts the looked-up entry back to the model type.
 * Each callback checks getIView() for null before delivering.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWMapForDeviceContract;
import dornera.com.fbenvironmentcloudcontrol.newfragment.NEWMapFragment;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWMapForDeviceModel;

public class NEWMapForDevicePresenter extends BasePresenter<NEWMapFragment> implements NEWMapForDeviceContract.NEWMapForDevicePresenter{


    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWMapForDeviceModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> hashMap = new HashMap<>();
        // This key must match the one read in the three lookups below; a mismatch yields null, and
        // the model call that follows throws NullPointerException.
        hashMap.put("NEWmapDevice", models[0]);
        return hashMap;
    }


    @Override
    public void getDeviceRealTimeData() {
        // Each request gets its own model instance from getModelMap.
        NEWMapForDeviceModel model = (NEWMapForDeviceModel) getModelMap().get("NEWmapDevice");
        model.getDeviceRealTimeData(new NEWMapForDeviceModel.DeviceRealTimeDataInfoHint() {
            @Override
            public void successInfo(List<NEWRealTimeDataBean> data) {
                // The reply is skipped when getIView() returns null.
                if(getIView() != null){
                    getIView().devicesRealTimeDataSuccess(data);
                }
            }

            @Override
            public void failInfo(String msg) {
                if(getIView() != null){
                    getIView().devicesRealTimeDataFail(msg);
                }
            }
        });
    }

    @Override
    public void getDevices() {
        NEWMapForDeviceModel model = (NEWMapForDeviceModel) getModelMap().get("NEWmapDevice");
        model.getDevices(new NEWMapForDeviceModel.DevicesInfoHint() {
            @Override
            public void successInfo(List<NewDeviceBean> data) {
                if(getIView() != null){
                    getIView().devicesSuccess(data);
                }
            }

            @Override
            public void failInfo(String msg) {
                if(getIView() != null){
                    getIView().devicesFail(msg);
                }
            }
        });
    }

    @Override
    public void getDevicesForArea(String groupId) {
        NEWMapForDeviceModel model = (NEWMapForDeviceModel) getModelMap().get("NEWmapDevice");
        // groupId is passed through unchanged, and the result goes to the area callbacks rather
        // than the plain device callbacks, so the view receives a group list separately from the
        // full list.
        model.getDevicesForGroupId(groupId, new NEWMapForDeviceModel.DevicesForGroupInfoHint() {
            @Override
            public void successInfo(List<NewDeviceBean> data) {
                if(getIView() != null){
                    getIView().areaDevicesSuccess(data);
                }
            }

            @Override
            public void failInfo(String msg) {
                if(getIView() != null){
                    getIView().areaDevicesFail(msg);
                }
            }
        });

    }
}
