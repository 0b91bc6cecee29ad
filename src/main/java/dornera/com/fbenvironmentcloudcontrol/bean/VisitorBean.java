package dornera.com.fbenvironmentcloudcontrol.bean;

import dornera.com.fbenvironmentcloudcontrol.newbean.NewUserBean;

/**
 * The answer to the trial login: a token, its expiry in epoch seconds and the trial user.
 */
public class VisitorBean {

    private String token;
    /**
     * Seconds, not milliseconds. Multiply by 1000 before comparing with
     * System.currentTimeMillis().
     */
    private long expiration;
    private NewUserBean.UserBean user;

    public String getToken() {
        return token;
    }

    public long getExpiration() {
        return expiration;
    }

    public NewUserBean.UserBean getUser() {
        return user;
    }
}
