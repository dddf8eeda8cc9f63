/*
 * One network of the hub's Wi-Fi scan, filled from its JSON entry.
 */
package com.sylarex.newthinker.been;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiElement {
    public String ssid;
    public String encrypt;
    public String percent;

    public void setData(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ssid = object.optString("ssid");
        encrypt = object.optString("encrypt");
        percent = object.optString("percent");
    }
}
