/*
 * Records, for a chart node identified by nodeid and nodePos, whether its temperature and humidity
 * are shown; both flags default to false, so a new instance shows neither until set.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

/**
 * 类描述 : 用来设定 图表节点是否显示
 */
public class ShowNodeType {

    private boolean isShowTem;

    private boolean isShowHum;

    private int nodeid;

    public int getNodePos() {
        return nodePos;
    }

    public void setNodePos(int nodePos) {
        this.nodePos = nodePos;
    }

    private int nodePos;

    public boolean isShowTem() {
        return isShowTem;
    }

    public void setShowTem(boolean showTem) {
        isShowTem = showTem;
    }

    public boolean isShowHum() {
        return isShowHum;
    }

    public void setShowHum(boolean showHum) {
        isShowHum = showHum;
    }

    public int getNodeid() {
        return nodeid;
    }

    public void setNodeid(int nodeid) {
        this.nodeid = nodeid;
    }
}
