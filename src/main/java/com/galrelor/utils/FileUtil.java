/*
 * Reads and writes text files whose content passes through Base64.encode on write and
 * Base64.decode on read, and adds a writability probe and a shallow delete. write checks canWrite
 * first. In append mode it reads and decodes the existing file, concatenates the new text and
 * rewrites the whole file, encoded again. Failures are logged rather than thrown, so callers only
 * see that nothing was written or that read returned null.
 */
package com.galrelor.utils;

import com.galrelor.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {

    public static void write(String path, String content) {
        write(path, content, false);
    }

    /**
     * Example: when the existing decoded text is "ab" and content is "cd" in append mode, the file
     * is overwritten with the encoding of "abcd", not given a second encoded block.
     */
    public static void write(String path, String content, boolean append) {
        File file = new File(path);
        // When the file cannot be written, the call returns without writing or logging.
        if (canWrite(file)) {
            FileOutputStream fos = null;

            try {
                String result;
                if (append) {
                    result = read(path);
                    // A missing or unreadable file reads as null, so append then writes content
                    // alone.
                    if (result == null) {
                        result = content;
                    } else {
                        result = result + content;
                    }
                } else {
                    result = content;
                }
                fos = new FileOutputStream(file);
                // getBytes uses the platform default charset, and the FileOutputStream replaces
                // any earlier file content.
                fos.write(Base64.encode(result.getBytes()).getBytes());
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the file is not readable or when reading or decoding fails.
     */
    public static String read(String path) {
        String result = null;
        File file = new File(path);
        if (file.canRead()) {
            BufferedReader br = null;
            try {
                FileInputStream fis = new FileInputStream(path);
                br = new BufferedReader(new InputStreamReader(fis));
                StringBuilder sb = new StringBuilder();
                String temp;
                while ((temp = br.readLine()) != null) {
                    // readLine drops line breaks, so all lines are joined into one string before
                    // decoding.
                    sb.append(temp);
                }
                result = Base64.decode(sb.toString());
            } catch (FileNotFoundException e) {
                Logger.d("%s: File not found", path);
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

    /**
     * An existing file is judged by canWrite alone. A missing file is probed by creating any
     * absent parent directories, creating the file and deleting it again; the created directories
     * remain. An IOException during the probe is logged and yields false.
     */
    public static boolean canWrite(File file) {
        boolean result = file.exists() && file.canWrite();
        try {
            if (!result && !file.exists()) {
                if (file.isDirectory()) {
                    result = file.mkdirs() && file.delete();
                } else {
                    File parentDir = file.getParentFile();
                    if (!parentDir.exists()) {
                        result = parentDir.mkdirs() && file.createNewFile() && file.delete();
                    } else {
                        result = file.createNewFile() && file.delete();
                    }
                }
            }
        } catch (IOException e) {
            Logger.d(e);
        }
        return result;
    }

    /**
     * 删除某个File，或删除文件夹的直接子项后再删除该文件夹
     */
    public static boolean delete(File file) {
        // If a child is a non-empty directory, its delete fails, so the final delete of the folder
        // also returns false. A null or nonexistent file returns false.
        if (file == null) {
            return false;
        }

        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            }
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    child.delete();
                }
            }
            return file.delete();
        }
        return false;
    }
}
