package dornera.com.fbenvironmentcloudcontrol.newbean;

/**
 * The answer to a login: the token, its expiry in epoch seconds and the user.
 */
public class NewUserBean {

    private String token;
    /**
     * Seconds. Multiply by 1000 for milliseconds.
     */
    private long expiration;
    private UserBean user;

    public String getToken() {
        return token;
    }

    public long getExpiration() {
        return expiration;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Static, so Gson can build it without an enclosing NewUserBean. VisitorBean uses the same
     * type.
     */
    public static class UserBean {

        private String loginName;

        public String getLoginName() {
            return loginName;
        }
    }
}
