package com.galrelor.utils;

import android.graphics.Bitmap;

import com.galrelor.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Writes the bitmap to path as a JPEG, replacing any file there, and returns that File. If
     * the write fails the error is logged and the File is returned as it is.
     */
    public static File bitmap2File(Bitmap bitmap, String path) {
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            Logger.e(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.w(e);
                }
            }
        }
        return file;
    }
}
