package dornera.com.fbenvironmentcloudcontrol.newpresenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newbean.GroupBean;
import dornera.com.fbenvironmentcloudcontrol.newcontract.NEWDrawLeftContract;
import dornera.com.fbenvironmentcloudcontrol.newfragment.NEWDrawerAreaFragment;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDrawLeftModel;

/**
 * Presenter for the left drawer fragment; it loads the device group tree for a given tree id.
 */
public class NEWDrawLeftModelPresenter extends BasePresenter<NEWDrawerAreaFragment> implements
        NEWDrawLeftContract.NEWDrawLeftPresenter{

    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new NEWDrawLeftModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        HashMap<String,IModel> map = new HashMap<>();
        // This key must match the lookup in getDeviceTree.
        map.put("NEWdrawleft",iModels[0]);
        return map;
    }

    @Override
    public void getDeviceTree(String treeId) {
        ((NEWDrawLeftModel) getModelMap().get("NEWdrawleft"))
                .getDeviceGroup(treeId,new NEWDrawLeftModel.DeviceTreeInfoHint(){

                    @Override
                    public void successInfo(List<GroupBean> groups) {
                        // The fragment may already be detached when the tree arrives, so the
                        // result is dropped in that case.
                        if(getIView()!=null){
                            getIView().devicesTreeSuccess(groups);
                        }
                    }

                    @Override
                    public void failInfo(String result) {
                        if(getIView()!=null){
                            getIView().devicesTreeFail(result);
                        }
                    }
                });
    }
}
