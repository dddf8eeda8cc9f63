/*
 * Looks up one IR key code by numeric id in a SQLite file named by the caller, opening and closing
 * the database on every call. The helper's onCreate creates nothing, so the file must already
 * contain a code table.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Locale;

public class IrKeyCodeReader {
    private KeyCodeOpenHelper mHelper;

    IrKeyCodeReader(Context context, String dBName) {
        mHelper = new KeyCodeOpenHelper(context, dBName);
    }

    /**
     * Returns the code column of the first row whose id equals the formatted id, or null when none
     * matches; e.g. id 15 is bound as "15".
     */
    String getKeyCode(int id) {
        String retKeyCode = null;
        String idStr = String.format(Locale.ENGLISH, "%d", id);
        Log.e("getIRLibKeyCode", "getIRLibKeyCode: idStr = " + idStr);
        SQLiteDatabase db = mHelper.getReadableDatabase();
        final Cursor cursor = db.query("code", new String[]{"code"}, "id=?", new String[]{idStr}, null, null,
                null);
        while (cursor.moveToNext()) {
            retKeyCode = cursor.getString(cursor.getColumnIndex("code"));
            Log.e("getIRLibKeyCode", "result = " + retKeyCode);
            break;
        }
        cursor.close();
        db.close();
        return retKeyCode;
    }

    private class KeyCodeOpenHelper extends SQLiteOpenHelper {

        /**
         * The file name is taken as given and resolved in the app's database directory at version
         * 1.
         */
        KeyCodeOpenHelper(Context context, String dBName) {
            super(context, dBName, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
