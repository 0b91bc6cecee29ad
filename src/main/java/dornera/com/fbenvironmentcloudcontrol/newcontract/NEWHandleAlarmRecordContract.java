/*
 * Holds only the handling part of the alarm record contract: the same two handle requests and
 * their success and fail callbacks. All of them carry Strings, and there are no list, factor or
 * delete calls.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

public class NEWHandleAlarmRecordContract {
    public interface NEWHandleAlarmRecordView{
        void handleAlarmRecordsSuccess(String info);
        void handleAlarmRecordsFail(String info);

        void handleAlarmRecordByIdSuccess(String info);
        void handleAlarmRecordByIdFail(String info);
    }

    public interface NEWHandleAlarmRecordPresenter{

        void handleAlarmRecords(String recordIds, String remark);

        void handleAlarmRecordById(String recordId, String remark);
    }
}
