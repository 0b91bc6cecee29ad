package dornera.com.fbenvironmentcloudcontrol.newmodel;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;

/**
 * Create the module to device item  config
 */

public class NEWDeviceItemConfigInfoModel extends BaseModel {
    /**
     * 设备配置信息更新
     * @param deviceAddr
     * @param deviceName
     * @param saveInterval
     * @param offlineTime
     * @param alarmSwitch
     * @param alarmRecord
     * @param useMarkLocation
     * @param updateHint
     */
    public void updateDeviceConfig(int deviceAddr, String deviceName, int saveInterval,
                                      int offlineTime, int alarmSwitch, byte alarmRecord,
                                   boolean useMarkLocation, final UpdateHint updateHint){
        // alarmRecord is a byte and useMarkLocation a boolean here, unlike the int or String forms
        // used for factor config; the service call's signature sets these types.
        httpService.updatenewDeviceConfig(deviceAddr,deviceName,saveInterval,offlineTime,alarmSwitch,alarmRecord,useMarkLocation).compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<Boolean>(SampleApplication.getmContext()){
            @Override
            public void onNext(Boolean aBoolean) {
                // The server's Boolean is reported as the text "true" or "false"; a false result
                // still goes to successInfo.
                updateHint.successInfo(aBoolean.toString());

            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                updateHint.failInfo(ex.message);
            }
        });
    }

    /**
     * 设备配置信息更新监听
     */
    public interface UpdateHint{
        /**
         * failInfo carries the ApiException message; successInfo carries the result text.
         */
        void successInfo(String  successInfo);
        void failInfo(String errorInfo);
    }
}
