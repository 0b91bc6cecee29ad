/*
 * Offers three device queries: real-time data for all devices, the device list, and the devices of
 * one group. Each method calls httpService, applies CommonTransformer and subscribes with a
 * CommonSubscriber created with the application context. It then forwards the emitted list to the
 * matching hint, or the ApiException message after the subscriber's own onError. The methods share
 * no state and can be called in any order. NEWMonitorModel declares the same three interfaces and
 * methods, and NEWSearchModel the first two, as separate nested types, so a listener written for
 * one class does not fit another.
 */
package dornera.com.fbenvironmentcloudcontrol.newmodel;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;

public class NEWMapForDeviceModel extends BaseModel {
    public interface DeviceRealTimeDataInfoHint {
        /**
         * successInfo receives the whole list in one call, and failInfo receives only the message.
         */
        void successInfo(List<NEWRealTimeDataBean> list);

        void failInfo(String errorInfo);
    }

    /**
     * 获取设备集合-实时数据
     */
    public void getDeviceRealTimeData(final DeviceRealTimeDataInfoHint deviceRealTimeDataInfoHint) {
        httpService.getnewDeviceRealTimeData()
                .compose(new CommonTransformer<List<NEWRealTimeDataBean>>())
                .subscribe(new CommonSubscriber<List<NEWRealTimeDataBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NEWRealTimeDataBean> realTimeDataBeans) {
                        // The list is forwarded without copying or sorting, so the hint sees the
                        // order in which the request emitted it.
                        deviceRealTimeDataInfoHint.successInfo(realTimeDataBeans);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        deviceRealTimeDataInfoHint.failInfo(e.message);
                    }
                });
    }

    /**
     * 设备数据
     */
    public interface DevicesInfoHint {
        void successInfo(List<NewDeviceBean> list);

        void failInfo(String errorInfo);
    }

    /**
     * The request takes no arguments, so no group or other filter is applied to this list.
     */
    public void getDevices(final DevicesInfoHint devicesInfoHint) {
        httpService.getnewDevices()
                .compose(new CommonTransformer<List<NewDeviceBean>>())
                .subscribe(new CommonSubscriber<List<NewDeviceBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NewDeviceBean> newDeviceBeans) {
                        devicesInfoHint.successInfo(newDeviceBeans);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        devicesInfoHint.failInfo(e.message);
                    }
                });
    }

    /**
     * 获取设备数据-组Id
     */
    public interface DevicesForGroupInfoHint {
        void successInfo(List<NewDeviceBean> list);

        void failInfo(String errorInfo);
    }

    public void getDevicesForGroupId(String groupId, final DevicesForGroupInfoHint devicesInfoHint) {
        // Unlike getDevices, this request is narrowed by groupId, which is sent as given with no
        // null or empty check.
        httpService.getDevicesForGroupId(groupId)
                .compose(new CommonTransformer<List<NewDeviceBean>>())
                .subscribe(new CommonSubscriber<List<NewDeviceBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NewDeviceBean> newDeviceBeans) {
                        devicesInfoHint.successInfo(newDeviceBeans);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        devicesInfoHint.failInfo(e.message);
                    }
                });
    }
}
