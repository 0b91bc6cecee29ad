/*
 * Loads the list of device groups from httpService.getDeviceGroup and hands it, or the error
 * message, to a DeviceTreeInfoHint supplied by the caller. The request goes through
 * CommonTransformer and a CommonSubscriber created with the application context, and the
 * subscriber's own onError runs before failInfo.
 */
package dornera.com.fbenvironmentcloudcontrol.newmodel;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.newbean.GroupBean;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;

public class NEWDrawLeftModel extends BaseModel {


    public interface DeviceTreeInfoHint {
        void successInfo(List<GroupBean> response);

        void failInfo(String errorInfo);
    }

    /**
     * treeId is not sent with the request; the whole tree is always requested.
     */
    public void getDeviceGroup(String treeId, final DeviceTreeInfoHint devicesInfoHint) {
        //获取设备树接口
        httpService.getDeviceGroup()
                .compose(new CommonTransformer<List<GroupBean>>())
                .subscribe(new CommonSubscriber<List<GroupBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<GroupBean> groups) {
                        // The group list is forwarded as received, without copying or reordering.
                        devicesInfoHint.successInfo(groups);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        // failInfo receives only the message text, not the ApiException itself.
                        devicesInfoHint.failInfo(e.message);
                    }
                });

    }
}
