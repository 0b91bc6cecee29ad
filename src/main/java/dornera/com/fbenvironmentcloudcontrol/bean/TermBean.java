/*
 * Describes a device node with its id, name, online and enable flags and the readings of its
 * factors. compareTo orders nodes by id, so sorting a list puts lower ids first. Both classes are
 * Serializable, which lets a node be serialized together with its whole nodedata list, for
 * instance into an Intent extra.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A node of a device as the lists show it, with one entry per factor; sorted by node id.
 */
public class TermBean implements Serializable, Comparable<TermBean> {

    /**
     * The sort key used by compareTo.
     */
    private int id;
    private String termName;
    private boolean online;
    private boolean enable;
    /**
     * Null until set.
     */
    private List<NodedataBean> nodedata;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<NodedataBean> getNodedata() {
        return nodedata;
    }

    public void setNodedata(List<NodedataBean> nodedata) {
        this.nodedata = nodedata;
    }

    @Override
    public int compareTo(TermBean other) {
        // Integer.compare avoids the overflow that subtracting ids can cause. For ids 3 and 7 it
        // returns a negative number, so 3 sorts first.
        return Integer.compare(id, other.id);
    }

    /**
     * One factor of the node with its current value and alarm state.
     */
    public static class NodedataBean implements Serializable {

        /**
         * An Integer rather than an int, so a missing register id stays null instead of becoming
         * 0.
         */
        private Integer registerid;
        private String name;
        private String value;
        private String unit;
        private String icon;
        private String alarmColor;
        private String alarmMsg;
        /**
         * Alarm and pre-alarm are separate flags, each set on its own.
         */
        private boolean alarm;
        private boolean preAlarming;

        public Integer getRegisterid() {
            return registerid;
        }

        public void setRegisterid(Integer registerid) {
            this.registerid = registerid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAlarmColor() {
            return alarmColor;
        }

        public void setAlarmColor(String alarmColor) {
            this.alarmColor = alarmColor;
        }

        public void setAlarmMsg(String alarmMsg) {
            this.alarmMsg = alarmMsg;
        }

        public boolean isAlarm() {
            return alarm;
        }

        public void setAlarm(boolean alarm) {
            this.alarm = alarm;
        }

        public boolean isPreAlarming() {
            return preAlarming;
        }

        public void setPreAlarming(boolean preAlarming) {
            this.preAlarming = preAlarming;
        }
    }
}
