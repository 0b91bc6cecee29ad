/*
 * Fetches node history for the Bluetooth print screen. It uses the same NEWDeviceNodeHisDataModel
 * and the same callback type as the node history presenter, but a different map key and a
 * different view type. Each request creates its model through getModelMap and passes an anonymous
 * callback. That callback relays the DeviceNodeHisData list or the failure text to the view, only
 * while a view is present.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWBluetoothPrintForNodeActivity;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceNodeHisDataPrintContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceNodeHisDataModel;

public class NEWDeviceNodePrintHisDataPresenter extends BasePresenter<NEWBluetoothPrintForNodeActivity> implements
        NEWDeviceNodeHisDataPrintContract.NEWDeviceNodeHisDataPrintPresenter {
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWDeviceNodeHisDataModel());
    }

    /**
     * Only the first model is mapped, and a call with no models throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        HashMap<String, IModel> map = new HashMap<>();
        // This key differs from the one the node history presenter uses for the same model class.
        // getDeviceNodeHistoryData must read exactly this string, or the lookup returns null.
        map.put("deviceNodeHisDataPrint",iModels[0]);
        return map;
    }

    /**
     * Passes the device address, node id and both time strings to the model unchanged. The history
     * list in the reply goes straight to devicesNodeHisSuccess.
     */
    @Override
    public void getDeviceNodeHistoryData(int devAddr, int nodeId, String startTime, String endTime) {
        ((NEWDeviceNodeHisDataModel) getModelMap().get("deviceNodeHisDataPrint"))
                .getDeviceNodeHisData(devAddr,nodeId,startTime,endTime,new NEWDeviceNodeHisDataModel.DeviceNodeHisDataHint(){

                    @Override
                    public void successInfo(List<DeviceNodeHisData> deviceNodeHisDatas) {
                        // Checks the view again when the reply comes in, so a print screen that
                        // has gone away does not receive the data.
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
