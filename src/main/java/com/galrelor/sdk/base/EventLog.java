/*
 * Declares string-based hooks for game analytics events: levels, registration, tutorials,
 * checkout, purchase, achievements, role level-up and login. BaseSdk implements all of them as
 * no-ops.
 */
package com.galrelor.sdk.base;

public interface EventLog {
    void onStartLevel(String level);

    void onAchieveLevel(String level);

    void onCompleteRegistration(String method);

    void onStartTutorial(String tutorialId, String description);

    void onCompleteTutorial(String tutorialId, String description, boolean succeed);

    void onInitiateCheckout(String paymentInfoAvailable, String value);

    void onPurchase(String contentType, String contentId, String orderId);

    void onUnlockAchievement(String achievementId, String description);

    void onRoleUp(String name, String level);

    void onUserLogin(String method);
}
