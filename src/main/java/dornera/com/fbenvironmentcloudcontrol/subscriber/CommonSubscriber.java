/*
 * Maps any Throwable from an RxJava stream to an ApiException with a localized message, then
 * passes it to the overridable onError(ApiException). By default that method only logs the code
 * and the message. onCompleted does nothing, and subclasses supply onNext.
 */
package dornera.com.fbenvironmentcloudcontrol.subscriber;

import android.content.Context;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.text.ParseException;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.exception.ErrorType;
import dornera.com.fbenvironmentcloudcontrol.util.LogUtils;
import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Subscriber of the API calls: every failure reaches onError(ApiException) with a readable
 * message.
 */
public abstract class CommonSubscriber<T> extends Subscriber<T> {
    /**
     * Used only to read the message strings.
     */
    private final Context context;

    public CommonSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ApiException ex;
        // An ApiException, such as one carrying a server code, keeps its code and message; only a
        // null message is filled in.
        if (e instanceof ApiException) {
            ex = (ApiException) e;
            if (ex.message == null) {
                ex.message = context.getString(R.string.error_unknown);
            }
        } else if (e instanceof HttpException) {
            // HttpException reports a non-2xx HTTP response from Retrofit.
            ex = new ApiException(e, ErrorType.HTTP_ERROR);
            ex.message = context.getString(R.string.error_http);
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            ex = new ApiException(e, ErrorType.PARSE_ERROR);
            ex.message = context.getString(R.string.error_parse);
        } else if (e instanceof IOException) {
            ex = new ApiException(e, ErrorType.NETWORK_ERROR);
            ex.message = context.getString(R.string.error_network);
        } else {
            ex = new ApiException(e, ErrorType.UNKNOWN);
            ex.message = context.getString(R.string.error_unknown);
        }
        // ex is typed ApiException, so this calls the overload below rather than this method
        // again.
        onError(ex);
    }

    /**
     * Only logs; subclasses override it to show the message or react to the code.
     */
    protected void onError(ApiException ex) {
        LogUtils.e(getClass(), ex.code + " " + ex.message);
    }
}
