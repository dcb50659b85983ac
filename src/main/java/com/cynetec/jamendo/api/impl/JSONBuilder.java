package com.cynetec.jamendo.api.impl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a model object from a JSON object. Keys are read as root + name.
 */
public abstract class JSONBuilder<T> {

    protected String root = "";

    public abstract T build(JSONObject jsonObject) throws JSONException;
}
