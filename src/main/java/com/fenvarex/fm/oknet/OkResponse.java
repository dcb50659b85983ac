/*
 * Wraps one server reply, taken either from a Volley failure or from a response string, by parsing
 * its JSON for an integer resultCode and a desc message. Each constructor stores the parsed
 * object, code and message in fields that the getters read later. When resultCode can't be read
 * the code stays -1, so isSuccessed reports false. Codes other than the success and error values
 * raise a toast, and the typed constructor maps the reply into an entity with Gson only on
 * success.
 */
package com.fenvarex.fm.oknet;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenvarex.fm.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OkResponse<T> {

    /**
     * -1 matches neither OkErrorCode value, so a reply whose resultCode was never parsed counts as
     * neither success nor plain error.
     */
    private int mErrorCode = -1;

    private String mErrorMsg = "";

    private JSONObject mDataJsonObj;

    private T entity;

    private Context context;

    public OkResponse(Context context, VolleyError error) {
        try {
            this.context = context;

            NetworkResponse networkResponse = error.networkResponse;
            // Only a 400 reply has its body parsed; a missing network response or any other status
            // shows the generic network-error toast.
            if (networkResponse != null && networkResponse.statusCode == 400) {
                // The body bytes are decoded with the platform default charset.
                String jsonString = new String(networkResponse.data);

                mDataJsonObj = new JSONObject(jsonString);
                mErrorCode = mDataJsonObj.getInt("resultCode");
                mErrorMsg = mDataJsonObj.getString("desc");

                // Codes 0 and 1 are left for the caller to handle; any other code, for example 5,
                // gets the generic network-error toast here.
                if (mErrorCode != OkErrorCode.OK_SUCCESS && mErrorCode != OkErrorCode.OK_ERROR) {
                    Toast.makeText(this.context, R.string.net_error_fm, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.context, R.string.net_error_fm, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public OkResponse(Context context, String value) {
        this.context = context;
        try {
            mDataJsonObj = new JSONObject(value);
            mErrorCode = mDataJsonObj.getInt("resultCode");
            mErrorMsg = mDataJsonObj.getString("desc");

            // Unlike the failure constructor, this one shows the server's own desc text.
            if (mErrorCode != OkErrorCode.OK_SUCCESS && mErrorCode != OkErrorCode.OK_ERROR) {
                Toast.makeText(this.context, mErrorMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public OkResponse(Context context, String value, Class<T> entityClass) {
        this.context = context;
        try {
            mDataJsonObj = new JSONObject(value);
            mErrorCode = mDataJsonObj.getInt("resultCode");
            mErrorMsg = mDataJsonObj.getString("desc");

            // The whole reply text is mapped, so entityClass describes the top-level JSON object,
            // not a nested part of it.
            if (mErrorCode == OkErrorCode.OK_SUCCESS)
                entity = new Gson().fromJson(value, entityClass);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean isSuccessed() {
        return mErrorCode == OkErrorCode.OK_SUCCESS;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public JSONObject getDataJsonObj() {
        return mDataJsonObj;
    }

    /**
     * Returns the entity built by the typed constructor; when there is none (another constructor
     * was used, the code wasn't success, or parsing failed) it shows desc as a toast and returns
     * null.
     */
    public T getEntity() {
        if (this.entity!=null ){
            return entity;
        } else {
            Toast.makeText(this.context, this.mErrorMsg, Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
