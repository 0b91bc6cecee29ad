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
         * factorId is a String while deviceAddr and nodeId are int, and enabled is a boxed Byte, so
         * it can be null.
         */
        void updateDeviceFactorConfig(String factorId, int deviceAddr, int nodeId, String factorName,String factorIcon,float coefficient,float offset,int alarmDelay, int alarmRate,int digits,String unit,int sort,Byte enabled);
    }
}
