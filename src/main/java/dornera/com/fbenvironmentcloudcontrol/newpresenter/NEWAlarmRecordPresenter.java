/*
 * Connects the alarm-record screen to NEWAlarmRecordModel. Each public request method looks up the
 * model under the "alarmRecord" key, forwards its arguments unchanged, and supplies an anonymous
 * callback that relays success or failure to a matching pair of view methods. Requests share no
 * presenter state, since every lookup builds a fresh map and model through getModelMap. Results
 * reach the view only while getIView() returns non-null, so a reply that arrives when no view is
 * attached is discarded.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWAlarmRecordActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWAlarmInfo;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWAlarmRecordContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWAlarmRecordModel;

/**
 * 报警记录
 */

public class NEWAlarmRecordPresenter extends BasePresenter<NEWAlarmRecordActivity> implements
        NEWAlarmRecordContract.NEWAlarmRecordPresenter {

    /**
     * Constructs a new NEWAlarmRecordModel on every call, so each request below works with its own
     * model instance rather than a cached one.
     */
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWAlarmRecordModel());
    }

    /**
     * Only models[0] is stored and any further arguments are ignored; an empty array would throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> mapModels = new HashMap<>();
        // This key must match the string each request method looks up, or get returns null and the
        // following model call throws NullPointerException.
        mapModels.put("alarmRecord", models[0]);
        return mapModels;
    }

    @Override
    public void getDeviceFactors(int deviceId) {
        // The cast holds because getModelMap places a NEWAlarmRecordModel under this key.
        NEWAlarmRecordModel recordModel = (NEWAlarmRecordModel) getModelMap().get("alarmRecord");
        recordModel.getDeviceFactor(deviceId, new NEWAlarmRecordModel.DeviceFactorsInfoHint() {
            @Override
            public void successInfo(List<FactorBean> factors) {
                // The null guard silently drops the factor list or error when no view is attached;
                // nothing is queued for later delivery.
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

    @Override
    public void getAlarmRecords(int deviceAddr, String factorId, String beginTime, String endTime) {
        NEWAlarmRecordModel recordModel = (NEWAlarmRecordModel) getModelMap().get("alarmRecord");
        // deviceAddr, factorId and the two time strings go to the model exactly as given; no
        // format check, and no check that beginTime precedes endTime, happens here.
        recordModel.getAlarmRecords(deviceAddr, factorId, beginTime, endTime,
                new NEWAlarmRecordModel.DeviceAlarmRecordsInfoHint() {
                    @Override
                    public void successInfo(List<NEWAlarmInfo> alarmInfos) {
                        if (getIView() != null) {
                            getIView().alarmRecordsSuccess(alarmInfos);
                        }
                    }

                    @Override
                    public void failInfo(String info) {
                        if (getIView() != null) {
                            getIView().alarmRecordsFail(info);
                        }
                    }
                });
    }

    @Override
    public void delAlarmRecords(String ids) {
        NEWAlarmRecordModel recordModel = (NEWAlarmRecordModel) getModelMap().get("alarmRecord");
        // ids is a single String passed on as is, so any separation of several ids is handled by
        // the model, not here.
        recordModel.delAlarmRecords(ids, new NEWAlarmRecordModel.DelRecordHint() {
            @Override
            public void successInfo(String info) {
                if (getIView() != null) {
                    getIView().delAlarmRecordSuccess(info);
                }
            }

            @Override
            public void failInfo(String info) {
                if (getIView() != null) {
                    getIView().delAlarmRecordFail(info);
                }
            }
        });
    }

    @Override
    public void handleAlarmRecordById(String recordId, String reason) {
        NEWAlarmRecordModel recordModel = (NEWAlarmRecordModel) getModelMap().get("alarmRecord");
        // recordId and reason are forwarded unchanged; success and failure go to the single-record
        // handling pair on the view, while handleAlarmRecords reports to its own pair.
        recordModel.handleAlarmRecordById(recordId, reason, new NEWAlarmRecordModel
                .HandleAlarmRecordHint() {
            @Override
            public void successInfo(String info) {
                if (getIView() != null) {
                    getIView().handleAlarmRecordByIdSuccess(info);
                }
            }

            @Override
            public void failInfo(String info) {
                if (getIView() != null) {
                    getIView().handleAlarmRecordByIdFail(info);
                }
            }
        });
    }

    /**
     * Shares HandleAlarmRecordHint with the single-record call; only the view methods it reports
     * to differ.
     */
    @Override
    public void handleAlarmRecords(String ids, String reason) {
        NEWAlarmRecordModel recordModel = (NEWAlarmRecordModel) getModelMap().get("alarmRecord");
        recordModel.handleAlarmRecords(ids, reason,
                new NEWAlarmRecordModel.HandleAlarmRecordHint() {
                    @Override
                    public void successInfo(String info) {
                        if (getIView() != null) {
                            getIView().handleAlarmRecordsSuccess(info);
                        }
                    }

                    @Override
                    public void failInfo(String info) {
                        if (getIView() != null) {
                            getIView().handleAlarmRecordsFail(info);
                        }
                    }
                });
    }
}
