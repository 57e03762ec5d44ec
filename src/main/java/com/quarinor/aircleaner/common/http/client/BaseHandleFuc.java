/*
 * Logs each response as JSON under this class's simple name, then emits the same object unchanged;
 * the cast requires every item to be a BaseResponse.
 */
package com.quarinor.aircleaner.common.http.client;

import com.google.gson.Gson;
import com.quarinor.library.util.LogUtils;

import io.reactivex.functions.Function;

/**
 * 记录返回的 BaseResponse 内容，并原样向下传递
 */
public class BaseHandleFuc<T> implements Function<T, T> {

    @Override
    public T apply(T response) throws Exception {

        BaseResponse baseResponse = (BaseResponse) response;
        LogUtils.debug(BaseHandleFuc.class.getSimpleName(), new Gson().toJson(response));
        return response;
    }
}
