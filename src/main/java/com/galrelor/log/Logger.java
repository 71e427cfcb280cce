/*
 * A static facade with one process-wide printer that hands each record to every registered adapter
 * for filtering and output. Records are built from a format and optional arguments, an optional
 * throwable, and the current tag.
 */
package com.galrelor.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static logging facade over a Printer that hands every record to each added LogAdapter. Usable
 * before any set-up: with no adapter a record simply goes nowhere. The tag set by tag() is kept
 * for all later records.
 */
public final class Logger {

    private static final Printer sPrinter = new LoggerPrinter();

    private Logger() {
    }

    public static void addAdapter(LogAdapter adapter) {
        sPrinter.addAdapter(adapter);
    }

    public static void tag(String tag) {
        sPrinter.tag(tag);
    }

    public static void d(Object object) {
        sPrinter.d(object);
    }

    public static void d(String format, Object... args) {
        sPrinter.d(format, args);
    }

    public static void i(String format, Object... args) {
        sPrinter.i(format, args);
    }

    public static void w(String format, Object... args) {
        sPrinter.w(format, args);
    }

    public static void w(Throwable t) {
        sPrinter.w(t, null);
    }

    public static void e(String format, Object... args) {
        sPrinter.e(format, args);
    }

    public static void e(Throwable t) {
        sPrinter.e(t, null);
    }

    public static void e(Throwable t, String format, Object... args) {
        sPrinter.e(t, format, args);
    }

    /**
     * A message is formatted only when arguments are given, so a lone "%" or "%s" is logged as
     * written. A null message is logged as "null", and a throwable adds its stack trace on the
     * following lines.
     */
    private static final class LoggerPrinter implements Printer {

        /**
         * A copy-on-write list lets adapters be added from any thread without locking. A record
         * being logged walks a snapshot, so a newly added adapter applies from the next record.
         */
        private final List<LogAdapter> mAdapters = new CopyOnWriteArrayList<>();
        /**
         * Volatile, so a tag set on one thread is seen by records logged on others. It stays null
         * until tag() is called.
         */
        private volatile String mTag;

        @Override
        public void addAdapter(LogAdapter logAdapter) {
            mAdapters.add(logAdapter);
        }

        @Override
        public void removeAdapter(LogAdapter logAdapter) {
            mAdapters.remove(logAdapter);
        }

        @Override
        public void clearAdapters() {
            mAdapters.clear();
        }

        @Override
        public void tag(String tag) {
            mTag = tag;
        }

        @Override
        public void log(int priority, Throwable t, String msg, String tag) {
            String message = msg;
            if (t != null) {
                // The stack trace is added before the null check. So a throwable with no message
                // logs just the trace, not "null" followed by the trace.
                message = message == null ? getStackTraceString(t) : message + "\n" + getStackTraceString(t);
            }
            if (message == null) {
                message = "null";
            }
            for (LogAdapter adapter : mAdapters) {
                if (adapter.isLoggable(priority, tag)) {
                    adapter.log(priority, tag, message);
                }
            }
        }

        @Override
        public void v(String format, Object... args) {
            log(Log.VERBOSE, null, format, args);
        }

        @Override
        public void d(String format, Object... args) {
            log(Log.DEBUG, null, format, args);
        }

        @Override
        public void d(Object object) {
            // No arguments follow, so the text is never formatted. An object whose text is "50%"
            // logs as "50%".
            log(Log.DEBUG, null, String.valueOf(object));
        }

        @Override
        public void i(String format, Object... args) {
            log(Log.INFO, null, format, args);
        }

        @Override
        public void w(String format, Object... args) {
            log(Log.WARN, null, format, args);
        }

        @Override
        public void w(Throwable t, String format, Object... args) {
            log(Log.WARN, t, format, args);
        }

        @Override
        public void e(String format, Object... args) {
            log(Log.ERROR, null, format, args);
        }

        @Override
        public void e(Throwable t, String format, Object... args) {
            log(Log.ERROR, t, format, args);
        }

        /**
         * A JSON object or array text is logged indented; anything else is logged as it is.
         */
        @Override
        public void json(Object object) {
            // A null object becomes "null", which starts with neither bracket and is logged
            // unchanged.
            String text = String.valueOf(object).trim();
            try {
                if (text.startsWith("{")) {
                    text = new JSONObject(text).toString(2);
                } else if (text.startsWith("[")) {
                    text = new JSONArray(text).toString(2);
                }
            } catch (JSONException e) {
                // Text that looks like JSON but fails to parse is reported as an error with the
                // exception, and the text itself is not logged.
                e(e, "Invalid Json");
                return;
            }
            d(text);
        }

        private void log(int priority, Throwable t, String format, Object... args) {
            // The tag is read when the record is made, so a later tag() call does not change
            // records already logged.
            log(priority, t, createMessage(format, args), mTag);
        }

        private static String createMessage(String format, Object... args) {
            if (format == null || args == null || args.length == 0) {
                return format;
            }
            // For example, ("%d items", 3) gives "3 items". Placeholders that don't match the
            // arguments make String.format throw to the logging caller.
            return String.format(format, args);
        }

        private static String getStackTraceString(Throwable t) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            // Flushing ensures everything printed has reached the StringWriter before its text is
            // read.
            pw.flush();
            return sw.toString();
        }
    }
}
