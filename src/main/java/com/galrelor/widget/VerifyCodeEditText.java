/*
 * An AppCompatEditText with no behaviour of its own; its three constructors only pass their
 * arguments through, so it can be built in code or inflated from XML, with or without a default
 * style.
 */
package com.galrelor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The input behind VerifyCodeView's cells; VerifyCodeView shows its text cell by cell.
 */
public class VerifyCodeEditText extends AppCompatEditText {

    public VerifyCodeEditText(Context context) {
        super(context);
    }

    public VerifyCodeEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
