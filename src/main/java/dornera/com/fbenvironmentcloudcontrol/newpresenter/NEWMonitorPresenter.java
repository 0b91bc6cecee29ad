/*
 * Presenter for the monitor fragment with the same three requests as the map presenter: all
 * devices, the devices of one group, and real-time data. Each request fetches a newly built
 * NEWMonitorModel from getModelMap by a fixed key, casts it, and passes an anonymous callback. The
 * callback forwards the list or the failure message to the fragment method for that request,
 * provided getIView() is non-null.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWMonitorContract;
import dornera.com.fbenvironmentcloudcontrol.newfragment.NEWMonitorFragment;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWMonitorModel;

public class NEWMonitorPresenter extends BasePresenter<NEWMonitorFragment> implements NEWMonitorContract.NEWMonitorPresenter {
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWMonitorModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> hashMap = new HashMap<>();
        // The key here and the string used in each lookup must be identical, or get returns null
        // and the following model call throws NullPointerException.
        hashMap.put("NEWmonitor", models[0]);
        return hashMap;
    }

    @Override
    public void getDeviceRealTimeData() {
        // A new model is created on every call, because getModelMap does not cache its map.
        NEWMonitorModel monitorModel = (NEWMonitorModel) getModelMap().get("NEWmonitor");
        monitorModel.getDeviceRealTimeData(new NEWMonitorModel.DeviceRealTimeDataInfoHint() {
            @Override
            public void successInfo(List<NEWRealTimeDataBean> data) {
                // Nothing is delivered when getIView() returns null.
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
        NEWMonitorModel monitorModel = (NEWMonitorModel) getModelMap().get("NEWmonitor");
        // This request's results go to devicesSuccess or devicesFail, which are kept apart from
        // the real-time data callbacks.
        monitorModel.getDevices(new NEWMonitorModel.DevicesInfoHint() {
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
        NEWMonitorModel monitorModel = (NEWMonitorModel) getModelMap().get("NEWmonitor");
        // The group id is handed to the model unchanged; its outcome reaches the fragment through
        // areaDevicesSuccess or areaDevicesFail.
        monitorModel.getDevicesForGroupId(groupId, new NEWMonitorModel.DevicesForGroupInfoHint() {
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
