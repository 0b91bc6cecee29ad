/*
 * Pairs a password string with a platform address string; both start null and are read and written
 * through plain accessors with no checks.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

public class PassWordBean {
    private String passWord;
    private String platformAddress;

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getPlatformAddress() {
        return platformAddress;
    }

    public void setPlatformAddress(String platformAddress) {
        this.platformAddress = platformAddress;
    }
}
