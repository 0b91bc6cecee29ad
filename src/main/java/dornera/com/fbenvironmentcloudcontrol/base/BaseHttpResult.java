package dornera.com.fbenvironmentcloudcontrol.base;

/**
 * The envelope of every API answer: a code (1000 is success), a message and the data.
 */
public class BaseHttpResult<T> {
    /**
     * Gson fills these from the JSON. An absent code reads as 0, not as success.
     */
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
