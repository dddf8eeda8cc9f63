/*
 * Reads remote-control lookup data from a prebuilt SQLite file through a private SQLiteOpenHelper.
 * Each query opens a readable database and runs one parameterised query filtered by device_id or
 * an id column. It copies the first or every matching row into a data object, then closes both
 * cursor and database, so no handles stay open between calls and calls can come in any order. When
 * nothing matches, single-row lookups return an object with default fields, or -1. Numeric columns
 * read as text are parsed with Integer.valueOf.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.sylarex.newthinker.been.FormatsTableData;
import com.sylarex.newthinker.been.IRLibBrandData;
import com.sylarex.newthinker.been.IntelligentMatchBeen;
import com.sylarex.newthinker.been.ModelTableData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IrLibDatabase {
    /**
     * Shared by every query; each call reopens the database through it and closes it again.
     */
    private IrLibOpenHelper mHelper;

    public IrLibDatabase(Context context) {
        mHelper = new IrLibOpenHelper(context);
    }

    /**
     * 根據類型id查詢品牌List
     *
     * @param deviceType 裝置类型id
     * @return 品牌名List
     */
    public List queryBrands(int deviceType) {
        List brandInfoList = new ArrayList();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        final Cursor cursor = db.query("brands", new String[]{"brandname", "ebrandname", "model_list"},
                "device_id=?",
                new String[]{String.valueOf(deviceType)}, null, null, null);
        while (cursor.moveToNext()) {
            IRLibBrandData brandData = new IRLibBrandData();
            brandData.brandName = cursor.getString(cursor.getColumnIndex("brandname"));
            // Commas are removed from the English name, e.g. "Sony,LG" becomes "SonyLG"; a null
            // ebrandname throws a NullPointerException here.
            brandData.brandEName = cursor.getString(cursor.getColumnIndex("ebrandname")).replace(",", "");
            brandData.modeList = cursor.getString(cursor.getColumnIndex("model_list"));
            brandInfoList.add(brandData);
        }
        cursor.close();
        // All values are already copied out of the cursor, so closing the database here leaves the
        // returned objects usable.
        db.close();
        return brandInfoList;
    }

    /**
     * 根據類型id查詢匹配資訊List
     *
     * @param deviceType 裝置类型id
     * @return 匹配資訊List
     */
    ArrayList queryFormats(int deviceType) {
        ArrayList formatList = new ArrayList();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "formats",
                new String[]{"fid", "matchs", "format_name", "format_string", "c3rv"},
                "device_id=?",
                new String[]{String.valueOf(deviceType)},
                null,
                null,
                null);
        while (cursor.moveToNext()) {
            String match = cursor.getString(cursor.getColumnIndex("matchs"));
            // Rows with a null or empty matchs value are skipped, so the list can be shorter than
            // the number of rows for the device.
            if (TextUtils.isEmpty(match)) {
                continue;
            }
            IntelligentMatchBeen intelligentMatchBeen = new IntelligentMatchBeen();
            intelligentMatchBeen.setMatch(match);
            // fid is read as an int and stored as text, e.g. 42 becomes "42".
            intelligentMatchBeen.setFid(cursor.getInt(cursor
                            .getColumnIndex("fid"))
                            + "");
            intelligentMatchBeen.setFormatName(cursor.getString(cursor.getColumnIndex("format_name")));
            intelligentMatchBeen.setFormatString(cursor.getString(cursor.getColumnIndex("format_string")));
            intelligentMatchBeen.setC3rv(cursor.getString(cursor.getColumnIndex("c3rv")));
            formatList.add(intelligentMatchBeen);
        }
        cursor.close();
        db.close();
        return formatList;
    }

    /**
     * 根據cid，還有device_id查詢對應紅外碼model的data
     *
     * @param cid        return 返回制定cid下的model
     * @param deviceType 制定device_id
     * @return 查詢到的ModelTableData
     */
    public ModelTableData queryModelByCode(String cid, int deviceType) {
        ModelTableData modelTableData = new ModelTableData();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // The column array holds a single comma-separated string; SQLiteDatabase.query joins array
        // entries into the SELECT list, so all three columns are still selected.
        Cursor cursor = db.query("model",
                new String[]{"m_format_id,m_keyfile,m_key_squency"}, "m_code=? and device_id=?",
                new String[]{cid, String.valueOf(deviceType)}, null, null, null);
        while (cursor.moveToNext()) {
            // Integer.valueOf throws NumberFormatException when a column is null or holds
            // non-numeric text.
            modelTableData.m_format_id = Integer.valueOf(cursor.getString(cursor.getColumnIndex("m_format_id")));
            modelTableData.m_key_sequence = Integer.valueOf(cursor.getString(cursor.getColumnIndex("m_key_squency")));
            modelTableData.m_keyfile = Integer.valueOf(cursor.getString(cursor.getColumnIndex("m_keyfile")));
            break;
        }
        cursor.close();
        db.close();
        // If no row matches, the returned object keeps its default field values.
        return modelTableData;
    }

    /**
     * 根據f_id, 還有device_id 查詢對應的FormatsTableData
     *
     * @param fid        制定的fid
     * @param deviceType 制定的device_id
     * @return 查詢到的FormatsTableData
     */
    public FormatsTableData queryFormatById(int fid, int deviceType) {
        FormatsTableData formatsTableData = new FormatsTableData();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "formats",
                new String[]{"format_string,c3rv"},
                "fid=? and device_id=?",
                new String[]{String.format(Locale.ENGLISH, "%d", fid), String.valueOf(deviceType)},
                null,
                null,
                null);
        while (cursor.moveToNext()) {
            formatsTableData.format_string = cursor.getString(cursor.getColumnIndex("format_string"));
            formatsTableData.crv3 = cursor.getString(cursor.getColumnIndex("c3rv"));
            break;
        }
        cursor.close();
        db.close();
        return formatsTableData;
    }

    /**
     * 根據format_id， 還有device_id 查詢對應的ModelTableData
     *
     * @param fid 制定的fid
     * @param deviceType 制定的device_id
     * @return 查詢到的ModelTableData
     */
    public ModelTableData queryModelByFormatId(String fid, int deviceType) {
        ModelTableData modelTableData = new ModelTableData();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        final Cursor cursor = db.query("model",
                new String[]{"m_keyfile,m_key_squency"}, "m_format_id=? and device_id=?",
                new String[]{fid, String.valueOf(deviceType)}, null, null, null);
        while (cursor.moveToNext()) {
            modelTableData.m_key_sequence = Integer.valueOf(cursor.getString(cursor.getColumnIndex("m_key_squency")));
            modelTableData.m_keyfile = Integer.valueOf(cursor.getString(cursor.getColumnIndex("m_keyfile")));
            break;
        }
        cursor.close();
        db.close();
        return modelTableData;
    }

    /**
     * Returns the id of the first p12 row with the given pid, or -1 when none exists.
     */
    int findP12IdByPid(int pid) {
        int id = -1;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        final Cursor cursor = db.query("p12", new String[]{"id"}, "pid=?", new String[]{String.format(Locale.ENGLISH, "%d", pid)}, null, null, null);
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
            break;
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * Same pid-to-id lookup against p38, returning -1 on no match.
     */
    int findP38IdByPid(int pid) {
        int id = -1;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        final Cursor cursor = db.query("p38", new String[]{"id"}, "pid=?", new String[]{String.format(Locale.ENGLISH, "%d", pid)}, null, null, null);
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
            break;
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * 根據keyfile，還有device_id查詢對應紅外碼model的data
     *
     * @param keyFileId  return 返回制定keyfile下的model
     * @param deviceType 制定device_id
     * @return 查詢到的ModelTableData
     */
    ModelTableData queryModelByKeyfile(int keyFileId, int deviceType) {
        ModelTableData modelTableData = new ModelTableData();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String code;
        // m_keyfile is matched as text. For any deviceType other than 1 the id is zero-padded to
        // three digits, e.g. 7 becomes "007" while 1234 stays "1234". For deviceType 1 it is used
        // unpadded, "7".
        if (deviceType != 1) {
            code = String.format(Locale.ENGLISH, "%03d", keyFileId);
        } else {
            code = String.format(Locale.ENGLISH, "%d", keyFileId);
        }
        final Cursor cursor = db.query("model",
                new String[]{"m_format_id,m_key_squency"}, "m_keyfile=? and device_id=?",
                new String[]{code, String.valueOf(deviceType)}, null, null, null);
        // Reads only the first row; on no match the object keeps its defaults and a log line is
        // written.
        if (cursor.moveToNext()) {
            modelTableData.m_key_sequence = Integer.valueOf(cursor.getString(cursor.getColumnIndex("m_key_squency")));
            modelTableData.m_format_id = Integer.valueOf(cursor.getString(cursor.getColumnIndex("m_format_id")));
        } else {
            // The log always shows the three-digit form, even for deviceType 1.
            Log.e("dbManager", "nothing+++++++++++" + String.format(Locale.ENGLISH, "%03d", keyFileId));
        }
        cursor.close();
        db.close();
        return modelTableData;
    }

    /**
     * Same pid-to-id lookup against p64, returning -1 on no match.
     */
    int findP64IdByPid(int pid) {
        int idCode = -1;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        final Cursor cursor = db.query("p64", new String[]{"id"}, "pid=?", new String[]{String.format(Locale.ENGLISH, "%d", pid)}, null, null, null);
        while (cursor.moveToNext()) {
            idCode = cursor.getInt(cursor.getColumnIndex("id"));
            break;
        }
        cursor.close();
        db.close();
        return idCode;
    }

    /**
     * Reverse direction: maps an id to its pid in p3000, or -1 when missing.
     */
    int findP3000Pid(int id) {
        int pIdCode = -1;// pid
        SQLiteDatabase db = mHelper.getReadableDatabase();
        final Cursor cursor = db.query("p3000", new String[]{"pid"}, "id=?", new String[]{String.format(Locale.ENGLISH, "%d", id)}, null, null, null);
        while (cursor.moveToNext()) {
            pIdCode = cursor.getInt(cursor.getColumnIndex("pid"));
            break;
        }
        cursor.close();
        db.close();
        return pIdCode;
    }

    /**
     * Same id-to-pid lookup as findP3000Pid, against p15000.
     */
    int findP15000Pid(int id) {
        int pIdCode = -1;// pid
        SQLiteDatabase db = mHelper.getReadableDatabase();
        final Cursor cursor = db.query("p15000", new String[]{"pid"}, "id=?", new String[]{String.format(Locale.ENGLISH, "%d", id)}, null, null, null);
        while (cursor.moveToNext()) {
            pIdCode = cursor.getInt(cursor.getColumnIndex("pid"));
            break;
        }
        cursor.close();
        db.close();
        return pIdCode;
    }

    /**
     * Opens the fixed file name in the app's database directory at schema version 1.
     */
    private class IrLibOpenHelper extends SQLiteOpenHelper {

        IrLibOpenHelper(Context context) {
            super(context, "irlib_20190828v12.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Delegates to onCreate, which does nothing, so the existing file is left unchanged.
            onCreate(db);
        }
    }
}
