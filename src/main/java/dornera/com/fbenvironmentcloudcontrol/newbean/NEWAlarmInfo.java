/*
 * Serializable alarm record shown by the push-message list. The alarm fields are read-only through
 * getters, and a local selection flag with its own getter and setter is added alongside them.
 * recordTime and handleTime are primitive longs that the adapter formats with DateUtil. handled
 * decides both the status label and whether handleTime is shown.
 */
package dornera.com.fbenvironmentcloudcontrol.newbean;

import java.io.Serializable;

public class NEWAlarmInfo implements Serializable {

    private Integer alarmLevel;
    private String alarmRange;
    private String dataText;
    private Float dataValue;
    private Integer deviceAddr;
    private String factorId;
    private String factorName;
    private String handleMsg;
    /**
     * This is shown only when handled is true. As a primitive, it reads 0 when absent.
     */
    private long handleTime;
    private String handleUser;
    /**
     * This is a boxed Boolean. Code that uses it directly as a condition unboxes it, so it must be
     * non-null there.
     */
    private Boolean handled;
    private String historyDataId;
    private String id;
    private Double lat;
    private Double lng;
    private Integer nodeId;
    private String recordId;
    private long recordTime;

    public String getRecordId() {
        return recordId;
    }

    /**
     * This is UI state, not alarm data, and starts false. Note the getter is isSelect while the
     * setter is setSelected.
     */
    private boolean isSelected = false;

    public Integer getAlarmLevel() {
        return alarmLevel;
    }

    public String getAlarmRange() {
        return alarmRange;
    }

    public String getDataText() {
        return dataText;
    }

    public Float getDataValue() {
        return dataValue;
    }

    public Integer getDeviceAddr() {
        return deviceAddr;
    }

    public String getFactorId() {
        return factorId;
    }

    public String getFactorName() {
        return factorName;
    }

    public String getHandleMsg() {
        return handleMsg;
    }

    public long getHandleTime() {
        return handleTime;
    }

    public String getHandleUser() {
        return handleUser;
    }

    public Boolean getHandled() {
        return handled;
    }

    public String getHistoryDataId() {
        return historyDataId;
    }

    public String getId() {
        return id;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public Integer getNodeId() {
        return nodeId;
    }

    public long getRecordTime() {
        return recordTime;
    }


    public boolean isSelect() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
