/*
 * Fetches a device's factor list and its alarm records, and deletes or marks as handled one or
 * several records, through the httpService inherited from BaseModel. Each public method builds one
 * service call, passes it through a CommonTransformer, and subscribes a CommonSubscriber bound to
 * the context from SampleApplication. The result comes back only through the listener passed in,
 * never as a return value: successInfo with the data, or failInfo with the ApiException's message
 * text. No state is kept between calls, so the methods can be called in any order.
 */
package dornera.com.fbenvironmentcloudcontrol.newmodel;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWAlarmInfo;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;

public class NEWAlarmRecordModel extends BaseModel {
    /**
     * 获取设备因子信息
     * @param addr
     * @param deviceFactorsInfoHint
     */
    public void getDeviceFactor(int addr,final DeviceFactorsInfoHint deviceFactorsInfoHint){
        // The method returns at once and the listener runs later, when the subscription delivers,
        // so a caller must not expect the factor list to be ready when this method returns.
        httpService.getDeviceForFactor(addr).compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<List<FactorBean>>(SampleApplication.getmContext()){
            @Override
            public void onNext(List<FactorBean> factors) {
                deviceFactorsInfoHint.successInfo(factors);

            }

            @Override
            protected void onError(ApiException ex) {
                // super.onError runs first, so the CommonSubscriber's own error handling happens
                // before the listener receives only the message string.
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
     * 获取报警记录
     * @param deviceAddr
     * @param factorId
     * @param beginTime
     * @param endTime
     * @param deviceAlarmRecordsInfoHint
     */
    public void getAlarmRecords(int deviceAddr, String factorId, String beginTime, String endTime,
                                final DeviceAlarmRecordsInfoHint deviceAlarmRecordsInfoHint){
        // factorId, beginTime and endTime go to the service as given; this method adds no
        // filtering or checks of its own.
        httpService.getxinDeviceAlarmRecord(deviceAddr,factorId,beginTime,endTime).compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<List<NEWAlarmInfo>>(SampleApplication.getmContext()){
            @Override
            public void onNext(List<NEWAlarmInfo> alarmInfos) {
                // The records are passed on as delivered, with no sorting or filtering in this
                // method.
                deviceAlarmRecordsInfoHint.successInfo(alarmInfos);

            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                deviceAlarmRecordsInfoHint.failInfo(ex.message);
            }
        });
    }

    /**
     * 设备报警信息监听
     */
    public interface DeviceAlarmRecordsInfoHint{
        void successInfo(List<NEWAlarmInfo>  alarmInfos);
        void failInfo(String errorInfo);
    }

    /**
     * 删除报警记录
     * @param recordId
     * @param delRecordHint
     */
    public void delAlarmRecords(String recordId,final DelRecordHint delRecordHint){
        httpService.xindelAlarmRecordsById(recordId).compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<Boolean>(SampleApplication.getmContext()){
            @Override
            public void onNext(Boolean aBoolean) {
                delRecordHint.successInfo(aBoolean.toString());

            }

            @Override
            protected void onError(ApiException ex) {
                // Unlike the other handlers in this class, this one does not call super.onError,
                // so on an error only the listener's failInfo runs here.
                delRecordHint.failInfo(ex.message);
            }
        });
    }

    /**
     * 删除报警记录回调
     */
    public interface DelRecordHint{
        /**
         * successInfo receives "true" or "false" from the
         * delete call.
         */
        void successInfo(String result);
        void failInfo(String errorInfo);
    }

    /**
     * 处理报警记录
     * @param recordId
     * @param handleInfo
     * @param handleAlarmRecordHint
     */
    public void handleAlarmRecordById(String  recordId,String handleInfo, final HandleAlarmRecordHint handleAlarmRecordHint){
        // recordId and handleInfo go to the service unchanged, and this method adds no checks of
        // its own.
        httpService.xinhandleAlarmRecordById(recordId,handleInfo).compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<Boolean>(SampleApplication.getmContext()){
            @Override
            public void onNext(Boolean aBoolean) {
                // aBoolean.toString() turns the service's result into "true" or "false", so
                // success can still carry "false"; a listener must compare the text rather than
                // treat any successInfo call as a completed handling.
                handleAlarmRecordHint.successInfo(aBoolean.toString());

            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                handleAlarmRecordHint.failInfo(ex.message);
            }
        });
    }

    /**
     * Same flow as handleAlarmRecordById, but for several records. ids goes to the service as one
     * String, unchanged, and results arrive through the same HandleAlarmRecordHint type, so a
     * listener cannot tell from the callback which of the two methods produced it.
     */
    public void handleAlarmRecords(String ids, String handleInfo, final HandleAlarmRecordHint handleAlarmRecordHint){
        httpService.xinhandleAlarmRecords(ids,handleInfo).compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<Boolean>(SampleApplication.getmContext()){
            @Override
            public void onNext(Boolean aBoolean) {
                handleAlarmRecordHint.successInfo(aBoolean.toString());

            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                handleAlarmRecordHint.failInfo(ex.message);
            }
        });
    }

    /**
     * Shared by handleAlarmRecordById and handleAlarmRecords: res is the text form of the Boolean
     * result, and errorInfo is the ApiException message.
     */
    public interface HandleAlarmRecordHint{
        void successInfo(String res);
        void failInfo(String errorInfo);
    }
}
