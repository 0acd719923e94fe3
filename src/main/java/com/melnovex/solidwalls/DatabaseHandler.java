package com.melnovex.solidwalls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnovex.solidwalls.models.CastImage;
import com.melnovex.solidwalls.models.Colour;

import java.util.ArrayList;

/**
 * Keeps the favourite colours and the favourite cast images. A favourite is matched on its title
 * and hex (colours) or its name and url (cast images), as the screens match them. Each call opens
 * the database and closes it again.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "favourites.db";
    private static final String TABLE_COLOURS = "colours";
    private static final String TABLE_CAST_IMAGES = "cast_images";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_COLOURS
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, hex TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CAST_IMAGES
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, photographer TEXT,"
                + " gplus TEXT, location TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLOURS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAST_IMAGES);
        onCreate(db);
    }

    public void addColour(Colour colour) {
        ContentValues values = new ContentValues();
        values.put("title", colour.getColourTitle());
        values.put("hex", colour.getColourHexValue());
        getWritableDatabase().insert(TABLE_COLOURS, null, values);
        close();
    }

    /** Removes one row with the colour's title and hex. */
    public void deleteColour(Colour colour) {
        deleteOne(TABLE_COLOURS, "title", colour.getColourTitle(), "hex", colour.getColourHexValue());
    }

    /** The favourite colours in the order they were added; each id is its row id. */
    public ArrayList<Object> getAllColours() {
        ArrayList<Object> colours = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_COLOURS,
                new String[]{"id", "title", "hex"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            colours.add(new Colour(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        close();
        return colours;
    }

    public void addCastImage(CastImage castImage) {
        ContentValues values = new ContentValues();
        values.put("name", castImage.getName());
        values.put("url", castImage.getUrl());
        values.put("photographer", castImage.getPhotographer());
        values.put("gplus", castImage.getGplus());
        values.put("location", castImage.getLocation());
        getWritableDatabase().insert(TABLE_CAST_IMAGES, null, values);
        close();
    }

    /** Removes one row with the image's name and url. */
    public void deleteCastImage(CastImage castImage) {
        deleteOne(TABLE_CAST_IMAGES, "name", castImage.getName(), "url", castImage.getUrl());
    }

    /** The favourite cast images in the order they were added; each id is its row id. */
    public ArrayList<Object> getAllCastImages() {
        ArrayList<Object> castImages = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_CAST_IMAGES,
                new String[]{"id", "name", "url", "photographer", "gplus", "location"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            castImages.add(new CastImage(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5)));
        }
        cursor.close();
        close();
        return castImages;
    }

    /** Deletes the first row whose two columns hold the two values (a null matches a null). */
    private void deleteOne(String table, String column1, String value1, String column2, String value2) {
        getWritableDatabase().execSQL("DELETE FROM " + table + " WHERE id = (SELECT id FROM " + table
                        + " WHERE " + column1 + " IS ? AND " + column2 + " IS ? ORDER BY id LIMIT 1)",
                new Object[]{value1, value2});
        close();
    }
}
