package dornera.com.fbenvironmentcloudcontrol.bean;

/**
 * The answer to the trial login: a token and its expiry in epoch seconds.
 */
public class VisitorBean {

    private String token;
    private long expiration;

    public String getToken() {
        return token;
    }

    public long getExpiration() {
        return expiration;
    }
}
