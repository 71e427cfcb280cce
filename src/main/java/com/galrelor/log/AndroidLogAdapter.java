/*
 * Adapts a LogStrategy to LogAdapter, accepting every priority and tag and handing each message
 * unchanged to the strategy.
 */
package com.galrelor.log;

public class AndroidLogAdapter implements LogAdapter {
    private LogStrategy mLogStrategy;

    public AndroidLogAdapter(){
        // With no argument it uses a strategy from PrettyFormatStrategy's builder with no builder
        // options set.
        mLogStrategy = PrettyFormatStrategy.newBuilder().build();
    }
    public AndroidLogAdapter(LogStrategy logStrategy){
        mLogStrategy = logStrategy;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        mLogStrategy.log(priority, tag, message);
    }
}
