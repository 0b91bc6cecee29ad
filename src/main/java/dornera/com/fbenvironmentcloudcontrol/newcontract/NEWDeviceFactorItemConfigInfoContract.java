package dornera.com.fbenvironmentcloudcontrol.newcontract;

import dornera.com.fbenvironmentcloudcontrol.newbean.FactorBean;

/**
 * The view and presenter names say device node while the contract says device factor; they work on
 * one factor's configuration.
 */
public class NEWDeviceFactorItemConfigInfoContract {
    public interface NEWDeviceNodeItemConfigInfoView{
        void factorConfigSuccess(FactorBean factorBean);
        void factorConfigFail(String info);

        void upDeviceNodeConfigSuccess(String info);
        void upDeviceNodeConfigFail(String info);
    }
    public interface NEWDeviceNodeItemConfigInfoPresenter{
        void getFactor(String factorId);
        /**
         * The id is a String while factorId and deviceId are int, and enabled is a boxed Byte, so
         * it can be null.
         */
        void updateDeviceFactorConfig(String id, int factorId, int deviceId, String factorName,String factorUnit,float txtL,float txtH,int factorEnabled, int alarmEnabled,int coefficient,String remarks,int status,Byte enabled);
    }
}
