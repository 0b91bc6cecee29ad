/*
 * For one device address, fetches its factor list, its latest real-time data and its device info,
 * each through the inherited httpService. Every method composes its call with a CommonTransformer,
 * subscribes a CommonSubscriber on the context from SampleApplication, and answers only through
 * its listener: successInfo with the data, or failInfo with the ApiException message. Real-time
 * data and device info arrive as single beans and are handed over as one-element lists. The three
 * requests share no state, and nothing here orders their callbacks relative to each other.
 */
package dornera.com.fbenvironmentcloudcontrol.newmodel;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;

public class NEWDeviceItemInfoModel extends BaseModel {
    /**
     * 检测设备因子配置情况
     * @param addr
     * @param deviceFactorsInfoHint
     */
    public void getDeviceFactor(int addr,final DeviceFactorsInfoHint deviceFactorsInfoHint){
        // The call is asynchronous: this method returns before either listener method runs.
        httpService.getDeviceForFactor(addr).compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<List<FactorBean>>(SampleApplication.getmContext()){
            @Override
            public void onNext(List<FactorBean> factors) {
                deviceFactorsInfoHint.successInfo(factors);

            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                deviceFactorsInfoHint.failInfo(ex.message);
            }
        });
    }

    /**
     * 设备因子信息监听
     */
    public interface DeviceFactorsInfoHint{
        void successInfo(List<FactorBean>  factorBeen);
        void failInfo(String errorInfo);
    }
    /**
     * get Device  Real time data
     * @param addresses
     * @param deviceRealTimeDataInfoHint
     */
    public void getDeviceRealTimeDataByDevAddress(int addresses , final DeviceRealTimeDataInfoHint deviceRealTimeDataInfoHint){
        httpService.getnewDeviceRealTimeDataByDevAddress(addresses).compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<NEWRealTimeDataBean>(SampleApplication.getmContext()){
            @Override
            public void onNext(NEWRealTimeDataBean realTimeDataBeen) {
                // The one real-time bean is put in a fresh list, so successInfo gets exactly one
                // element for each successful call.
                List<NEWRealTimeDataBean> list = new ArrayList<>();
                list.clear();
                list.add(realTimeDataBeen);
                deviceRealTimeDataInfoHint.successInfo(list);

            }

            @Override
            protected void onError(ApiException ex) {
                // super.onError runs before the listener is told, and the listener receives only
                // the exception's message text.
                super.onError(ex);
                deviceRealTimeDataInfoHint.failInfo(ex.message);
            }
        });
    }

    /**
     * Device realtime listener
     */
    public interface DeviceRealTimeDataInfoHint{
        void successInfo(List<NEWRealTimeDataBean> realTimeDataBeans);
        void failInfo(String errorInfo);
    }




    /**
     * get device info
     * @param addr
     * @param devicesInfoHint
     */
    public void getDeviceInfo(int addr , final DevicesInfoHint  devicesInfoHint){

        httpService.getDeviceInfo(addr) .compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<NewDeviceBean>(SampleApplication.getmContext()){
            @Override
            public void onNext(NewDeviceBean deviceInfoBeen) {
                // As with the real-time data, the single device bean reaches the listener as a
                // list of one element.
                List<NewDeviceBean> list = new ArrayList<>();
                list.clear();
                list.add(deviceInfoBeen);
                devicesInfoHint.successInfo(list);

            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                devicesInfoHint.failInfo(ex.message);
            }
        });
    }

    /**
     * device info listener
     */
    public interface DevicesInfoHint{
        void successInfo(List<NewDeviceBean> devicesInfos);
        void failInfo(String errorInfo);
    }


}
