// Stand-in for the Umeng push SDK's UMessage, which no registry serves.
// Reads the pushed message's fields from its JSON: title, text, ticker, custom (a string; an object
// there is kept as its JSON text) and builder_id.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public int builder_id;

    public UMessage(JSONObject json) {
        title = json.optString("title");
        text = json.optString("text");
        ticker = json.optString("ticker");
        custom = json.optString("custom");
        builder_id = json.optInt("builder_id");
    }
}
