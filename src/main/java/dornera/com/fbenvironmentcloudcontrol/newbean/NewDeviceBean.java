/*
 * Serializable device holder whose server fields are read through getters. Only lat, lng, factors,
 * deviceStatus and termBeans have setters, so the client can replace those after the device is
 * loaded.
 */
package dornera.com.fbenvironmentcloudcontrol.newbean;

import java.io.Serializable;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.bean.TermBean;

/**
 * A device of the user's list with its settings and factors. deviceStatus and termBeans are
 * filled on the client: 0 offline, 1 online, 2 alarm, 3 pre-alarm.
 */
public class NewDeviceBean implements Serializable {

    /**
     * Boxed, so it may be null; unboxing it, or comparing it with ==, works on the Integer object.
     */
    private Integer deviceAddr;
    private String deviceName;
    private double lat;
    private double lng;
    private int savedatainterval;
    private int offlineinterval;
    private int alarmSwitch;
    /**
     * Boxed Byte and Boolean may be null when absent.
     */
    private Byte alarmRecord;
    private Boolean useMarkLocation;
    private boolean hasCamera;
    /**
     * Null when absent, until setFactors replaces it.
     */
    private List<FactorBean> factors;
    /**
     * A primitive, so it is 0, offline by the class comment's codes, until setDeviceStatus is
     * called.
     */
    private int deviceStatus;
    /**
     * Null until setTermBeans.
     */
    private List<TermBean> termBeans;

    public Integer getDeviceAddr() {
        return deviceAddr;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getSavedatainterval() {
        return savedatainterval;
    }

    public int getOfflineinterval() {
        return offlineinterval;
    }

    public int getAlarmSwitch() {
        return alarmSwitch;
    }

    public Byte getAlarmRecord() {
        return alarmRecord;
    }

    public Boolean getUseMarkLocation() {
        return useMarkLocation;
    }

    public boolean isHasCamera() {
        return hasCamera;
    }

    public List<FactorBean> getFactors() {
        return factors;
    }

    public void setFactors(List<FactorBean> factors) {
        this.factors = factors;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public List<TermBean> getTermBeans() {
        return termBeans;
    }

    public void setTermBeans(List<TermBean> termBeans) {
        this.termBeans = termBeans;
    }
}
