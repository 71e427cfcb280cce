/*
 * Shows a message with either two buttons or one, and closes itself before it calls the caller's
 * click listener. The setters only store text and listeners in fields. onCreate applies those
 * fields to the views once, so they must be set before the dialog is first created. The nested
 * Builder collects settings and copies the non-empty ones into a new dialog. It also picks a
 * default width from the screen width and orientation, and on API 21 and later calls create() at
 * once, which runs onCreate; show() then displays that same instance.
 */
package com.galrelor.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ScreenUtil;

/**
 * Layout and view ids are looked up by resource name at runtime, so the layout must contain views
 * with each of the names used below.
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private String mMessage;
    private String mNegative;
    private String mPositive;

    private View.OnClickListener mNegativeListener;
    private View.OnClickListener mPositiveListener;

    private TextView mNegativeTv;
    private TextView mPositiveTv;
    private TextView mSingleTv;

    public CommonDialog(@NonNull Context context) {
        super(context);
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; requesting a window feature
        // after content has been added throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResIdUtil.getLayoutId(getContext(), "ej_view_common_dialog"));
        initView();
        initEvent();
    }

    /**
     * Which bottom row is shown depends on which texts are non-empty. Both texts give the
     * two-button row; exactly one gives the single row carrying that text. Neither leaves both
     * rows as the layout declares them.
     */
    private void initView() {
        TextView messageTv = findViewById(ResIdUtil.getViewId(getContext(), "ej_common_dialog_msg_tv"));
        ViewGroup bottomMultiLayout = findViewById(ResIdUtil.getViewId(getContext(), "ej_common_dialog_bottom_multi_ll"));
        ViewGroup bottomSingleLayout = findViewById(ResIdUtil.getViewId(getContext(), "ej_common_dialog_bottom_single_ll"));
        mNegativeTv = findViewById(ResIdUtil.getViewId(getContext(), "ej_common_dialog_multi_negative_tv"));
        mPositiveTv = findViewById(ResIdUtil.getViewId(getContext(), "ej_common_dialog_multi_positive_tv"));
        mSingleTv = findViewById(ResIdUtil.getViewId(getContext(), "ej_common_dialog_single_tv"));

        messageTv.setText(mMessage);
        if (!TextUtils.isEmpty(mNegative) && !TextUtils.isEmpty(mPositive)) { // 多按钮
            bottomMultiLayout.setVisibility(View.VISIBLE);
            mNegativeTv.setText(mNegative);
            mPositiveTv.setText(mPositive);
        } else if (!TextUtils.isEmpty(mNegative)) { // 单按钮
            bottomSingleLayout.setVisibility(View.VISIBLE);
            mSingleTv.setText(mNegative);
        } else if (!TextUtils.isEmpty(mPositive)) { // 单按钮
            bottomSingleLayout.setVisibility(View.VISIBLE);
            mSingleTv.setText(mPositive);
        }
    }

    private void initEvent() {
        mNegativeTv.setOnClickListener(this);
        mPositiveTv.setOnClickListener(this);
        mSingleTv.setOnClickListener(this);
    }

    /**
     * Every click dismisses first and only then notifies, so a listener always sees the dialog
     * already dismissed. The single button's id cannot tell which text it carries, so it defaults
     * to mPositiveListener. For example, negative text "Cancel" with no positive text sends the
     * single button's click to mNegativeListener. A null listener just closes the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_common_dialog_multi_negative_tv")) {
            dismiss();
            if (mNegativeListener != null) {
                mNegativeListener.onClick(v);
            }
        } else if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_common_dialog_multi_positive_tv")
                || v.getId() == ResIdUtil.getViewId(getContext(), "ej_common_dialog_single_tv")) {
            dismiss();
            View.OnClickListener listener = mPositiveListener;
            // A lone button showing the negative text reports to the negative listener
            if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_common_dialog_single_tv")
                    && TextUtils.isEmpty(mPositive)) {
                listener = mNegativeListener;
            }
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

    /**
     * Setters only store values; calling them after onCreate has run leaves the shown views
     * unchanged.
     */
    public void setMessage(String msg) {
        mMessage = msg;
    }

    public void setNegativeButton(String negative, View.OnClickListener listener) {
        mNegative = negative;
        mNegativeListener = listener;
    }

    public void setPositiveButton(String positive, View.OnClickListener listener) {
        mPositive = positive;
        mPositiveListener = listener;
    }

    /**
     * Holds settings until build(); show() displays the instance made by the most recent build()
     * and needs build() to have been called first.
     */
    public static class Builder {
        private Context context;
        private boolean cancelable = true;
        private CommonDialog dialog;
        private String message;
        private String negativeText;
        private String positiveText;
        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;
        /**
         * Zero or less makes build() compute a default from the screen width.
         */
        private int width;
        /**
         * Defaults to false, unlike cancelable, and build() always passes it to the dialog.
         */
        private boolean canceledOnTouchOutside;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String msg) {
            message = msg;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * 设置对话框宽度
         * @param width 宽
         * @return CommonDialog.Builder实例
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean flag) {
            canceledOnTouchOutside = flag;
            return this;
        }

        public Builder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        /**
         * Empty texts are skipped, so a button without text also gets no listener.
         */
        public CommonDialog build() {
            dialog = new CommonDialog(context);
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                dialog.setNegativeButton(negativeText, negativeListener);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                dialog.setPositiveButton(positiveText, positiveListener);
            }
            // The default width is a share of ScreenUtil's screen width: 0.8 in portrait and 0.4
            // in landscape, so 1080 becomes 864 or 432. Any other orientation keeps the
            // non-positive value. The result is written back to the field, so a second build()
            // reuses it.
            if (width <= 0) {
                Configuration configuration = context.getResources().getConfiguration();
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
                    width = (int) (ScreenUtil.getScreenWidth(context) * 0.8F);
                } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
                    width = (int) (ScreenUtil.getScreenWidth(context) * 0.4F);
                }
            }
            dialog.setWidth(width);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            // create() runs onCreate now, building the views from the values set above; below API
            // 21 that happens on the first show() instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.create();
            }
            return dialog;
        }

        public CommonDialog show() {
            dialog.show();
            return dialog;
        }
    }

}
