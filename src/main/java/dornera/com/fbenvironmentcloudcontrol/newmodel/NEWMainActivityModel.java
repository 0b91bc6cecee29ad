/*
 * Requests the overall device status totals through httpService.getnewDeviceTotalStatusData and
 * reports them through DevicesTotalInfoHint. That hint names its methods totalSuccessInfo and
 * totalFailInfo instead of the successInfo and failInfo used by the other hints.
 */
package dornera.com.fbenvironmentcloudcontrol.newmodel;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.bean.DeviceTotalStatusData;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;

public class NEWMainActivityModel extends BaseModel {
    public interface DevicesTotalInfoHint {
        void totalSuccessInfo(DeviceTotalStatusData response);

        void totalFailInfo(String errorInfo);
    }

    public void getUserDeviceTotal(final DevicesTotalInfoHint devicesInfoHint) {
        httpService.getnewDeviceTotalStatusData()
                .compose(new CommonTransformer<DeviceTotalStatusData>())
                .subscribe(new CommonSubscriber<DeviceTotalStatusData>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(DeviceTotalStatusData result) {
                        // The DeviceTotalStatusData object is passed on as received, and no totals
                        // are computed here.
                        devicesInfoHint.totalSuccessInfo(result);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        // The subscriber's default error handling runs first, and then only the
                        // message text reaches the hint.
                        devicesInfoHint.totalFailInfo(e.message);
                    }
                });

    }
}
