/*
 * Sends each log call to a FileLog; constructing one clears any existing file at the path.
 */
package com.galrelor.log;

public class FileStrategy implements LogStrategy {

    FileLog mFileLog;
    public FileStrategy(String path){
        mFileLog = new FileLog(path);
    }

    @Override
    public void log(int priority, String tag, String message) {
        mFileLog.write(priority, tag, message);
    }
}
