/*
 * Error-resume function for onErrorResumeNext: maps the incoming Throwable through
 * ExceptionHandle.handleException and returns an Observable that fails at once with the result, so
 * the stream still ends in onError.
 */
package com.quarinor.aircleaner.common.http.client;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 异常处理
 */
class ErrorToResponseFunc<T> implements Function {

    public Observable<T> handleError(Throwable throwable) throws Exception {

        return Observable.error(ExceptionHandle.
            handleException(throwable));
    }

    @Override
    public Object apply(Object o) throws Exception {
        return handleError((Throwable) o);
    }
}
