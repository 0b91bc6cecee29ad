package dornera.com.fbenvironmentcloudcontrol.newmodel;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;

/**
 * Reads and updates the configuration of a single device factor, reporting each result to a
 * listener.
 */
public class NEWDeviceFactorItemConfigInfoModel extends BaseModel{
    /**
     * 获取设备因子配置信息
     * @param factorId
     * @param deviceFactorConfigInfoHint
     */
    public void getFactorInfo(String factorId, final DeviceFactorConfigInfoHint  deviceFactorConfigInfoHint){
        // The whole FactorBean from the service is passed to the listener without being changed.
        httpService.getFactorConfigById(factorId).compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<FactorBean>(SampleApplication.getmContext()){
            @Override
            public void onNext(FactorBean factorInfo) {
                deviceFactorConfigInfoHint.successInfo(factorInfo);

            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                deviceFactorConfigInfoHint.failInfo(ex.message);
            }
        });
    }

    /**
     * 设备因子配置信息监听
     */
    public interface DeviceFactorConfigInfoHint {
        void successInfo(FactorBean  factorInfo);
        void failInfo(String errorInfo);
    }

    /**
     * 设备因子配置信息更新
     * @param factorId
     * @param deviceAddr
     * @param nodeId
     * @param factorName
     * @param factorIcon
     * @param coefficient
     * @param offset
     * @param alarmDelay
     * @param alarmRate
     */
    public void updateDeviceFactorConfig(String factorId, int deviceAddr, int nodeId, String factorName,
                                         String factorIcon,float coefficient, float offset, int  alarmDelay,
                                         int alarmRate,int digits,String unit,int sort,Byte  enabled,
                                         final UpdateDeviceFactorConfigInfoHint  updateDeviceFactorConfigInfoHint){
        // Arguments go to the service in this exact positional order; swapping two of the same
        // type, such as coefficient and offset, would not fail to compile but would store the
        // wrong values.
        httpService.updatenewDeviceFactorConfig(factorId,deviceAddr,nodeId,factorName,
                factorIcon,coefficient,offset,alarmDelay,alarmRate,digits,unit,sort,enabled)
                .compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<Boolean>(SampleApplication.getmContext()){
            @Override
            public void onNext(Boolean aBoolean) {
                // Success carries the server's Boolean as text, so "false" means the call worked
                // but the update was refused or had no effect.
                updateDeviceFactorConfigInfoHint.successInfo(aBoolean.toString());

            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                updateDeviceFactorConfigInfoHint.failInfo(ex.message);
             }
        });
    }

    /**
     * 设备因子配置信息更新监听
     */
    public interface UpdateDeviceFactorConfigInfoHint{
        /**
         * successInfo receives "true" or "false".
         */
        void successInfo(String result);
        void failInfo(String errorInfo);
    }
}
