package com.galrelor.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Frames each record in a box headed by the calling thread and the method that logged it, then
 * hands it to the wrapped strategy, LogcatStrategy unless the builder names another. A record that
 * would pass the size of one logcat entry is handed on in several framed parts.
 */
public class PrettyFormatStrategy implements LogStrategy {

    /**
     * Logcat keeps about 4000 bytes of one entry, tag included; a part never passes this many
     * bytes in UTF-8.
     */
    private static final int MAX_BYTES = 3900;
    /**
     * A longer message line is cut, so one line always fits into a part beside the frame.
     */
    private static final int MAX_LINE_BYTES = 2000;

    private static final char TOP_LEFT_CORNER = '┌';
    private static final char BOTTOM_LEFT_CORNER = '└';
    private static final char MIDDLE_CORNER = '├';
    private static final char HORIZONTAL_LINE = '│';
    private static final String DOUBLE_DIVIDER = "────────────────────────────────────────────────────────";
    private static final String SINGLE_DIVIDER = "┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    private static final String TOP_BORDER = TOP_LEFT_CORNER + DOUBLE_DIVIDER;
    private static final String BOTTOM_BORDER = BOTTOM_LEFT_CORNER + DOUBLE_DIVIDER;
    private static final String MIDDLE_BORDER = MIDDLE_CORNER + SINGLE_DIVIDER;

    private static final String LOG_PACKAGE = PrettyFormatStrategy.class.getName()
            .substring(0, PrettyFormatStrategy.class.getName().lastIndexOf('.') + 1);

    private final LogStrategy mLogStrategy;

    private PrettyFormatStrategy(Builder builder) {
        mLogStrategy = builder.mLogStrategy;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String tag, String message) {
        StringBuilder header = new StringBuilder();
        header.append(TOP_BORDER).append('\n');
        header.append(HORIZONTAL_LINE).append(" Thread: ").append(Thread.currentThread().getName()).append('\n');
        String caller = getCaller();
        if (caller != null) {
            header.append(MIDDLE_BORDER).append('\n');
            header.append(HORIZONTAL_LINE).append(' ').append(caller).append('\n');
        }
        header.append(MIDDLE_BORDER).append('\n');

        StringBuilder part = header;
        int partBytes = utf8Length(part) + utf8Length(BOTTOM_BORDER);
        boolean partHasLine = false;
        for (String line : String.valueOf(message).split("\n", -1)) {
            for (String piece : split(line, MAX_LINE_BYTES)) {
                String framed = HORIZONTAL_LINE + " " + piece + "\n";
                int framedBytes = utf8Length(framed);
                if (partHasLine && partBytes + framedBytes > MAX_BYTES) {
                    mLogStrategy.log(priority, tag, part.append(BOTTOM_BORDER).toString());
                    part = new StringBuilder().append(TOP_BORDER).append('\n');
                    partBytes = utf8Length(part) + utf8Length(BOTTOM_BORDER);
                }
                part.append(framed);
                partBytes += framedBytes;
                partHasLine = true;
            }
        }
        mLogStrategy.log(priority, tag, part.append(BOTTOM_BORDER).toString());
    }

    /**
     * The first stack frame outside this package, that is, the code that called Logger.
     */
    private static String getCaller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement element : trace) {
            String className = element.getClassName();
            if (!className.startsWith(LOG_PACKAGE)) {
                return className + "." + element.getMethodName()
                        + " (" + element.getFileName() + ":" + element.getLineNumber() + ")";
            }
        }
        return null;
    }

    /**
     * Cuts text into pieces of at most maxBytes bytes in UTF-8, never inside a surrogate pair. An
     * empty text gives one empty piece.
     */
    private static List<String> split(String text, int maxBytes) {
        List<String> pieces = new ArrayList<>();
        int start = 0;
        int bytes = 0;
        int i = 0;
        while (i < text.length()) {
            int charCount = charCount(text, i);
            int charBytes = charBytes(text, i);
            if (bytes + charBytes > maxBytes && i > start) {
                pieces.add(text.substring(start, i));
                start = i;
                bytes = 0;
            }
            bytes += charBytes;
            i += charCount;
        }
        pieces.add(text.substring(start));
        return pieces;
    }

    private static int utf8Length(CharSequence text) {
        int bytes = 0;
        for (int i = 0; i < text.length(); i += charCount(text, i)) {
            bytes += charBytes(text, i);
        }
        return bytes;
    }

    private static int charCount(CharSequence text, int index) {
        return isSurrogatePair(text, index) ? 2 : 1;
    }

    private static int charBytes(CharSequence text, int index) {
        char c = text.charAt(index);
        if (c < 0x80) {
            return 1;
        } else if (c < 0x800) {
            return 2;
        } else if (isSurrogatePair(text, index)) {
            return 4;
        }
        return 3;
    }

    private static boolean isSurrogatePair(CharSequence text, int index) {
        return Character.isHighSurrogate(text.charAt(index)) && index + 1 < text.length()
                && Character.isLowSurrogate(text.charAt(index + 1));
    }

    public static class Builder {
        private LogStrategy mLogStrategy;

        private Builder() {
        }

        public Builder logStrategy(LogStrategy logStrategy) {
            mLogStrategy = logStrategy;
            return this;
        }

        public PrettyFormatStrategy build() {
            if (mLogStrategy == null) {
                mLogStrategy = new LogcatStrategy();
            }
            return new PrettyFormatStrategy(this);
        }
    }
}
