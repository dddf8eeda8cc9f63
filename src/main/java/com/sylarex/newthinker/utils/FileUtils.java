/*
 * Appends text lines to a file, first creating its directory and the file when absent. Failures at
 * each step are logged or printed and never reach the caller, so a failed write is silent apart
 * from the log.
 */
package com.sylarex.newthinker.utils;

import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;

public class FileUtils {

    private static void ensureFile(String dir, String fileName) {
        ensureDirectory(dir);
        try {
            File file = new File(dir + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void ensureDirectory(String dir) {
        try {
            File file = new File(dir);
            if (!file.exists()) {
                // mkdir creates only the last path level. If the parent is missing, createNewFile
                // in ensureFile fails and is caught, and the mkdirs branch in appendLine then
                // builds the full path.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    public static void appendLine(String line, String dir, String fileName) {
        ensureFile(dir, fileName);
        // The path is plain concatenation, so dir must end with a separator: "logs/" with "a.txt"
        // gives "logs/a.txt", but "logs" would give "logsa.txt". Each line is written followed by
        // CR LF.
        String filename = dir + fileName;
        line += "\r\n";
        try {
            File file = new File(filename);
            if (!file.exists()) {
                Log.d("FileUtils", "Create the file:" + filename);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // The "rwd" mode writes each content update to storage synchronously, and seeking to
            // the current length makes the write an append. getBytes uses the platform default
            // charset.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                raf.seek(file.length());
                raf.write(line.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            Log.e("FileUtils", "Error on write File:" + e);
        }
    }

}
