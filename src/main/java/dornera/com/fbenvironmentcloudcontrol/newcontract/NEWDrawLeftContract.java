package dornera.com.fbenvironmentcloudcontrol.newcontract;

import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.newbean.GroupBean;

/**
 * Supplies the grouped device tree shown in the left drawer.
 */
public class NEWDrawLeftContract {
    public interface NEWDrawLeftView{
        void devicesTreeSuccess(List<GroupBean> data);
        void devicesTreeFail(String info);
    }
    public interface NEWDrawLeftPresenter{

        /**
         * The device name is passed through to narrow the tree.
         */
        void getDeviceTree(String deviceName);
    }
}
