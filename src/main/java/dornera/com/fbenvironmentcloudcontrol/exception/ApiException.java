/*
 * Unchecked exception that pairs a wrapped cause with a numeric error code.
 */
package dornera.com.fbenvironmentcloudcontrol.exception;

public class ApiException extends RuntimeException {
    public int code;
    /**
     * The constructor does not set this field.
     */
    public String message;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
