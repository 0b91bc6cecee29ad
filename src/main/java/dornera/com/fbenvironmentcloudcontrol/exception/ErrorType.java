/*
 * Error codes declared as interface fields, so each is implicitly a static final int. General
 * results run from 1000 to 1007, real-data states are at 1010 and 1020, and token and login-sign
 * failures are at 2000 and 4000.
 */
package dornera.com.fbenvironmentcloudcontrol.exception;

/**
 * Error codes.
 */
public interface ErrorType {
    public int UNKNOWN = 0;
    public int SUCCESS = 1000;
    public int HTTP_ERROR = 1001;
    public int PARAMS_ERROR = 1002;
    public int API_ERROR = 1003;
    public int PERMISSION_ERROR = 1004;
    public int PARSE_ERROR = 1005;
    public int EMPTY_BEAN = 1006;
    public int NETWORK_ERROR = 1007;
    public int REAL_DATA_WAITING=1010;
    public int REAL_DATA_TIME_OUT=1020;
    public int NETWORK_LOGIN_SIGN_CODE =4000;
    public int TOKEN_FAILURE = 2000;
}
