/*
 * Rx transformer that logs every response through BaseHandleFuc and converts any upstream or
 * logging error into a ResponeThrowable via ErrorToResponseFunc, so subscribers see only that
 * error type.
 */
package com.quarinor.aircleaner.common.http.client;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class BaseTransformer<T> implements ObservableTransformer {
    @Override
    public ObservableSource apply(Observable upstream) {
        return upstream
            .map(new BaseHandleFuc<T>())
            .onErrorResumeNext(new ErrorToResponseFunc<T>());
    }
}
