/*
 * Fetches the full device list through the inherited httpService and hands it to a
 * DevicesInfoHint: successInfo gets the list as delivered, failInfo the ApiException message. The
 * request takes no arguments, and the result arrives through the listener after getDevices
 * returns.
 */
package dornera.com.fbenvironmentcloudcontrol.newmodel;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;

public class NEWDeviceListModel extends BaseModel{
    public void getDevices(final DevicesInfoHint   devicesInfoHint){
        httpService.getnewDevices().compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<List<NewDeviceBean>>(SampleApplication.getmContext()){
            @Override
            public void onNext(List<NewDeviceBean> devicesInfos) {
                devicesInfoHint.successInfo(devicesInfos);

            }

            @Override
            protected void onError(ApiException ex) {
                // The base subscriber's error handling runs before the listener receives the
                // message text.
                super.onError(ex);
                devicesInfoHint.failInfo(ex.message);
            }
        });
    }

    /**
     * 设备信息监听
     */
    public interface DevicesInfoHint{
        void successInfo(List<NewDeviceBean> devicesInfos);
        void failInfo(String errorInfo);
    }
}
