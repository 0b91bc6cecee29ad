package dornera.com.fbenvironmentcloudcontrol.transformer;

import dornera.com.fbenvironmentcloudcontrol.base.BaseHttpResult;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.exception.ErrorType;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request on the io thread, answers on the main thread, and turns the envelope into its
 * data on success or into an ApiException with the server's code and message.
 */
public class CommonTransformer<T> implements Observable.Transformer<BaseHttpResult<T>, T> {

    @Override
    public Observable<T> call(Observable<BaseHttpResult<T>> observable) {
        // subscribeOn puts the request on an io thread. observeOn comes last, so both data and
        // errors reach the subscriber on the main thread.
        return observable.subscribeOn(Schedulers.io())
                .flatMap(result -> {
                    // A success with null data still emits that null.
                    if (result.getCode() == ErrorType.SUCCESS) {
                        return Observable.just(result.getData());
                    }
                    // There is no cause because the failure comes from the server's code.
                    // CommonSubscriber keeps this code and message as they are.
                    ApiException ex = new ApiException(null, result.getCode());
                    ex.message = result.getMessage();
                    return Observable.error(ex);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
