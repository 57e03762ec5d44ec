/*
 * Rx transformer that replaces each BaseResponse with its data via BaseResponseDataFunc. It routes
 * any error, including unsuccessful responses, through ErrorToResponseFunc so that it arrives as a
 * ResponeThrowable.
 */
package com.quarinor.aircleaner.common.http.client;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 只拿Data里面字段
 * @param <T>
 */
public class DataTransformer<T> implements ObservableTransformer {
    @Override
    public ObservableSource apply(Observable upstream) {
        return upstream
            .map(new BaseResponseDataFunc<T>())
            .onErrorResumeNext(new ErrorToResponseFunc<T>());
    }
}
