/*
 * Runs the platform's own account, payment and sharing flows as one shared instance. It registers
 * itself with PlatformManager during init and routes every outcome through the SdkCallbacks object
 * inherited from ChannelSdk. Public calls such as login, pay and share first store the caller's
 * callback there, then hand the work to server requests, AutoLoginHandler, PayRequester or the
 * login and share activities, which report back through that object. init must run before login so
 * the account store is ready, and pay must run before queryOrderStatus because the query reuses
 * the order id that pay saved.
 */
package com.galrelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.activity.EjShareActivity;
import com.galrelor.common.EJYXApplication;
import com.galrelor.core.AppUpdateManager;
import com.galrelor.core.Certification;
import com.galrelor.core.PayRequester;
import com.galrelor.core.PhotoUploader;
import com.galrelor.core.login.AutoLoginHandler;
import com.galrelor.fragment.EjBaseFragment;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.CertificationCallback;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.listener.sdk.exit.SdkExitCallback;
import com.galrelor.listener.sdk.init.SdkInitCallback;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.login.SdkLoginSucceedCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.listener.sdk.share.SdkShareCallback;
import com.galrelor.log.Logger;
import com.galrelor.model.PayParams;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.ShareInfo;
import com.galrelor.model.account.Account;
import com.galrelor.model.response.OrderStatus;
import com.galrelor.model.response.RequestResult;
import com.galrelor.platform.PlatformManager;
import com.galrelor.sdk.base.PlatformSdk;
import com.galrelor.widget.WebDrawerManager;

public class OfficialSdk extends PlatformSdk {
    /**
     * Optional login-screen extras set through the three-argument init or setExtraView; stays null
     * when neither was called, so getExtraView callers must handle null.
     */
    private ExtraView mExtraView;
    /**
     * Order id of the most recent pay call, read later by queryOrderStatus; each new pay
     * overwrites it, so only the latest order can be queried.
     */
    private String mCpBillNo;

    @Override
    public int getPlatformType() {
        return 1;
    }

    @Override
    public String getPlatformName() {
        return "official";
    }

    @Override
    public boolean isSupportAutoLogin() {
        return true;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches Holder, and JVM class
     * initialization guarantees that happens once, even across threads.
     */
    private static class Holder {
        private static final OfficialSdk INSTANCE = new OfficialSdk();
    }

    @Override
    public boolean isShowFloatWindow() {
        return true;
    }

    public static OfficialSdk getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private so getInstance is the only way to get the object; manuallyLogin registers this same
     * instance as the login platform.
     */
    private OfficialSdk() {
    }

    @Override
    public void init(final Context context, final SdkInitCallback callback) {
        // The account store is prepared before the config request so that a later autoLogin can
        // read the last saved account.
        AccountManager.getDefault().init(context);
        initConfig(context, callback);
        // Registration with PlatformManager happens here whether the config request later succeeds
        // or fails.
        PlatformManager.getInstance().addPlatform(this);
    }

    public void init(final Context context, ExtraView extraView, final SdkInitCallback callback) {
        mExtraView = extraView;
        init(context, callback);
    }

    public void setExtraView(ExtraView extraView) {
        mExtraView = extraView;
    }

    /**
     * Fetches server configuration. Only on success does it start the update check and then report
     * onSuccess; both failure and error reach the caller as onFailure with the server message. A
     * null callback is tolerated on every branch.
     */
    private void initConfig(final Context context, final SdkInitCallback callback) {
        CommonApiRequest.getDefault().initConfig(context, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                AppUpdateManager.getInstance().checkUpdate(context);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, SdkShareCallback callback) {
        // Stored in the shared SdkCallbacks so whichever code reports the outcome through
        // shareSuccess, shareFailure or shareCancel reaches this caller.
        getSdkCallbacks().setShareCallback(callback);
        EjShareActivity.startAction(context, shareInfo);
    }

    @Override
    public void login(final Context context, final SdkLoginCallback callback) {
        // The superclass stores the raw callback first; the wrapper set below replaces it, so the
        // wrapper is what login results reach.
        super.login(context, callback);
        SdkLoginCallback loginCallback = new SdkLoginSucceedCallback(callback) {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }
        };
        mSdkCallbacks.setLoginCallback(loginCallback);
        // When AutoLoginHandler returns false the manual screen opens instead. manuallyLogin wraps
        // loginCallback once more, so results pass from the manual wrapper to loginCallback and
        // then to the caller's callback.
        if (!AutoLoginHandler.getInstance().login(context, loginCallback)) {
            manuallyLogin(context, loginCallback);
        }
    }

    @Override
    public void manuallyLogin(Context context, final SdkLoginCallback callback) {
        manuallyLogin(context, null, callback);
    }

    /**
     * firstFragmentClazz picks the first screen of EjLoginActivity and is null when reached
     * through the two-argument overload. The wrapper records this singleton as the login platform
     * before the caller's onSuccess runs, so code reading PlatformManager inside that callback
     * already sees it.
     */
    public void manuallyLogin(Context context, Class<? extends EjBaseFragment> firstFragmentClazz, final SdkLoginCallback callback) {
        getSdkCallbacks().setLoginCallback(new SdkLoginSucceedCallback(callback) {
            @Override
            public void onSuccess(Object o) {
                PlatformManager.getInstance().setLoginPlatform(OfficialSdk.getInstance());
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }
        });

        // When already inside the login activity, it switches that activity to the self-login flow
        // rather than launching a second copy.
        if (context instanceof EjLoginActivity) {
            ((EjLoginActivity) context).entrySelfLogin();
        } else {
            EjLoginActivity.startAction(context, firstFragmentClazz);
        }
    }

    @Override
    protected void autoLogin(Context context, final SdkLoginCallback callback) {
        getSdkCallbacks().setLoginCallback(callback);

        // Replays the saved credentials of the last login. With no saved account, no request is
        // sent and the failure message is the literal text account == null.
        Account account = AccountManager.getDefault().getLastLoginAccount();
        if (account != null) {
            CommonApiRequest.getDefault().accountLogin(context, account.getUserName(), account.getPassword(), new HttpRequestListenerHelper() {
                @Override
                public <T> void onSuccess(RequestResult<T> result) {
                    // The login callback's onSuccess receives the whole RequestResult, not just
                    // its data.
                    mSdkCallbacks.loginSuccess(result);
                }

                @Override
                public void onFailure(String msg) {
                    mSdkCallbacks.loginFailure(msg);
                }

                @Override
                public void onError(String msg) {
                    mSdkCallbacks.loginFailure(msg);
                }
            });
        } else {
            mSdkCallbacks.loginFailure("account == null");
        }
    }

    @Override
    public void certification(Context context, boolean isMustCertification, CertificationCallback callback) {
        Certification.start(context, isMustCertification, callback);
    }

    @Override
    public void logout(Activity activity) {
        super.logout(activity);
        // The inherited logout runs first; the server logout is sent with no listener, so its
        // outcome is reported to no one.
        CommonApiRequest.getDefault().logout(activity, null);
    }

    @Override
    public boolean isSupportSwitchAccount() {
        return true;
    }

    @Override
    public void pay(final Context context, final PayParams payParams, SdkPayCallback callback) {
        // The pay callback is stored first; payParams must be non-null because its orderId is read
        // next.
        super.pay(context, payParams, callback);
        mCpBillNo = payParams.orderId;
        PayRequester.getInstance().startPay(context, payParams);
    }

    @Override
    public void exit(Context context, SdkExitCallback callback) {
        if (callback != null) {
            // Reports onSuccess(false) to any non-null callback, the same as the BaseSdk default.
            callback.onSuccess(false);
        }
    }

    @Override
    public void uploadRoleInfo(Context context, RoleInfo roleInfo) {
        // Only logs the role and sends nothing; a null roleInfo throws on toString.
        Logger.d(roleInfo.toString());
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    /**
     * Asks the server for the status of the order saved by the last pay and reports it to the pay
     * callback stored then. Only a platform status of exactly "0" counts as paid; any other value,
     * such as "1", becomes payFailure with the response message. If pay never ran, the order id
     * sent is null.
     */
    public void queryOrderStatus() {
        CommonApiRequest.getDefault().getOrderStatus(EJYXApplication.getAppContext(), mCpBillNo, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                // The cast expects the order-status request to deliver an OrderStatus as its data,
                // and getPlatformStatus must be non-null for equals to be called.
                OrderStatus orderStatus = (OrderStatus) result.getData();
                if (orderStatus.getPlatformStatus().equals("0")) {
                    getSdkCallbacks().paySuccess();
                } else {
                    getSdkCallbacks().payFailure(result.getMsg());
                }
            }

            @Override
            public void onFailure(String msg) {
                getSdkCallbacks().payFailure(msg);
            }

            @Override
            public void onError(String msg) {
                getSdkCallbacks().payFailure(msg);
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Every activity result is handed to PhotoUploader, and the web drawer is refreshed after
        // a successful upload.
        PhotoUploader.upload(activity, requestCode, data, new PhotoUploader.UploadCallback() {
            @Override
            public void onSucceed() {
                WebDrawerManager.refresh();
            }
        });
    }

    public ExtraView getExtraView() {
        return mExtraView;
    }

    /**
     * Holder for an alternative login fragment; newBuild plus the chaining setter let it be built
     * in one expression before being passed to init or setExtraView.
     */
    public static class ExtraView {
        private EjBaseFragment mOtherLoginFragment;

        public static ExtraView newBuild() {
            return new ExtraView();
        }

        public ExtraView setOtherLoginFragment(EjBaseFragment fragment) {
            mOtherLoginFragment = fragment;
            return this;
        }

        public EjBaseFragment getOtherLoginFragment() {
            return mOtherLoginFragment;
        }
    }
}
