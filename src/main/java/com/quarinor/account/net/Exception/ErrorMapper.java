/*
 * Replaces any stream error with a ResponeThrowable built by ExceptionHandle, so subscribers see
 * only the mapped error.
 */
package com.quarinor.account.net.Exception;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

class ErrorMapper<T> implements Function<Throwable, Observable<T>> {

    @Override
    public Observable<T> apply(Throwable throwable) throws Exception {
        return Observable.error(ExceptionHandle.handleException(throwable));
    }

}
