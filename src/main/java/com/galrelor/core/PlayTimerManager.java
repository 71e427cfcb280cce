/*
 * Process-wide singleton that runs a PlayTimer while the app is in the foreground and reports
 * login time to the server on each clock tick. The timer pauses when the app goes to the
 * background and resumes when it returns to the foreground. A failed upload stops the timer for
 * good and shows a blocking dialog on the current activity. The dialog's buttons depend on the
 * result code: log in again through FusionSdk, switch account, run real-name certification, or
 * exit the process. A finished certification feeds back into enable(), which starts or drops the
 * timer.
 */
package com.galrelor.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galrelor.common.EJYXApplication;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.AppStatusListener;
import com.galrelor.listener.CertificationCallback;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.log.Logger;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonDialog;

public class PlayTimerManager implements PlayTimer.ClockListener, AppStatusListener {

    /**
     * The holder idiom creates the instance on the first getInstance() call. The JVM's
     * class-initialization rules make sure only one instance is built, even when the first calls
     * arrive at the same time.
     */
    private static class Holder {
        private static final PlayTimerManager INSTANCE = new PlayTimerManager();
    }

    public static PlayTimerManager getInstance() {
        return Holder.INSTANCE;
    }

    private PlayTimerManager() {
    }

    /**
     * Null before the first start() and after stop(); the foreground and background callbacks do
     * nothing while it is null.
     */
    private PlayTimer mPlayTimer;

    /**
     * Reuses a timer that already exists, so a second start() does not create a second timer, and
     * the clock listener is attached only when the timer is built. Registering for app status lets
     * onBackground and onForeground pause and resume it.
     */
    public void start() {
        if (mPlayTimer == null) {
            mPlayTimer = new PlayTimer();
            mPlayTimer.setClockListener(this);
        }
        mPlayTimer.start();
        EJYXApplication.registerAppStatusListener(this);
    }

    /**
     * Drops the timer, stopping it if it runs; a timer paused in the background is dropped too.
     * onForeground() skips a null timer, so only a later start() builds and runs a new one.
     */
    public void stop() {
        if (mPlayTimer != null) {
            if (mPlayTimer.isRunning()) {
                mPlayTimer.stop();
            }
            mPlayTimer = null;
        }
    }

    /**
     * Called with the certification result, so true starts or restarts timing and false drops the
     * timer.
     */
    public void enable(boolean enable) {
        if (enable) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public void onClock() {
        CommonApiRequest.getDefault().uploadLoginTime(EJYXApplication.getAppContext(), new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                if (result.isResult()) {
                    Logger.d(result.getMsg());
                } else {
                    Logger.d(result.getMsg());
                    // Stopping first means no further ticks fire while the user is deciding in the
                    // dialog.
                    stop();
                    final Activity activity = EJYXApplication.getCurActivity();
                    // With no current activity there is nowhere to show the dialog. The timer
                    // stays dropped until something calls start() again.
                    if (activity == null) {
                        return;
                    }
                    // Back presses and outside touches are disabled, so the dialog can only be
                    // left through one of its buttons.
                    CommonDialog.Builder builder = new CommonDialog.Builder(activity)
                            .setMessage(result.getMsg())
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false);
                    switch (result.getCode()) {
                        // Code 202 offers a single button that runs the SDK login again. The
                        // success, failure and cancel outcomes are forwarded to Notifier.
                        case 202:
                            builder.setPositiveButton(
                                    WrapStringUtil.getString("ej_text_restart_login"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            FusionSdk.getInstance().login(activity,
                                                    new SdkLoginCallback() {
                                                        @Override
                                                        public void onSuccess(Object o) {
                                                            Notifier.getInstance().loginSuccess(o);
                                                        }

                                                        @Override
                                                        public void onFailure(String msg) {
                                                            Notifier.getInstance().loginFailure(msg);
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                            Notifier.getInstance().loginCancel();
                                                        }
                                                    });
                                        }
                                    }
                            ).build();
                            break;
                        // Code 203 offers switching account through Notifier, or exiting.
                        case 203:
                            builder.setPositiveButton(WrapStringUtil.getString("ej_text_real_name_register"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Notifier.getInstance().switchAccount(activity);
                                        }
                                    })
                                    .setNegativeButton(WrapStringUtil.getString("ej_text_exit"),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Ends the whole process immediately, with no
                                                    // cleanup beyond what the runtime does.
                                                    System.exit(0);
                                                }
                                            }).build();
                            break;
                        // Code 201 offers certification, which may re-enable timing when it
                        // finishes, or exiting.
                        case 201:
                            builder.setPositiveButton(WrapStringUtil.getString("ej_text_real_name"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            certification(activity);
                                        }
                                    })
                                    .setNegativeButton(WrapStringUtil.getString("ej_text_exit"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            System.exit(0);
                                        }
                                    }).build();
                            break;
                        // Any other failure code offers only the exit button.
                        default:
                            builder.setPositiveButton(WrapStringUtil.getString("ej_exit_dialog_positive"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            System.exit(0);
                                        }
                                    }).build();
                            break;
                    }
                    builder.show();
                }
            }

            @Override
            public void onError(String msg) {
                // Network errors are only logged. The timer keeps running, so the next tick tries
                // the upload again.
                Logger.d(msg);
            }
        });
    }

    /**
     * Runs SDK certification. On a finish, the callback's flag decides whether timing resumes. On
     * a failure or cancel, a dialog that cannot be dismissed offers to retry certification, which
     * recurses into this method, or to exit.
     */
    private void certification(final Context context) {
        FusionSdk.getInstance().certification(context, true, new CertificationCallback() {
            @Override
            public void onFinished(boolean logPlayTime) {
                enable(logPlayTime);
            }

            @Override
            public void onFailed(String msg) {
                certificationFailed();
            }

            @Override
            public void onCanceled() {
                certificationFailed();
            }

            private void certificationFailed() {
                CommonDialog.Builder builder = new CommonDialog.Builder(context).setMessage(
                        WrapStringUtil.getString("ej_msg_exit_no_certification"))
                        .setPositiveButton(WrapStringUtil.getString("ej_text_go_certification"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        certification(context);
                                    }
                                })
                        .setNegativeButton(WrapStringUtil.getString("ej_text_exit"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        System.exit(0);
                                    }
                                })
                        .setCancelable(false);
                builder.build().show();
            }
        });
    }

    /**
     * Resumes only a timer that exists and is paused; after stop() the field is null, so nothing
     * restarts here.
     */
    @Override
    public void onForeground() {
        if (mPlayTimer != null && !mPlayTimer.isRunning()) {
            mPlayTimer.start();
        }
    }

    @Override
    public void onBackground() {
        if (mPlayTimer != null && mPlayTimer.isRunning()) {
            mPlayTimer.stop();
        }
    }
}
