/*
 * Appends timestamped, level-tagged lines to one file, deleting any existing file at construction
 * so each instance starts empty. write builds the line from the current time, a level letter, the
 * tag and the message, then appends it through FileUtil; it is synchronized, so writes through the
 * same instance run one at a time.
 */
package com.galrelor.log;

import android.util.Log;
import android.util.SparseArray;

import com.galrelor.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLog {
    private String mPath;
    /**
     * Maps Android log priorities to one-letter names; a priority not listed yields null, which
     * then prints as "null".
     */
    private static SparseArray<String> sLogLevels = new SparseArray<>();
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    static {
        sLogLevels.put(Log.VERBOSE, "V");
        sLogLevels.put(Log.DEBUG, "D");
        sLogLevels.put(Log.INFO, "I");
        sLogLevels.put(Log.WARN, "W");
        sLogLevels.put(Log.ERROR, "E");
    }

    public FileLog(String path){
        mPath = path;
        File file = new File(mPath);
        if(file.exists()){
            file.delete();
        }
    }

    public synchronized void write(int logLevel, String tag, String msg){
        String formatStr = "%s %s/%s: %s\n";
        String time = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
        String logLevelName = sLogLevels.get(logLevel);
        // For Log.WARN, tag "Net" and msg "timeout", the line reads "<time> W/Net: timeout"
        // followed by a newline.
        String content = String.format(formatStr, time, logLevelName, tag, msg);

        FileUtil.write(mPath, content, true);
    }
}
