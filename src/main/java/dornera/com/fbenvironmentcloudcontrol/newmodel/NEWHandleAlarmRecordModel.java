/*
 * Marks alarm records as handled on the server, either a single record by alarm id or several at
 * once, each with the same handle content text. Both methods send through httpService, pass the
 * reply through CommonTransformer and report through HandleAlarmRecordHint. Success is reported as
 * the Boolean reply turned into text. Failure is reported as the exception message, after the
 * subscriber's own error handling.
 */
package dornera.com.fbenvironmentcloudcontrol.newmodel;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;

public class NEWHandleAlarmRecordModel extends BaseModel {

    /**
     * Both handle methods share this hint, so a callback alone does not show which request
     * finished.
     */
    public interface HandleAlarmRecordHint {
        void successInfo(String str);

        void failInfo(String errorInfo);
    }

    //处理单个报警记录 报警id
    public void handleAlarmRecordById(final String alarmId, final String handleContent, final HandleAlarmRecordHint handleAlarmRecordHint) {
        httpService.xinhandleAlarmRecordById(alarmId, handleContent)
                .compose(new CommonTransformer<Boolean>())
                .subscribe(new CommonSubscriber<Boolean>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(Boolean result) {
                        // The reply is turned into a string, so a false reply still reaches
                        // successInfo, as the text false. Callers must read the string to tell an
                        // accepted request from a refused one.
                        handleAlarmRecordHint.successInfo(result.toString());
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        handleAlarmRecordHint.failInfo(e.message);
                    }
                });
    }

    /**
     * Nothing in this class takes this interface; both handle methods report through
     * HandleAlarmRecordHint.
     */
    public interface DelRecordHint {
        void successInfo(String str);

        void failInfo(String errorInfo);
    }

    //处理多个报警记录
    public void handleAlarmRecords(final String alarmIds, final String handleContent, final HandleAlarmRecordHint handleAlarmRecordHint) {
        // alarmIds is a single string sent as is, so several ids must already be combined into it
        // by the caller.
        httpService.xinhandleAlarmRecords(alarmIds, handleContent)
                .compose(new CommonTransformer<Boolean>())
                .subscribe(new CommonSubscriber<Boolean>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(Boolean result) {
                        handleAlarmRecordHint.successInfo(result.toString());
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        handleAlarmRecordHint.failInfo(e.message);
                    }
                });
    }
}
