/*
 * Requests the camera records for one device address through httpService.getxinDeviceCameras and
 * returns the camera list, or the error message, through DeviceCamerasInfoHint. The request passes
 * through CommonTransformer and a CommonSubscriber created with the application context, and the
 * subscriber's own onError runs before failInfo.
 */
package dornera.com.fbenvironmentcloudcontrol.newmodel;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWDeviceCameraBean;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;

public class NEWVideoMonitorModel extends BaseModel {
    public interface DeviceCamerasInfoHint {
        void successInfo(List<NEWDeviceCameraBean> list);

        void failInfo(String errorInfo);
    }

    /**
     * devAddr is sent unchanged, and whatever list the request emits is handed to successInfo as
     * is, including an empty one.
     */
    public void getVideos(int devAddr, final DeviceCamerasInfoHint deviceCamerasInfoHint) {
        httpService.getxinDeviceCameras(devAddr)
                .compose(new CommonTransformer<List<NEWDeviceCameraBean>>())
                .subscribe(new CommonSubscriber<List<NEWDeviceCameraBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NEWDeviceCameraBean> list) {
                        deviceCamerasInfoHint.successInfo(list);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        deviceCamerasInfoHint.failInfo(e.message);
                    }
                });
    }
}
