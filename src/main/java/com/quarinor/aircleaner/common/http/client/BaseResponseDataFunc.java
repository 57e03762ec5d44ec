/*
 * Map step for DataTransformer that logs the whole BaseResponse and emits only its data, turning
 * an unsuccessful response into an error that the stream carries instead.
 */
package com.quarinor.aircleaner.common.http.client;

import com.google.gson.Gson;
import com.quarinor.library.util.LogUtils;

import io.reactivex.functions.Function;

/**
 * 只查询出data 对象
 *
 * @param <T>
 */
class BaseResponseDataFunc<T> implements Function {

    public T extractData(BaseResponse<T> baseResponse) throws Exception {
        LogUtils.debug("BaseResponse",
            new Gson().toJson(baseResponse));
        if (!baseResponse.isSuccess()) {
            // ExceptionHandle.handleException splits this "error&msg" text to pick the server
            // code; for example, error 5 and msg x give "5&x".
            throw new RuntimeException(baseResponse.getError() + "&" + baseResponse.getMsg());
        }
        if (baseResponse.getData() != null) {
            return baseResponse.getData();
        } else return (T) "";
    }

    @Override
    public Object apply(Object o) throws Exception {
        return extractData((BaseResponse) o);
    }
}
