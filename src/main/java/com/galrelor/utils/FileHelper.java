package com.galrelor.utils;

import android.os.Environment;

import com.galrelor.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileHelper {

    /**
     * Reads the plain-text file fileName in the external storage root. The lines are joined
     * without line breaks. A file that is missing or cannot be read gives null.
     */
    public static String readSDFile(String fileName) {
        String result = null;
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (file.canRead()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String temp;
                while ((temp = br.readLine()) != null) {
                    sb.append(temp);
                }
                result = sb.toString();
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        Logger.w(e);
                    }
                }
            }
        }
        return result;
    }
}
