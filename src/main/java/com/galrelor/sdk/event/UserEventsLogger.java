/*
 * Forwards named game events to the FusionSdk singleton. logEvent matches the name against the
 * Event constants, reads the Param keys that event needs from the Bundle and calls the matching
 * FusionSdk method. When debug is on, it logs the event first. The one shared instance comes from
 * getInstance, and setDebug on it affects every later call.
 */
package com.galrelor.sdk.event;

import android.os.Bundle;

import com.galrelor.log.Logger;
import com.galrelor.sdk.FusionSdk;

public class UserEventsLogger {

    /**
     * Event names that logEvent forwards; any other name is rejected.
     */
    public interface Event {
        String START_LEVEL = "start_level";
        String ACHIEVE_LEVEL = "achieve_level";
        String START_TUTORIAL = "start_tutorial";
        String COMPLETE_TUTORIAL = "complete_tutorial";
        String UNLOCK_ACHIEVEMENT = "unlock_achievement";
    }

    public interface Param {
        String LEVEL = "level";
        String TUTORIAL_ID = "tutorial_id";
        String DESCRIPTION = "description";
        String SUCCESS = "success";
        String ACHIEVEMENT_ID = "achievement_id";
    }

    private boolean isDebug;

    /**
     * The JVM initializes Holder on the first getInstance call, so the instance is built lazily
     * and only once.
     */
    private static class Holder {
        private static final UserEventsLogger INSTANCE = new UserEventsLogger();
    }

    public static UserEventsLogger getInstance() {
        return Holder.INSTANCE;
    }

    private UserEventsLogger() {
    }

    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    public void logEvent(String eventName, Bundle params) {
        // A null Bundle is logged as an error and the event is dropped before anything is
        // forwarded.
        if (params == null) {
            Logger.e("params == null");
            return;
        }
        String msg = String.format("[%s]: %s", eventName, params.toString());

        if (isDebug) {
            Logger.i(msg);
        }

        switch (eventName) {
            case Event.START_LEVEL:
                FusionSdk.getInstance().onStartLevel(params.getString(Param.LEVEL));
                break;
            case Event.ACHIEVE_LEVEL:
                FusionSdk.getInstance().onAchieveLevel(params.getString(Param.LEVEL));
                break;
            case Event.START_TUTORIAL:
                // A missing description becomes an empty string, while a missing tutorial id
                // reaches FusionSdk as null from Bundle.getString.
                FusionSdk.getInstance().onStartTutorial(params.getString(Param.TUTORIAL_ID), params.getString(Param.DESCRIPTION, ""));
                break;
            case Event.COMPLETE_TUTORIAL:
                // success defaults to true when the Bundle has no such key.
                FusionSdk.getInstance().onCompleteTutorial(params.getString(Param.TUTORIAL_ID), params.getString(Param.DESCRIPTION, ""), params.getBoolean(Param.SUCCESS, true));
                break;
            case Event.UNLOCK_ACHIEVEMENT:
                FusionSdk.getInstance().onUnlockAchievement(params.getString(Param.ACHIEVEMENT_ID), params.getString(Param.DESCRIPTION, ""));
                break;
            // Unrecognised names are only logged as errors.
            default:
                Logger.e("暂不支持自定义事件：eventName=%s", eventName);
        }
    }
}
