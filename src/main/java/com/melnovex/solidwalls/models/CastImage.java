/*
 * Holds one image record of six optional strings (id, name, url, photographer, gplus, location)
 * and converts it to and from an org.json JSONObject under those same key names. fromJson builds a
 * fresh instance from whichever keys are present, and getJSONObject writes the fields back, so an
 * object written out and read back keeps its non-null values. Every field starts as null and stays
 * null until a constructor, setter or parsed key fills it.
 */
package com.melnovex.solidwalls.models;

import org.json.JSONException;
import org.json.JSONObject;

public class CastImage {

    /**
     * Public, unlike the other fields, so callers can change id directly as well as through setId.
     */
    public String id = null;
    private String name = null;
    private String url = null;
    private String photographer = null;
    private String gplus = null;
    private String location = null;

    public CastImage() {

    }

    public CastImage(String id, String name, String url, String photographer, String gplus, String location) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.photographer = photographer;
        this.gplus = gplus;
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPhotographer() {
        return photographer;
    }

    public String getGplus() {
        return gplus;
    }

    public String getLocation() {
        return location;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPhotographer(String photographer) {
        this.photographer = photographer;
    }

    public void setGplus(String gplus) {
        this.gplus = gplus;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Each key is read only when present, so a missing key leaves that field null rather than
     * failing. A JSONException from any getString is caught here, printed, and turned into a null
     * return, so callers must check for null instead of relying on the declared exception.
     */
    public static CastImage fromJson(JSONObject castImageJson) throws JSONException {
        CastImage castImage = new CastImage();
        try {
            String id = null;
            String name = null;
            String url = null;
            String photographer = null;
            String gplus = null;
            String location = null;

            if (castImageJson.has("id")) {
                id = castImageJson.getString("id");
            }
            if (castImageJson.has("name")) {
                name = castImageJson.getString("name");
            }
            if (castImageJson.has("url")) {
                url = castImageJson.getString("url");
            }
            if (castImageJson.has("photographer")) {
                photographer = castImageJson.getString("photographer");
            }
            if (castImageJson.has("gplus")) {
                gplus = castImageJson.getString("gplus");
            }
            if (castImageJson.has("location")) {
                location = castImageJson.getString("location");
            }

            castImage = new CastImage(id, name, url, photographer, gplus, location);

        } catch (JSONException e) {
            castImage = null;
            e.printStackTrace();
        }
        return castImage;
    }

    /**
     * org.json drops a key whose value is null, so fields that are still null are left out of the
     * result, and fromJson later reads those missing keys back as null.
     */
    public JSONObject getJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("name", name);
            obj.put("url", url);
            obj.put("photographer", photographer);
            obj.put("gplus", gplus);
            obj.put("location", location);

        } catch (JSONException e) {
        }
        return obj;

    }

    /**
     * Shows only id, name and url; photographer, gplus and location are not printed.
     */
    @Override
    public String toString() {
        return "Colour{" +
                "mId='" + id + '\'' +
                ", mName='" + name + '\'' +
                ", mUrl='" + url + '\'' +
                '}';
    }
}
