/*
 * Defines a logger front end: adapters can be added, removed or cleared, a tag can be set, and
 * level methods take format strings with arguments, with variants for throwables, plain objects
 * and JSON.
 */
package com.galrelor.log;

public interface Printer {
    void addAdapter(LogAdapter logAdapter);

    void removeAdapter(LogAdapter logAdapter);

    void clearAdapters();

    void tag(String tag);

    void log(int priority, Throwable t, String msg, String tag);

    void v(String format, Object... args);

    void d(String format, Object... args);

    void d(Object object);

    void i(String format, Object... args);

    void w(String format, Object... args);

    void w(Throwable t, String format, Object... args);

    void e(String format, Object... args);

    void e(Throwable t, String format, Object... args);

    void json(Object object);
}
