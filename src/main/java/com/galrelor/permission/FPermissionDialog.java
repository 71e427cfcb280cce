package com.galrelor.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The dialog that says which permissions are missing, with a negative and a positive button. It
 * cannot be cancelled, so it closes only through a button. Each button dismisses the dialog and
 * then calls its listener with the button's view.
 */
public class FPermissionDialog extends AlertDialog {

    protected FPermissionDialog(Context context) {
        super(context);
    }

    private void setViewButton(int whichButton, String text, final View.OnClickListener listener) {
        setButton(whichButton, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(getButton(which));
                }
            }
        });
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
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
         * Builds the dialog from the values set so far and shows it.
         */
        public FPermissionDialog show() {
            FPermissionDialog dialog = new FPermissionDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setViewButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            dialog.setViewButton(BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.setCancelable(false);
            dialog.show();
            return dialog;
        }
    }
}
