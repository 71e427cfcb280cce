/*
 * Dialog base class that lets callers fix the window width in pixels, applied each time the dialog
 * is shown.
 */
package com.galrelor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.WindowManager;

/** Dialog基类 **/
public class BaseDialog extends Dialog {

    private int mWidth;

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /** 设置 宽度 **/
    public void setWidth(int width) {
        this.mWidth = width;
    }

    @Override
    public void show() {
        super.show();
        // A width of zero or less, including the unset default, keeps the window's own width. A
        // positive value is written into the window attributes after super.show on every call.
        if(mWidth > 0) {
            WindowManager.LayoutParams attr = this.getWindow().getAttributes();
            attr.width = mWidth;
            this.getWindow().setAttributes(attr);
        }
    }

}
