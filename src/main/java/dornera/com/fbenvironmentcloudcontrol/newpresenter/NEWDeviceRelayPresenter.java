/*
 * Serves the relay control screen with three operations: list the device's relays, read its
 * real-time data, and send a relay action. Each operation calls getModelMap, which constructs a
 * new NEWDeviceRelayModel and looks it up under one key. Each operation then hands the model an
 * anonymous callback that forwards the result or failure text to a dedicated view method. The
 * presenter holds no state between operations. A reply is forwarded only if getIView() is non-null
 * when it arrives.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWDeviceRelayControlActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewRelayBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDeviceRelayContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceRelayModel;

public class NEWDeviceRelayPresenter extends BasePresenter<NEWDeviceRelayControlActivity> implements
        NEWDeviceRelayContract.NEWDeviceRelayPresenter {
    /**
     * A new NEWDeviceRelayModel is created for every call, so listing relays, reading data and
     * sending an action each use separate model objects.
     */
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWDeviceRelayModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        HashMap<String, IModel> map = new HashMap<>();
        // All three operations read the model through this key, and only iModels[0] is kept.
        map.put("deviceRelay", iModels[0]);
        return map;
    }

    /**
     * The relay list for devAddr arrives as NewRelayBean items and is passed unchanged to
     * deviceRelaysSuccess.
     */
    @Override
    public void getDeviceRelays(int devAddr) {
        ((NEWDeviceRelayModel) getModelMap().get("deviceRelay"))
                .getDeviceRelays(devAddr,new NEWDeviceRelayModel.DeviceRelayHint(){

                    @Override
                    public void successInfo(List<NewRelayBean> relays) {
                        if (getIView() != null) {
                            getIView().deviceRelaysSuccess(relays);
                        }
                    }

                    @Override
                    public void failInfo(String result) {

                        // The failure text reaches deviceRelaysFail only while a view is attached.
                        // Otherwise it is dropped.
                        if (getIView() != null) {
                            getIView().deviceRelaysFail(result);
                        }
                    }
                });
    }

    /**
     * Reads current readings for the device. The NEWRealTimeDataBean list goes to
     * devicesRealTimeDataSuccess.
     */
    @Override
    public void getDeviceRealTimeDataByDevAddress(int devAddr) {
        ((NEWDeviceRelayModel) getModelMap().get("deviceRelay"))
                .getDeviceRealTimeDataByDevAddress(devAddr,new NEWDeviceRelayModel.DeviceRealTimeDataInfoHint(){

                    @Override
                    public void successInfo(List<NEWRealTimeDataBean> realTimeDataBeans) {
                        if (getIView() != null) {
                            getIView().devicesRealTimeDataSuccess(realTimeDataBeans);
                        }
                    }

                    @Override
                    public void failInfo(String result) {
                        if (getIView() != null) {
                            getIView().devicesRealTimeDataFail(result);
                        }
                    }
                });
    }

    /**
     * opt and relayNo are forwarded unchanged; their allowed values are not checked here.
     */
    @Override
    public void setRelayAction(int devAddr, int opt,int relayNo) {
        ((NEWDeviceRelayModel) getModelMap().get("deviceRelay"))
                .setRelayAction(devAddr, opt, relayNo, new NEWDeviceRelayModel.DeviceRelayActionHint(){

                    // The action reply is a plain string, not a refreshed relay list. After a
                    // successful action, the view has to request the relays again if it needs
                    // their new state.
                    @Override
                    public void successInfo(String result) {
                        if (getIView() != null) {
                            getIView().relayActionSuccess(result);
                        }
                    }

                    @Override
                    public void failInfo(String msg) {
                        if (getIView() != null) {
                            getIView().relayActionFail(msg);
                        }
                    }
                });
    }
}
