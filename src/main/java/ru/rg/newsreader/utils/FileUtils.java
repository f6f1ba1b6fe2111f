/*
 * Resolves a content Uri to a file path through MediaStore and writes text into files under
 * LOG_PATH on external storage. Both writers create the folder first and then write with a
 * FileWriter. They only log an IOException, so callers get no signal that a write failed.
 */
package ru.rg.newsreader.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();
    public static String LOG_PATH = "//";
    /**
     * Built once when the class loads, so assigning a new LOG_PATH later leaves LOG_FILE pointing
     * at the old folder.
     */
    public static String LOG_FILE = LOG_PATH + "log.txt";

    /**
     * Returns the DATA column of the first row for contentUri, or null when the query yields no
     * rows.
     */
    public static String getRealPathFromURI(ContentResolver contentResolver, Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = contentResolver.query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    public static void writeStringToLogFile(String fileContent, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), LOG_PATH);
        if (!folder.exists()) {
            folder.mkdir();
        }

        File logFile = new File(Environment.getExternalStorageDirectory(), LOG_PATH + fileName);
        // A FileWriter without append truncates the file, so each call replaces whatever fileName
        // held before.
        try (FileWriter out = new FileWriter(logFile)) {
            out.write(fileContent);
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public static void writeStringToLogFile(String fileContent, boolean append) {
        File folder = new File(Environment.getExternalStorageDirectory(), LOG_PATH);
        if (!folder.exists()) {
            folder.mkdir();
        }

        File logFile = new File(Environment.getExternalStorageDirectory(), LOG_FILE);
        try (FileWriter out = new FileWriter(logFile, append)) {
            // In append mode each entry gets a trailing newline so that calls form separate lines;
            // overwrite mode writes the text as given.
            out.write(append ? fileContent + "\n" : fileContent);
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
    }

}
