/*
 * Read-only holder of one history record of a node with a nested DataBean per factor value. It has
 * no setters or constructors, so its fields are set by deserialization or stay at their defaults.
 */
package dornera.com.fbenvironmentcloudcontrol.newbean;

import java.util.List;

/**
 * One node's history record: its position and one value per factor, sorted by register id.
 * recordTime is in epoch milliseconds.
 */
public class NEWDeviceNodeHisData {

    private String recordId;
    /**
     * Boxed, so they may be null when absent.
     */
    private Integer deviceAddr;
    private Integer nodeId;
    private double lat;
    private double lng;
    private long recordTime;
    /**
     * Null when the record carries no list. Each entry pairs a register id with a numeric value
     * and a text.
     */
    private List<DataBean> data;

    public String getRecordId() {
        return recordId;
    }

    public Integer getDeviceAddr() {
        return deviceAddr;
    }

    public Integer getNodeId() {
        return nodeId;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Boxed; it may be null, and sorting or unboxing a null would throw.
         */
        private Integer registerId;
        private double value;
        private String text;

        public Integer getRegisterId() {
            return registerId;
        }

        public double getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }
}
