/*
 * Serializable holder of one factor's settings, read through getters. It has no setters, and the
 * three-argument constructor sets only the id, the name and the node id. Every other field is set
 * by deserialization or stays at its default.
 */
package dornera.com.fbenvironmentcloudcontrol.newbean;

import java.io.Serializable;

/**
 * One factor (a register of a node) of a device, with its display and alarm settings.
 * The id is "deviceAddr_nodeId_registerId".
 */
public class FactorBean implements Serializable {

    private String factorId;
    /**
     * Boxed, so these may be null; through the three-argument constructor deviceAddr and
     * registerId stay null, and unboxing them would throw.
     */
    private Integer deviceAddr;
    private Integer nodeId;
    private Integer registerId;
    private String factorName;
    private String factorIcon;
    private String unit;
    /**
     * These primitives are 0 when not set.
     */
    private int digits;
    private float coefficient;
    private float offset;
    private int alarmDelay;
    private int alarmRate;
    private int sort;
    /**
     * Null when absent, which is not the same as false.
     */
    private Boolean enabled;

    public FactorBean() {
    }

    public FactorBean(String factorId, String factorName, int nodeId) {
        this.factorId = factorId;
        this.factorName = factorName;
        // The int is boxed into the Integer field, so nodeId is never null after this constructor.
        this.nodeId = nodeId;
    }

    public String getFactorId() {
        return factorId;
    }

    public Integer getDeviceAddr() {
        return deviceAddr;
    }

    public Integer getNodeId() {
        return nodeId;
    }

    public Integer getRegisterId() {
        return registerId;
    }

    public String getFactorName() {
        return factorName;
    }

    public String getFactorIcon() {
        return factorIcon;
    }

    public String getUnit() {
        return unit;
    }

    public int getDigits() {
        return digits;
    }

    public float getCoefficient() {
        return coefficient;
    }

    public float getOffset() {
        return offset;
    }

    public int getAlarmDelay() {
        return alarmDelay;
    }

    public int getAlarmRate() {
        return alarmRate;
    }

    public int getSort() {
        return sort;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
