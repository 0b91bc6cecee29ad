package dornera.com.fbenvironmentcloudcontrol.newbean;

/**
 * A relay of a device; relayNo counts from 1. openStatus (1 open) is refreshed from the
 * device's real-time relayStatus.
 */
public class NewRelayBean {

    /**
     * Boxed. Compare with equals, not ==.
     */
    private Integer deviceAddr;
    private int relayNo;
    private String relayName;
    /**
     * May be null, so check it before unboxing.
     */
    private Boolean enabled;
    /**
     * Only 1 means open. It starts at 0 until refreshed from relayStatus.
     */
    private int openStatus;

    public Integer getDeviceAddr() {
        return deviceAddr;
    }

    public int getRelayNo() {
        return relayNo;
    }

    public String getRelayName() {
        return relayName;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }
}
