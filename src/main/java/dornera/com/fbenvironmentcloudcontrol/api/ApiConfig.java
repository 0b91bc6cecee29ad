package dornera.com.fbenvironmentcloudcontrol.api;

/**
 * Addresses of the cloud API. The base URL is a setting: the system property "cloud.base.url",
 * by default this machine.
 */
public class ApiConfig {

    public static final String BASE_URL = System.getProperty("cloud.base.url", "http://127.0.0.1:8080/");

    /**
     * Appended directly, so BASE_URL must end with "/".
     */
    public static final String GET_TOKEN_URL = BASE_URL + "app/user/login";
}
