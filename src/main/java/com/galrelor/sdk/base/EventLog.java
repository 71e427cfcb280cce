package com.galrelor.sdk.base;

/**
 * Analytics events a game can raise. Every argument is a plain String apart from the tutorial
 * success flag, and BaseSdk implements them all as no-ops.
 */
public interface EventLog {
    void onStartLevel(String level);

    void onAchieveLevel(String level);

    void onCompleteRegistration(String method);

    void onStartTutorial(String tutorialId, String description);

    void onCompleteTutorial(String tutorialId, String description, boolean succeed);

    void onInitiateCheckout(String paymentInfoAvailable, String value);

    void onPurchase(String contentType, String contentId, String orderId);

    void onUnlockAchievement(String description, String ext);

    void onRoleUp(String event, String description);

    void onUserLogin(String method);
}
