/*
 * Fetches the relays of a device and one device's real-time data, and sends relay switch commands,
 * each through the httpService inherited from BaseModel. Every request is passed through a
 * CommonTransformer and subscribed with a CommonSubscriber created with
 * SampleApplication.getmContext(). Results reach the caller only through the hint interface passed
 * in, since all three methods are void. In each error path the subscriber's own onError runs
 * first, and then the hint's failInfo receives the exception message. The single real-time record
 * is wrapped in a list so callers get the list shape used by other real-time queries.
 */
package dornera.com.fbenvironmentcloudcontrol.newmodel;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewRelayBean;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;

public class NEWDeviceRelayModel extends BaseModel {

    /**
     * Callback for getDeviceRelays: successInfo gets the relay list exactly as emitted by the
     * request, and failInfo gets only the ApiException message.
     */
    public interface DeviceRelayHint {
        void successInfo(List<NewRelayBean> list);

        void failInfo(String errorInfo);
    }

    /**
     * deviceAddr is sent unchanged to getnewDeviceForRelay, and the hint must be non-null because
     * both callbacks call it directly.
     */
    public void getDeviceRelays(int deviceAddr, final DeviceRelayHint deviceRelayHint) {
        httpService.getnewDeviceForRelay(deviceAddr)
                .compose(new CommonTransformer<List<NewRelayBean>>())
                .subscribe(new CommonSubscriber<List<NewRelayBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NewRelayBean> newRelayBeans) {
                        deviceRelayHint.successInfo(newRelayBeans);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // The base handling runs before the hint, so any work it does happens
                        // before failInfo.
                        super.onError(e);
                        deviceRelayHint.failInfo(e.message);
                    }
                });
    }

    public interface DeviceRealTimeDataInfoHint {
        void successInfo(List<NEWRealTimeDataBean> list);

        void failInfo(String errorInfo);
    }

    public void getDeviceRealTimeDataByDevAddress(int devAddress, final DeviceRealTimeDataInfoHint deviceRealTimeDataInfoHint) {
        httpService.getnewDeviceRealTimeDataByDevAddress(devAddress)
                .compose(new CommonTransformer<NEWRealTimeDataBean>())
                .subscribe(new CommonSubscriber<NEWRealTimeDataBean>(SampleApplication.getmContext()) {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        deviceRealTimeDataInfoHint.failInfo(e.message);
                    }

                    @Override
                    public void onNext(NEWRealTimeDataBean realTimeDataBean) {
                        // The request for one address yields a single NEWRealTimeDataBean, and
                        // wrapping it lets this hint keep a list signature. For example, a reply
                        // for address 5 reaches successInfo as a list of size 1.
                        List<NEWRealTimeDataBean> list = new ArrayList<>();
                        list.clear();
                        list.add(realTimeDataBean);
                        deviceRealTimeDataInfoHint.successInfo(list);
                    }
                });
    }

    /**
     * Callback for setRelayAction: both methods carry a display string, either a fixed text chosen
     * from the Boolean reply or the exception message on error.
     */
    public interface DeviceRelayActionHint {
        void successInfo(String str);

        void failInfo(String errorInfo);
    }

    /**
     * Sends a relay switch command for one relay of a device, for example opt 1 for relay
     * 1.
     */
    public void setRelayAction(final int devAddr, final int opt, final int relayNo, final DeviceRelayActionHint deviceRelayActionHint) {
        // devAddr, opt and relayNo are passed to the request in that order, and only the server's
        // Boolean reply decides which callback fires.
        httpService.setxinDeviceForRelay(devAddr, opt, relayNo)
                .compose(new CommonTransformer<Boolean>())
                .subscribe(new CommonSubscriber<Boolean>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(Boolean status) {
                        // A false or missing result is reported as a failure.
                        if (Boolean.TRUE.equals(status)) {
                            deviceRelayActionHint.successInfo("操作成功");
                        } else {
                            deviceRelayActionHint.failInfo("操作失败");
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        deviceRelayActionHint.failInfo(e.message);
                    }
                });
    }
}
