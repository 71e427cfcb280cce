/*
 * Checks that Logger keeps every line in log.txt in the app cache directory when three threads
 * write at once. Each thread logs 50 numbered lines, and after all threads are joined the file
 * must hold each of the 150 lines.
 */
package com.galrelor.log;

import com.galrelor.common.EJYXApplication;
import com.galrelor.test.SdkTestCase;
import com.galrelor.utils.FileUtil;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertTrue;

public class FileLogTest extends SdkTestCase {

    /** The SDK logs from the main, HTTP and timer threads at once; log.txt must stay whole. */
    @Test
    public void linesLoggedFromSeveralThreadsAllReachTheFile() throws Exception {
        Thread[] threads = new Thread[3];
        for (int t = 0; t < threads.length; t++) {
            final int n = t;
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 50; i++) {
                    Logger.i("thread %d line %d", n, i);
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            // Joining every thread first makes sure each Logger.i call has returned before the
            // file is read.
            thread.join();
        }
        String log = FileUtil.read(EJYXApplication.getAppCachePath() + File.separator + "log.txt");
        for (int t = 0; t < threads.length; t++) {
            for (int i = 0; i < 50; i++) {
                assertTrue(log.contains("thread " + t + " line " + i + "\n"));
            }
        }
    }
}
