/*
 * Holds one colour entry read from a Gson JsonObject, keeping its counts, rank and creation date
 * as strings rather than numbers. fromJson is the only parser: it copies ten scalar keys when
 * present, prefixes the hex value with "#", then passes everything to the full constructor. Unlike
 * the other colour model it has no JSON writer, and its getColourTitle and getColourHexValue
 * getters return title and hex, the second already carrying the "#" when it came from fromJson.
 */
package com.melnovex.solidwalls.models;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;

public class ColourLover {

    public String id = null;
    public String title = null;
    public String userName = null;
    public String numViews = null;
    public String numVotes = null;
    public String numComments = null;
    public String numHearts = null;
    public String rank = null;
    public String dateCreated = null;
    public String hex = null;
    /**
     * The constructor and setRgb store the caller's list itself, not a copy, so later changes to
     * that list are seen here; the same holds for hsv.
     */
    public ArrayList<String> rgb = null;
    public ArrayList<String> hsv = null;
    public String description = null;
    public String url = null;

    public ColourLover() {

    }

    /**
     * Arguments follow the field order; counts such as numViews, and rank, are passed as strings,
     * in the form fromJson produces them.
     */
    public ColourLover(String id, String title, String userName, String numViews, String numVotes, String numComments, String numHearts, String rank, String dateCreated,
                       String hex, ArrayList<String> rgb, ArrayList<String> hsv, String description, String url) {
        this.id = id;
        this.title = title;
        this.userName = userName;
        this.numViews = numViews;
        this.numVotes = numVotes;
        this.numComments = numComments;
        this.numHearts = numHearts;
        this.rank = rank;
        this.dateCreated = dateCreated;
        this.hex = hex;
        this.rgb = rgb;
        this.hsv = hsv;
        this.description = description;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNumViews() {
        return numViews;
    }

    /**
     * Returns title; the setter for the same field is named setTitle.
     */
    public String getColourTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumVotes() {
        return numVotes;
    }

    public void setNumVotes(String numVotes) {
        this.numVotes = numVotes;
    }

    public void setNumViews(String numViews) {

        this.numViews = numViews;
    }

    public String getNumComments() {
        return numComments;
    }

    public void setNumComments(String numComments) {
        this.numComments = numComments;
    }

    public String getNumHearts() {
        return numHearts;
    }

    public void setNumHearts(String numHearts) {
        this.numHearts = numHearts;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Returns hex, which begins with "#" when set by fromJson but is kept unchanged when set
     * through setHex or the constructor.
     */
    public String getColourHexValue() {

        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }

    public ArrayList<String> getRgb() {
        return rgb;
    }

    public void setRgb(ArrayList<String> rgb) {
        this.rgb = rgb;
    }

    public ArrayList<String> getHsv() {
        return hsv;
    }

    public void setHsv(ArrayList<String> hsv) {
        this.hsv = hsv;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Each key is read only if present, so absent keys leave their field null. rgb, hsv,
     * description and url are never read from the JSON and always reach the constructor as null.
     * The instance created first is replaced by the constructed one, so this method does not
     * return null.
     */
    public static ColourLover fromJson(JsonObject colorJson) throws JSONException {
        ColourLover colour = new ColourLover();
        String id = null;
        String title = null;
        String userName = null;
        String numViews = null;
        String numVotes = null;
        String numComments = null;
        String numHearts = null;
        String rank = null;
        String dateCreated = null;
        String hex = null;
        ArrayList<String> rgb = null;
        ArrayList<String> hsv = null;
        String description = null;
        String url = null;

        // A numeric id 42 and a string id "42" both become "42".
        if (colorJson.has("id")) {
            id = String.valueOf(colorJson.get("id").getAsString());
        }
        if (colorJson.has("title")) {
            title = String.valueOf(colorJson.get("title").getAsString());
        }
        // The JSON key is lower-case "username" while the field is userName.
        if (colorJson.has("username")) {
            userName = String.valueOf(colorJson.get("username").getAsString());
        }
        if (colorJson.has("numViews")) {
            numViews = String.valueOf(colorJson.get("numViews").getAsString());
        }
        if (colorJson.has("numVotes")) {
            numVotes = String.valueOf(colorJson.get("numVotes").getAsString());
        }
        if (colorJson.has("numComments")) {
            numComments = String.valueOf(colorJson.get("numComments").getAsString());
        }
        if (colorJson.has("numHearts")) {
            numHearts = String.valueOf(colorJson.get("numHearts").getAsString());
        }
        if (colorJson.has("rank")) {
            rank = String.valueOf(colorJson.get("rank").getAsString());
        }
        if (colorJson.has("dateCreated")) {
            dateCreated = String.valueOf(colorJson.get("dateCreated").getAsString());
        }
        // The value gets a "#" prefix, so a hex of "FF8800" is stored as "#FF8800"; when the key
        // is missing, hex stays null rather than becoming "#".
        if (colorJson.has("hex")) {
            hex = "#" + colorJson.get("hex").getAsString();
        }

        colour = new ColourLover(id, title, userName, numViews, numVotes, numComments, numHearts, rank, dateCreated, hex, rgb, hsv, description, url);
        return colour;
    }

    /**
     * Prints only id, title and hex; the counts, rank, date and remaining fields are left out.
     */
    @Override
    public String toString() {
        return "Colour{" +
                "mId='" + id + '\'' +
                ", mTitle='" + title + '\'' +
                ", mHex='" + hex + '\'' +
                '}';
    }
}
