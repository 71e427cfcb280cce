/*
 * Shows a progress bar with an optional message on a transparent window background. The Builder
 * makes the dialog in its constructor and forwards each setter straight to it. The message, its
 * size and its color live in fields that initView reads once during onCreate, so they must be set
 * before create() or the first show(). An empty message hides the message view instead of showing
 * blank text.
 */
package com.galrelor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrelor.utils.ResIdUtil;

public class CommonProgressDialog extends Dialog {

    private ProgressBar mProgressBar;
    private TextView mMessageTv;
    private String mMessage;
    private int mMessageTextSize;
    /**
     * null means no color; initView applies any other value.
     */
    private Integer mMessageTextColor;

    public CommonProgressDialog(@NonNull Context context) {
        super(context);
    }

    public CommonProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommonProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIdUtil.getLayoutId(getContext(), "ej_view_common_progress_dialog"));
        // Replaces the window background with a transparent color resource looked up by name.
        getWindow().setBackgroundDrawableResource(ResIdUtil.getColorId(getContext(), "ej_transparent"));
        initView();
    }

    private void initView() {
        mProgressBar = findViewById(ResIdUtil.getViewId(getContext(), "ej_common_progress_dialog_pb"));
        mMessageTv = findViewById(ResIdUtil.getViewId(getContext(), "ej_common_progress_dialog_msg_tv"));
        if (!TextUtils.isEmpty(mMessage)) {
            mMessageTv.setText(mMessage);
            // Zero or a negative size keeps the layout's own size. The int goes to
            // setTextSize(float), which reads it as scaled pixels.
            if (mMessageTextSize > 0) {
                mMessageTv.setTextSize(mMessageTextSize);
            }
            if (mMessageTextColor != null) {
                mMessageTv.setTextColor(mMessageTextColor);
            }
        } else {
            mMessageTv.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the text. Once the views exist, it also re-shows a message view that initView had
     * hidden, but it does not write the text into that view.
     */
    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
        if (mMessageTv != null && mMessageTv.getVisibility() != View.VISIBLE) {
            mMessageTv.setVisibility(View.VISIBLE);
        }
    }

    public void setMessageTextSize(int size) {
        this.mMessageTextSize = size;
    }

    public void setMessageTextColor(int color) {
        this.mMessageTextColor = color;
    }

    /**
     * build, create and show all return the same dialog, so later builder calls still reach that
     * instance, but message settings only matter before onCreate runs.
     */
    public static class Builder {

        private CommonProgressDialog mDialog;

        public Builder(Context context) {
            mDialog = new CommonProgressDialog(context);
        }

        public Builder setMessage(String message) {
            mDialog.setMessage(message);
            return this;
        }

        public Builder setMessageTextSize(int size) {
            mDialog.setMessageTextSize(size);
            return this;
        }

        public Builder setMessageTextColor(int color) {
            mDialog.setMessageTextColor(color);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean flag) {
            mDialog.setCanceledOnTouchOutside(flag);
            return this;
        }

        public Builder setCancelable(boolean flag) {
            mDialog.setCancelable(flag);
            return this;
        }

        public CommonProgressDialog build() {
            return create();
        }

        public CommonProgressDialog create() {
            // Dialog.create() exists only from API 21; on earlier versions onCreate runs on the
            // first show().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mDialog.create();
            }
            return mDialog;
        }

        public CommonProgressDialog show() {
            mDialog.show();
            return mDialog;
        }
    }

}
