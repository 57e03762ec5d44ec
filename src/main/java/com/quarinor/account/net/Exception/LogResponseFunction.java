/*
 * Logs each item as Gson JSON under the tag "BaseHandleFuc" and returns it unchanged, for use as a
 * map step.
 */
package com.quarinor.account.net.Exception;

import com.google.gson.Gson;
import com.quarinor.library.util.LogUtils;

import io.reactivex.functions.Function;

public class LogResponseFunction<T> implements Function<T, T> {

    @Override
    public T apply(T response) throws Exception {
        LogUtils.d("BaseHandleFuc", new Gson().toJson(response));
        return response;
    }

}
