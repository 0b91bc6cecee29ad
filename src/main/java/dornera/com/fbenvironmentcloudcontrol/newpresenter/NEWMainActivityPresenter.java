/*
 * Presenter for the main activity that asks its model for the user's device totals and passes
 * either the data or the error message to the view. getModelMap builds a new model and map on
 * every call. loadModelMap files the first model under a fixed key, and getDeviceTotal looks it up
 * by that same key, so the two keys must stay identical.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceTotalStatusData;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWMainActivity;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWMainActivityContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWMainActivityModel;

public class NEWMainActivityPresenter extends BasePresenter<NEWMainActivity> implements NEWMainActivityContract.NEWMainActivityPresenter {

    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWMainActivityModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        // Only models[0] is stored, so an empty argument array throws
        // ArrayIndexOutOfBoundsException.
        HashMap<String, IModel> hashMap = new HashMap<>();
        hashMap.put("NEWmainActivity", models[0]);
        return hashMap;
    }

    @Override
    public void getDeviceTotal() {
        NEWMainActivityModel mainActivityModel = (NEWMainActivityModel) getModelMap().get("NEWmainActivity");
       mainActivityModel.getUserDeviceTotal(new NEWMainActivityModel.DevicesTotalInfoHint() {
           @Override
           public void totalSuccessInfo(DeviceTotalStatusData data) {
               // The reply is dropped when getIView() returns null.
               if(getIView() != null){
                   getIView().deviceTotalSuccess(data);
               }
           }

           @Override
           public void totalFailInfo(String msg) {
               if(getIView() != null){
                   getIView().deviceTotalFail(msg);
               }
           }
       });

    }
}
