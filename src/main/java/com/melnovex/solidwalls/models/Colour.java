/*
 * Holds a named colour as three strings and converts it to and from an org.json JSONObject. The
 * JSON keys differ from the field names: "title" fills colourTitle and "hex" fills colourHexValue,
 * and getJSONObject writes under the same keys so the two methods match.
 */
package com.melnovex.solidwalls.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Colour {

    public String id = null;
    public String colourTitle = null;
    public String colourHexValue = null;

    public Colour(){

    }

    public Colour(String id, String colourTitle, String colourHexValue) {
        this.id = id;
        this.colourTitle = colourTitle;
        this.colourHexValue = colourHexValue;
    }

    public String getId() {
        return id;
    }

    public String getColourTitle() {
        return colourTitle;
    }

    public String getColourHexValue() {
        return colourHexValue;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setColourTitle(String colourTitle) {
        this.colourTitle = colourTitle;
    }

    public void setColourHexValue(String colourHexValue) {
        this.colourHexValue = colourHexValue;
    }

    /**
     * Missing keys leave their field null, and the hex text is stored exactly as read, with no
     * prefix added. A JSONException during reading is caught and printed and the method returns
     * null, so the declared exception does not reach the caller.
     */
    public static Colour fromJson(JSONObject colorJson) throws JSONException {
        Colour colour = new Colour();
        try {
            String id = null;
            String title = null;
            String hexValue = null;

            if (colorJson.has("id")) {
                id = colorJson.getString("id");
            }
            if (colorJson.has("title")) {
                title = colorJson.getString("title");
            }
            if (colorJson.has("hex")) {
                hexValue = colorJson.getString("hex");
            }

            colour = new Colour(id, title, hexValue);

        } catch (JSONException e) {
            colour = null;
            e.printStackTrace();
        }
        return colour;
    }

    /**
     * Null fields are omitted from the result, since org.json removes a key that is put with a
     * null value.
     */
    public JSONObject getJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("title", colourTitle);
            obj.put("hex", colourHexValue);

        } catch (JSONException e) {
        }
        return obj;

    }

    @Override
    public String toString() {
        return "Colour{" +
                "mId='" + id + '\'' +
                ", mTitle='" + colourTitle + '\'' +
                ", mHex='" + colourHexValue + '\'' +
                '}';
    }
}
