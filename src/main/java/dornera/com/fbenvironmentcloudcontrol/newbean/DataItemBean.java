/*
 * Serializable holder pairing a node id with that node's register items. Lists of it sit under
 * NEWRealTimeDataBean's dataItem field.
 */
package dornera.com.fbenvironmentcloudcontrol.newbean;

import java.io.Serializable;
import java.util.List;

public class DataItemBean implements Serializable {

    private Integer nodeId;
    private List<RegisterItemBean> registerItem;

    public Integer getNodeId() {
        return nodeId;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public List<RegisterItemBean> getRegisterItem() {
        return registerItem;
    }

    public void setRegisterItem(List<RegisterItemBean> registerItem) {
        this.registerItem = registerItem;
    }

}
