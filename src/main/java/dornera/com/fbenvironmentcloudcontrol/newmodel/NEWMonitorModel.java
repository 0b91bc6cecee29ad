/*
 * Provides the same three device queries as NEWMapForDeviceModel: real-time data for every device,
 * the device list, and the devices of a given group id. Each method builds its request from
 * httpService, runs it through CommonTransformer and a CommonSubscriber created with the
 * application context, and then forwards the emitted list to the caller's hint. On failure it
 * forwards the ApiException message once the subscriber's default onError has run. Nothing is
 * stored between calls, so the methods are independent and may be called repeatedly or in any
 * order.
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

public class NEWMonitorModel extends BaseModel {

    /**
     * This interface is its own nested type, so a listener written for
     * NEWMapForDeviceModel.DeviceRealTimeDataInfoHint cannot be passed here even though the
     * methods match.
     */
    public interface DeviceRealTimeDataInfoHint {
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
                        // The list reaches the hint in one call, unchanged.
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
     * The request takes no argument, so no group or search filter is applied in this class.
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

    /**
     * groupId is sent to getDevicesForGroupId as given, with no null or empty check, and the
     * result is forwarded unchanged.
     */
    public void getDevicesForGroupId(String groupId, final DevicesForGroupInfoHint devicesInfoHint) {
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
                        // As in the other methods, only the message string reaches the hint after
                        // the base handling.
                        devicesInfoHint.failInfo(e.message);
                    }
                });
    }
}
