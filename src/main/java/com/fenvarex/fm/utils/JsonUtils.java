/*
 * Parses JSON into the type carried by a TypeToken, using a new Gson per call. It logs and returns
 * null when Gson throws JsonParseException or a subclass such as JsonSyntaxException.
 */
package com.fenvarex.fm.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Gson helpers. Null, empty or malformed JSON gives null.
 */
public class JsonUtils {

    public static <T> T fromJson(String json, TypeToken<T> token) {
        try {
            return new Gson().fromJson(json, token.getType());
        } catch (JsonParseException e) {
            KLog.e("fromJson " + e);
            return null;
        }
    }
}
