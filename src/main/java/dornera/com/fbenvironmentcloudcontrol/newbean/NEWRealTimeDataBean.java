/*
 * Serializable snapshot of one device's live readings: address, location, name, status text,
 * timestamp, system code, per-node data items and a relay status string. getStatus maps the status
 * text to a numeric code. setRelayStatusList expands the relay string, one entry per character,
 * into the list returned by getRelayStatusList. That list stays empty until setRelayStatusList is
 * called, and setRelayStatus does not refresh it.
 */
package dornera.com.fbenvironmentcloudcontrol.newbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NEWRealTimeDataBean implements Serializable {

    private Integer deviceAddr;
    private Double lng;
    private String relayStatus;
    private String deviceName;
    private String deviceStatus;
    private Long timeStamp;
    private String systemCode;
    private Double lat;
    private List<DataItemBean> dataItem;

    /**
     * This field is package-private and starts empty. The same list instance is cleared and
     * refilled, so callers holding it see each refresh.
     */
    List<Integer> relayStatusList = new ArrayList<>();//继电器状态列表

    public Integer getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(Integer deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public List<DataItemBean> getDataItem() {
        return dataItem;
    }

    public void setDataItem(List<DataItemBean> dataItem) {
        this.dataItem = dataItem;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getRelayStatus() {
        return relayStatus;
    }

    public void setRelayStatus(String relayStatus) {
        this.relayStatus = relayStatus;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

//    1-normal(正常) 2-alarming(告警) 3-preAlarming(预警)
    public int getStatus(){
        // The result is 0 for "offline", but also for a null or unrecognised status. Calling
        // equals on the literal keeps a null deviceStatus from throwing.
        int status = 0;
        if ("offline".equals(deviceStatus)) status = 0;
        else if ("normal".equals(deviceStatus)) status = 1;
        else if ("alarming".equals(deviceStatus)) status = 2;
        else if ("preAlarming".equals(deviceStatus)) status = 3;
        return status;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    /**
     * Precondition: relayStatus must already be set and non-null, since its characters are
     * iterated directly.
     */
    public void setRelayStatusList(){
        //按位解析relayStatus,非数字位记为0
        relayStatusList.clear();
        for (char c: relayStatus.toCharArray()) {
            // The list gets exactly one entry per character, so its size equals the string length.
            // Example: "10a1" yields [1, 0, 0, 1].
            if(Character.isDigit(c)) relayStatusList.add(Integer.parseInt(String.valueOf(c)));
            else relayStatusList.add(0);
        }
    }

    public List<Integer> getRelayStatusList() {
        return relayStatusList;
    }
}
