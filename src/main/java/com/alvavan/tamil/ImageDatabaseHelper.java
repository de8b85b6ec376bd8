/*
 * Keeps saved images in one SQLite table, RESTABLE, holding an auto-numbered id plus the image id,
 * its category id and a like value, all as text. The constructor opens a writable database at
 * once, so the table is created, or rebuilt on a version change, as soon as the helper is built.
 * Each method opens the database itself; getImagesByCategory returns an open cursor that the
 * caller must close.
 */
package com.alvavan.tamil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ImageDatabaseHelper extends SQLiteOpenHelper {
    private static String databaseName = "Respond5.db";
    private static int databaseVersion = 3;

    public ImageDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
        Log.d("Respond5.db", "Database Created!!");

        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE RESTABLE(ID INTEGER PRIMARY KEY AUTOINCREMENT, IMAGEID TEXT,CATID TEXT, LKEDLKE TEXT);");

        Log.d("Respond5.db", "Table Created!!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table without copying rows, so raising databaseVersion erases every saved
        // image.
        db.execSQL("DROP TABLE RESTABLE");

        onCreate(db);
    }

    public boolean isImageSaved(String imageId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM RESTABLE  WHERE IMAGEID = ?", new String[]{String.valueOf(imageId)});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return exists;
    }
    /**
     * Adds a row without checking for an existing one; isImageSaved can be tested first, and the
     * category query collapses duplicates with DISTINCT.
     */
    public void insertImage(String imageid,
                            String imagecat,
                            String isliked) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("IMAGEID", imageid);
        contentValues.put("CATID", imagecat);
        contentValues.put("LKEDLKE", isliked);

        sqLiteDatabase.insert("RESTABLE", null, contentValues);
        sqLiteDatabase.close();

    }
    public Cursor getImagesByCategory(String categoryId) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Log.d("CATID",categoryId);
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT DISTINCT IMAGEID FROM RESTABLE WHERE CATID= ? ORDER BY IMAGEID DESC", new String[]{categoryId});
        Log.d("IMAGEID",cursor.toString());
        return cursor;
    }

    public void deleteImage(String id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Log.d("IntegerValue2", "" + id);
        // Removes every row with this image id, in all categories.
        sqLiteDatabase.execSQL("DELETE FROM RESTABLE WHERE IMAGEID=?", new Object[]{id});
        Log.d("IntegerValue3", "" + id);

    }

}
