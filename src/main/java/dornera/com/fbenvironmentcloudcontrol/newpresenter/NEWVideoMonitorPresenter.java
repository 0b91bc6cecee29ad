/*
 * Presenter for the video monitor activity that requests the cameras of one device and hands the
 * camera list or the failure message to the activity. getVideos takes the model from a newly built
 * map under the key set in loadModelMap. The activity callbacks run only when getIView() is
 * non-null.
 */
package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newactivity.NEWVideoMonitorActivity;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWDeviceCameraBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWVideoMonitorContract;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWVideoMonitorModel;

public class NEWVideoMonitorPresenter extends BasePresenter<NEWVideoMonitorActivity> implements NEWVideoMonitorContract.NEWVideoMonitorPresenter {
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWVideoMonitorModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> hashMap = new HashMap<>();
        // This key must equal the one read in getVideos; otherwise the lookup yields null and the
        // call on it throws NullPointerException.
        hashMap.put("VideoMonitor", models[0]);
        return hashMap;
    }

    @Override
    public void getVideos(int deviceAddress) {

        NEWVideoMonitorModel videoMonitorModel = (NEWVideoMonitorModel) getModelMap().get("VideoMonitor");
        // deviceAddress is forwarded exactly as given, with no range check here.
        videoMonitorModel.getVideos(deviceAddress, new NEWVideoMonitorModel.DeviceCamerasInfoHint() {
            @Override
            public void successInfo(List<NEWDeviceCameraBean> data) {
                if(getIView() != null){
                    getIView().camerasSuccessInfo(data);
                }

            }

            @Override
            public void failInfo(String msg) {
                if(getIView() != null){
                    getIView().camerasFailInfo(msg);
                }
            }
        });
    }
}
