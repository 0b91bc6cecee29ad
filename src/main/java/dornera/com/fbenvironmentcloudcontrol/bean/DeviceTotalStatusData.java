/*
 * Holds device counts by status (offline, alarm, online, total); the two alarm count fields are
 * reconciled when getAlarmming is read.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

/**
 * @description：统计接口返回数据
 */

public class DeviceTotalStatusData {

    private int offline;
    private int alarmming;
    private int alarming;
    private int online;
    private int total;

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    /**
     * Reading has a side effect: with alarmming=2 and alarming=5 it stores 5 into alarmming and
     * returns 5, and that 5 stays even if alarming is later set lower.
     */
    public int getAlarmming() {
        // keeps the larger of the two alarm counts
        if (alarming >= alarmming) {
            alarmming = alarming;
        }
        return alarmming;
    }

    public void setAlarmming(int alarmming) {
        this.alarmming = alarmming;
    }

    public int getAlarming() {
        return alarming;
    }

    public void setAlarming(int alarming) {
        this.alarming = alarming;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
