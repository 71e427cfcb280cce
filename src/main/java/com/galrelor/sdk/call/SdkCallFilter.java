/*
 * Routes init, login, pay, share and exit through per-operation CallFilter subclasses. Each public
 * method builds a fresh filter around the caller's arguments, attaches the FilterRule for its
 * method name and runs filtration. Rules are created lazily and pooled by method name, so all
 * calls of one operation on this instance share one rule object; this is how one call's state can
 * refuse the next. A rule class set after a method's rule is pooled does not affect that method.
 */
package com.galrelor.sdk.call;

import android.content.Context;

import com.galrelor.listener.sdk.exit.SdkExitCallback;
import com.galrelor.listener.sdk.init.SdkInitCallback;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.listener.sdk.share.SdkShareCallback;
import com.galrelor.log.Logger;
import com.galrelor.model.PayParams;
import com.galrelor.model.ShareInfo;
import com.galrelor.sdk.base.BaseSdk;
import com.galrelor.sdk.call.rule.FilterRule;
import com.galrelor.sdk.call.rule.TimeoutFilterRule;
import com.galrelor.utils.ClazzUtil;

import java.util.HashMap;
import java.util.Map;

public class SdkCallFilter {

    /**
     * Used for any method without its own entry in mMethodFilterRules; it is TimeoutFilterRule
     * unless setDefaultFilterRule replaces it.
     */
    private Class<? extends FilterRule> mDefaultFilterRuleClass = TimeoutFilterRule.class;

    /**
     * Holds one rule instance per method name, filled on first use by getFilterRule; entries are
     * never removed or replaced here.
     */
    private Map<String, FilterRule> mFilterRulePool = new HashMap<>();
    private Map<String, Class<? extends FilterRule>> mMethodFilterRules = new HashMap<>();

    public void setDefaultFilterRule(Class<? extends FilterRule> filterRuleClass) {
        this.mDefaultFilterRuleClass = filterRuleClass;
    }

    public void setFilterRule(String method, Class<? extends FilterRule> filterRuleClass) {
        this.mMethodFilterRules.put(method, filterRuleClass);
    }

    /**
     * Example: the first login call with no "login" entry creates an instance of the default class
     * and stores it under "login"; later login calls return that same object.
     */
    private FilterRule getFilterRule(String method) {
        FilterRule filterRule = mFilterRulePool.get(method);
        if (filterRule == null) {
            try {
                Class<? extends FilterRule> filterRuleClass = mMethodFilterRules.get(method);
                if (filterRuleClass == null) {
                    filterRuleClass = mDefaultFilterRuleClass;
                }
                filterRule = (FilterRule) ClazzUtil.newInstance(filterRuleClass);
            } catch (Exception ex) {
                // If creating the rule fails, a TimeoutFilterRule is pooled instead, so this
                // method keeps that rule for the life of this instance.
                Logger.e(ex);
                filterRule = new TimeoutFilterRule();
            }
            mFilterRulePool.put(method, filterRule);
        }
        return filterRule;
    }

    public void init(Context context, BaseSdk sdk, SdkInitCallback callback) {
        CallFilter callFilter = CallFilterBuilder
                .newBuilder(new InitCallFilter(context, sdk, callback))
                .setFilterRule(getFilterRule("init"))
                .build();
        callFilter.filtration();
    }

    public void login(Context context, BaseSdk sdk, SdkLoginCallback callback) {
        CallFilter callFilter = CallFilterBuilder
                .newBuilder(new LoginCallFilter(context, sdk, callback))
                .setFilterRule(getFilterRule("login"))
                .build();
        callFilter.filtration();
    }

    public void pay(Context context, BaseSdk sdk, PayParams params, SdkPayCallback callback) {
        CallFilter callFilter = CallFilterBuilder
                .newBuilder(new PayCallFilter(context, sdk, params, callback))
                .setFilterRule(getFilterRule("pay"))
                .build();
        callFilter.filtration();
    }

    public void share(Context context, BaseSdk sdk, ShareInfo shareInfo, SdkShareCallback callback) {
        CallFilter callFilter = CallFilterBuilder
                .newBuilder(new ShareCallFilter(context, sdk, shareInfo, callback))
                .setFilterRule(getFilterRule("share"))
                .build();
        callFilter.filtration();
    }

    public void exit(Context context, BaseSdk sdk, SdkExitCallback callback) {
        CallFilter callFilter = CallFilterBuilder
                .newBuilder(new ExitCallFilter(context, sdk, callback))
                .setFilterRule(getFilterRule("exit"))
                .build();
        callFilter.filtration();
    }
}
