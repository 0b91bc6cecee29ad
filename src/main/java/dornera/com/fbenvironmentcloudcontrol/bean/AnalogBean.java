/*
 * Holds a value column's name, its node and whether the user has selected it for printing. The
 * short constructor leaves nodeName null and nodeId and nodeAnalogNum at 0. After construction
 * only the selection changes, through setSelect.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

/**
 * A value column that can be chosen for printing, with the node it belongs to.
 */
public class AnalogBean {

    private String nodeName;
    private String name;
    private boolean select;
    private int nodeId;
    private int nodeAnalogNum;

    public AnalogBean(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public AnalogBean(String nodeName, String name, boolean select, int nodeId, int nodeAnalogNum) {
        this.nodeName = nodeName;
        this.name = name;
        this.select = select;
        this.nodeId = nodeId;
        this.nodeAnalogNum = nodeAnalogNum;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
