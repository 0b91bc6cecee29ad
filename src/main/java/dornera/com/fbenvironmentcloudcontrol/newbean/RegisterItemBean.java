package dornera.com.fbenvironmentcloudcontrol.newbean;

import java.io.Serializable;

/**
 * One register's real-time value within a node. alarmLevel 1 and 4 are alarms, 2 and 3
 * pre-alarms; alarmColor is a hex colour without '#'.
 */
public class RegisterItemBean implements Serializable {

    private Integer registerId;
    /**
     * Display text, not a number.
     */
    private String data;
    private String unit;
    /**
     * 1 and 4 are alarms, 2 and 3 are pre-alarms.
     */
    private int alarmLevel;
    private String alarmInfo;
    /**
     * Add '#' before parsing it as a colour, for example "FF0000" becomes "#FF0000".
     */
    private String alarmColor;

    public Integer getRegisterId() {
        return registerId;
    }

    public String getData() {
        return data;
    }

    public String getUnit() {
        return unit;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public String getAlarmInfo() {
        return alarmInfo;
    }

    public String getAlarmColor() {
        return alarmColor;
    }
}
