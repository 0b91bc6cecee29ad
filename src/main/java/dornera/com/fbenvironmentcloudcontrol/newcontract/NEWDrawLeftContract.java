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
         * The tree id is passed through; the whole tree is always requested.
         */
        void getDeviceTree(String treeId);
    }
}
