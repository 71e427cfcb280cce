/*
 * Six-box verification code entry that mirrors a VerifyCodeEditText into six digit TextViews, each
 * with an underline view. Construction reads the optional XML style attributes first, then
 * inflates the layout and applies those styles, then attaches the text watcher, because each step
 * needs fields set by the one before. On every text change each box shows its character and hides
 * its underline, or shows the underline when empty. Whenever the text holds at least six
 * characters, the InputListener receives the whole string.
 */
package com.galrelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.WrapResIdUtil;

public class VerifyCodeView extends RelativeLayout {
    /**
     * initView looks up exactly SIZE line views and SIZE digit views, using ids numbered 1 to SIZE
     * in the inflated layout.
     */
    private static final int SIZE = 6;

    /** null, or -1 for a size, means "not set": initView then keeps the layout's value. */
    private Integer mLineColor;
    private int mLineWidth = -1;
    private int mLineHeight = -1;
    private Integer mTextColor;
    private int mTextSize = -1;

    /**
     * Index i holds the views for box i + 1; both arrays are filled in initView.
     */
    private View[] mLineViews = new View[SIZE];
    private TextView[] mNumTvs = new TextView[SIZE];
    private VerifyCodeEditText mEditText;

    private InputListener mInputListener;

    public VerifyCodeView(Context context) {
        super(context);
        // With no attributes initAttrs returns early, so every style field stays "not set" and the
        // layout's own styling is kept.
        init(null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        initAttrs(attrs);
        initView();
        initEvent();
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // The styleable array and each index are found by name through WrapResIdUtil, not through
        // a generated R class.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, WrapResIdUtil.getStyleableArray(getContext(), "VerifyCodeView"));
        // A colour is read only when given, since every int is a colour; -1 is the sizes' default.
        int lineColor = WrapResIdUtil.getStyleableInt(getContext(), "VerifyCodeView_line_color");
        mLineColor = typedArray.hasValue(lineColor) ? typedArray.getColor(lineColor, 0) : null;
        // getDimensionPixelOffset truncates to whole pixels; an explicit 0 is still above -1, so
        // it is applied.
        mLineWidth = typedArray.getDimensionPixelOffset(WrapResIdUtil.getStyleableInt(getContext(), "VerifyCodeView_line_width"), -1);
        mLineHeight = typedArray.getDimensionPixelOffset(WrapResIdUtil.getStyleableInt(getContext(), "VerifyCodeView_line_height"), -1);
        int textColor = WrapResIdUtil.getStyleableInt(getContext(), "VerifyCodeView_text_color");
        mTextColor = typedArray.hasValue(textColor) ? typedArray.getColor(textColor, 0) : null;
        // getDimensionPixelSize rounds, and any non-zero dimension gives at least one pixel.
        mTextSize = typedArray.getDimensionPixelSize(WrapResIdUtil.getStyleableInt(getContext(), "VerifyCodeView_text_size"), -1);
        // Recycling comes after the last read, because the TypedArray must not be used once
        // recycled.
        typedArray.recycle();
    }

    @SuppressLint("DefaultLocale")
    private void initView() {
        // Passing this as root attaches the layout's children to this RelativeLayout and returns
        // it, so the lookups below search this view.
        View view = LayoutInflater.from(getContext()).inflate(ResIdUtil.getLayoutId(getContext(), "ej_view_verify_code"), this);
        for (int i = 0; i < SIZE; i++) {
            int resId = ResIdUtil.getViewId(getContext(), String.format("ej_verify_code_line_%d_view", i + 1));
            mLineViews[i] = view.findViewById(resId);
            resId = ResIdUtil.getViewId(getContext(), String.format("ej_verify_code_num_%d_tv", i + 1));
            mNumTvs[i] = (TextView) view.findViewById(resId);
            if (mLineColor != null) {
                mLineViews[i].setBackgroundColor(mLineColor);
            }
            // Layout params are written back only when a size was given, and setLayoutParams makes
            // the new size take effect.
            if (mLineWidth > -1 || mLineHeight > -1) {
                ViewGroup.LayoutParams layoutParams = mLineViews[i].getLayoutParams();
                if (mLineWidth > -1) {
                    layoutParams.width = mLineWidth;
                }
                if (mLineHeight > -1) {
                    layoutParams.height = mLineHeight;
                }
                mLineViews[i].setLayoutParams(layoutParams);
            }
            if (mTextColor != null) {
                mNumTvs[i].setTextColor(mTextColor);
            }
            if (mTextSize > -1) {
                // The size is already in pixels, so COMPLEX_UNIT_PX keeps the default sp unit from
                // scaling it again.
                mNumTvs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            // Fake bold is applied to every box whatever the attributes say.
            mNumTvs[i].getPaint().setFakeBoldText(true);
        }

        mEditText = (VerifyCodeEditText) view.findViewById(ResIdUtil.getViewId(getContext(), "ej_verify_code_et"));
    }

    private void initEvent() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // For text "123", boxes 1 to 3 show 1, 2 and 3 with underlines hidden, and boxes 4
                // to 6 are empty with underlines shown; characters past the sixth are never shown.
                for (int i = 0; i < SIZE; i++) {
                    if (i < text.length()) {
                        // The visibility checks avoid setting a visibility the view already has.
                        if (mLineViews[i].getVisibility() == View.VISIBLE) {
                            mLineViews[i].setVisibility(INVISIBLE);
                        }
                        mNumTvs[i].setText(String.valueOf(text.charAt(i)));
                    } else {
                        if (mLineViews[i].getVisibility() != View.VISIBLE) {
                            mLineViews[i].setVisibility(VISIBLE);
                        }
                        mNumTvs[i].setText("");
                    }
                }

                // With >= the listener also fires for longer text, and it fires again on each
                // later change while the length stays at six or more, for example when a seventh
                // character is deleted.
                if (text.length() >= SIZE && mInputListener != null) {
                    mInputListener.onInputFinish(text);
                }
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.mInputListener = inputListener;
    }

    public interface InputListener {
        void onInputFinish(String value);
    }
}
