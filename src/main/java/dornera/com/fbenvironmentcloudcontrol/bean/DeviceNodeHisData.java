/*
 * Holds one historical record for a device node: a string ID and device key, device and node ids,
 * temperature and humidity values with separate string forms, coordinates with a coordinate type,
 * the record time as both text and timestamp, an alarm marker and a device name. It also carries a
 * selection flag, a node type, a text and hasTem/hasHum flags. All members are plain field
 * accessors with no derived values.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

import java.io.Serializable;

public class DeviceNodeHisData implements Serializable {
    private String ID;
    private String DeviceKey;
    private int DeviceID;
    private int NodeID;
    /**
     * Tem and Hum start at 0.0, the same as the Java default; hasTem and hasHum are stored
     * separately and are not changed by setTem or setHum, so callers must set them alongside the
     * readings.
     */
    private double Tem = 0.0;
    private double Hum = 0.0;
    private double Lng;
    private double Lat;
    private int CoordinateType;
    /**
     * RecordTime and RecordTimeStamp are set independently; nothing here keeps the string and the
     * long in step.
     */
    private String RecordTime;
    private long RecordTimeStamp;
    private int IsAlarmData;
    private String DeviceName;
    /**
     * isSelected starts false, so a new record is unselected until setSelected(true) is called.
     */
    private boolean isSelected = false;
    /**
     * The string forms are stored separately and are never derived from Tem or Hum.
     */
    private String temString;
    private String humString;
    private String text;

    private int nodeType;

    private boolean hasTem;

    private boolean hasHum;

    public boolean isHasTem() {
        return hasTem;
    }

    public void setHasTem(boolean hasTem) {
        this.hasTem = hasTem;
    }

    public boolean isHasHum() {
        return hasHum;
    }

    public void setHasHum(boolean hasHum) {
        this.hasHum = hasHum;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTemString() {
        return temString;
    }

    public void setTemString(String temString) {
        this.temString = temString;
    }

    public String getHumString() {
        return humString;
    }

    public void setHumString(String humString) {
        this.humString = humString;
    }

    public boolean isSelect() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDeviceKey() {
        return DeviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        DeviceKey = deviceKey;
    }

    public int getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(int deviceID) {
        DeviceID = deviceID;
    }

    public int getNodeID() {
        return NodeID;
    }

    public void setNodeID(int nodeID) {
        NodeID = nodeID;
    }

    public double getTem() {
        return Tem;
    }

    public void setTem(double tem) {
        Tem = tem;
    }

    public double getHum() {
        return Hum;
    }

    public void setHum(double hum) {
        Hum = hum;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public int getCoordinateType() {
        return CoordinateType;
    }

    public void setCoordinateType(int coordinateType) {
        CoordinateType = coordinateType;
    }

    public String getRecordTime() {
        return RecordTime;
    }

    public void setRecordTime(String recordTime) {
        RecordTime = recordTime;
    }

    public int getIsAlarmData() {
        return IsAlarmData;
    }

    public void setIsAlarmData(int isAlarmData) {
        IsAlarmData = isAlarmData;
    }

    public long getRecordTimeStamp() {
        return RecordTimeStamp;
    }

    public void setRecordTimeStamp(long recordTimeStamp) {
        RecordTimeStamp = recordTimeStamp;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }
}
