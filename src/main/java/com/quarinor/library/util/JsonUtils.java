/*
 * Converts an object to JSON with a new Gson on each call; a type is needed to keep the declared
 * element types of generic objects such as lists.
 */
package com.quarinor.library.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Object to JSON through Gson; a null type uses the object's own class.
 */
public class JsonUtils {

    public static String toJson(Object object, Type type) {
        Gson gson = new Gson();
        return type == null ? gson.toJson(object) : gson.toJson(object, type);
    }
}
