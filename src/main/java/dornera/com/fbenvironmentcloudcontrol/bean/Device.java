package dornera.com.fbenvironmentcloudcontrol.bean;

import java.util.List;

/**
 * A device with its nodes, as the history tables and the print table use it.
 */
public class Device {

    private String devname;
    private String devaddr;
    /**
     * The nodes, in the order the history table builds its columns and the chart builds its lines.
     */
    private List<DeviceNode> terms;

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getDevaddr() {
        return devaddr;
    }

    public void setDevaddr(String devaddr) {
        this.devaddr = devaddr;
    }

    public List<DeviceNode> getTerms() {
        return terms;
    }

    public void setTerms(List<DeviceNode> terms) {
        this.terms = terms;
    }
}
