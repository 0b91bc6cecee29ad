/*
 * Marks alarm records as handled, with a reason, for the alarm handling screen. One request
 * targets a single record id and the other a string of ids. Both requests use
 * NEWHandleAlarmRecordModel and the same callback type, but each reports to its own pair of view
 * methods, so the screen can tell which kind of request finished. Each request builds its model
 * through getModelMap and gets it under one key. The callbacks forward the message only when
 * getIView() is non-null.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWHandleAlarmRecordActivity;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWHandleAlarmRecordContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWHandleAlarmRecordModel;

public class NEWHandleAlarmRecordPresenter extends BasePresenter<NEWHandleAlarmRecordActivity> implements NEWHandleAlarmRecordContract.NEWHandleAlarmRecordPresenter{
    /**
     * Creates a new NEWHandleAlarmRecordModel on each call, so the single and batch requests never
     * share a model.
     */
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWHandleAlarmRecordModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        HashMap<String, IModel> map = new HashMap<>();
        // Both handling methods read this key. Only the first model argument is used, and an empty
        // argument list throws ArrayIndexOutOfBoundsException.
        map.put("alarmRecordHandle", iModels[0]);
        return map;
    }

    /**
     * id and reason are passed to the model as given. Success and failure both carry a message
     * string, sent to handleAlarmRecordByIdSuccess or handleAlarmRecordByIdFail.
     */
    @Override
    public void handleAlarmRecordById(String id, String reason) {
        ((NEWHandleAlarmRecordModel) getModelMap().get("alarmRecordHandle"))
                .handleAlarmRecordById(id,reason,new NEWHandleAlarmRecordModel.HandleAlarmRecordHint(){

                    @Override
                    public void successInfo(String msg) {
                        // Skips the view call when no view is attached, so the outcome of a
                        // request from a closed screen is lost.
                        if (getIView() != null) {
                            getIView().handleAlarmRecordByIdSuccess(msg);
                        }
                    }

                    @Override
                    public void failInfo(String msg) {
                        if (getIView() != null) {
                            getIView().handleAlarmRecordByIdFail(msg);
                        }
                    }
                });
    }

    /**
     * ids is a single string, and it reaches the model untouched with no splitting or counting
     * here. The reply uses the same HandleAlarmRecordHint as the single-record case but goes to
     * the records-specific view methods.
     */
    @Override
    public void handleAlarmRecords(String ids, String reason) {
        ((NEWHandleAlarmRecordModel) getModelMap().get("alarmRecordHandle"))
                .handleAlarmRecords(ids, reason, new NEWHandleAlarmRecordModel.HandleAlarmRecordHint(){

                    @Override
                    public void successInfo(String msg) {
                        if (getIView() != null) {
                            getIView().handleAlarmRecordsSuccess(msg);
                        }
                    }

                    @Override
                    public void failInfo(String msg) {
                        if (getIView() != null) {
                            getIView().handleAlarmRecordsFail(msg);
                        }
                    }
                });
    }
}
