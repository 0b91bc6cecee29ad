/*
 * Describes one camera attached to a device: its id, device address, position text, enabled flag
 * and two stream addresses. NEWVideoViewHolder uses cameraPostion as the player title and the two
 * addresses as sources. Unlike the other beans here, this one is not Serializable.
 */
package dornera.com.fbenvironmentcloudcontrol.newbean;

public class NEWDeviceCameraBean {
    private String cameraId;
    private Integer deviceAddr;
    private String cameraPostion;
    private Boolean enabled;
    /**
     * This is the main stream source when non-empty. httpUrl is then only a reserve, and is used
     * as the main source only when this one is empty.
     */
    private String rtmpUrl;
    private String httpUrl;

    public String getCameraId() {
        return this.cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public Integer getDeviceAddr() {
        return this.deviceAddr;
    }

    public void setDeviceAddr(Integer deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public String getCameraPostion() {
        return this.cameraPostion;
    }

    public void setCameraPostion(String cameraPostion) {
        this.cameraPostion = cameraPostion;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getRtmpUrl() {
        return this.rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String getHttpUrl() {
        return this.httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }
}
