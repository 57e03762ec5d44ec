/*
 * Logs each item through LogResponseFunction, then turns any error, including one thrown while
 * logging, into a ResponeThrowable via ErrorMapper.
 */
package com.quarinor.account.net.Exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class ErrorTransformer<T> implements ObservableTransformer {

    @Override
    public ObservableSource apply(Observable upstream) {
        return upstream.map(new LogResponseFunction<T>()).onErrorResumeNext(new ErrorMapper<T>());
    }
}
