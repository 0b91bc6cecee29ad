/*
 * Declares the view and presenter interfaces for an alarm record screen. The presenter lists
 * records, loads a device's factors, marks records handled in bulk or one at a time, and deletes
 * records. The view declares a success and fail callback for each action; success passes a list or
 * a String, and every fail passes a String.
 */
package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NEWAlarmInfo;

public class NEWAlarmRecordContract {
    public interface NEWAlarmRecordView{
        void alarmRecordsSuccess(List<NEWAlarmInfo> data);
        void alarmRecordsFail(String info);

        void factorsSuccess(List<FactorBean> data);
        void factorsFail(String info);

        void handleAlarmRecordsSuccess(String info);
        void handleAlarmRecordsFail(String info);

        void handleAlarmRecordByIdSuccess(String info);
        void handleAlarmRecordByIdFail(String info);

        void delAlarmRecordSuccess(String info);
        void delAlarmRecordFail(String info);
    }

    public interface NEWAlarmRecordPresenter{

        /**
         * The factor id and the two times are passed as strings, as the service takes them.
         */
        void getAlarmRecords(int deviceAddr, String factorId, String beginTime, String endTime);

        void getDeviceFactors(int deviceId);

        /**
         * recordIds is one String, unlike the single recordId taken by handleAlarmRecordById
         * below.
         */
        void handleAlarmRecords(String recordIds, String remark);

        void handleAlarmRecordById(String recordId, String remark);

        void delAlarmRecords(String recordIds);
    }
}
