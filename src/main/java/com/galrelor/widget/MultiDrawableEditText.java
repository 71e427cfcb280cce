/*
 * Extends an EditText with up to two tappable icons at its right end. The first is the right
 * compound drawable; the second is kept separately, drawn by onDraw just left of it, and given
 * room in the text layout by getCompoundPaddingRight. Taps are matched by the x position of
 * ACTION_UP. The PreType passed to preType picks the behaviour: TYPE_CLEAR shows a delete icon
 * that clears the text, and TYPE_PASSWORD_AND_CLEAR shows an eye icon that toggles masking plus a
 * second delete icon. Listeners run after the built-in action.
 */
package com.galrelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galrelor.utils.ResIdUtil;

/**
 * 多功能EditText
 */
public class MultiDrawableEditText extends AppCompatEditText {

    /**
     * Not a compound drawable, so only onDraw and onTouchEvent place it; it shows only while
     * focused with text.
     */
    private Drawable mDrawableRight2;
    /**
     * Pixel gap between the right icon and the second icon.
     */
    private int mRight2Offset = 10;
    private boolean isOpenPassword;
    private PreType mPreType = PreType.TYPE_NORMAL;
    private OnDrawableClickListener mDrawableRightListener;
    private OnDrawableClickListener mDrawableRight2Listener;

    public enum PreType {
        /**
         * 普通编辑框
         */
        TYPE_NORMAL,
        /**
         * 清空文本编辑框
         */
        TYPE_CLEAR,
        /**
         * 可显示明文或者密文编辑框
         */
        TYPE_PASSWORD_AND_CLEAR
    }

    public MultiDrawableEditText(Context context) {
        super(context);
    }

    public MultiDrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiDrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TYPE_NORMAL and TYPE_CLEAR add nothing here; TYPE_CLEAR's icon comes later from focus and
     * text changes.
     */
    public void preType(PreType preType) {
        mPreType = preType;
        switch (mPreType) {
            case TYPE_CLEAR:
                break;
            case TYPE_PASSWORD_AND_CLEAR:
                // Installs the eye icon matching isOpenPassword and sets the input type to match;
                // both icons are 30 dp squares.
                changePasswordState(isOpenPassword);
                Drawable drawable2 = ContextCompat.getDrawable(getContext(),
                        ResIdUtil.getDrawableId(getContext(), "ej_img_src_icon_float_editor_delete"));
                drawable2.setBounds(0, 0, getResources().getDimensionPixelOffset(
                        ResIdUtil.getDimenId(getContext(), "dp_30")), getResources()
                        .getDimensionPixelOffset(ResIdUtil.getDimenId(getContext(), "dp_30")));
                setDrawableRight2(drawable2);
                break;
        }
    }

    private void changePasswordState(boolean isOpenPassword) {
        Drawable drawable = null;
        if (isOpenPassword) {
            drawable = ContextCompat.getDrawable(getContext(),
                    ResIdUtil.getDrawableId(getContext(), "ej_selector_edit_passwd_eye_open"));
            openPassword(true);
        } else {
            drawable = ContextCompat.getDrawable(getContext(),
                    ResIdUtil.getDrawableId(getContext(), "ej_selector_edit_passwd_eye_close"));
            openPassword(false);
        }
        drawable.setBounds(0, 0, getResources().getDimensionPixelOffset(
                ResIdUtil.getDimenId(getContext(), "dp_30")), getResources()
                .getDimensionPixelOffset(ResIdUtil.getDimenId(getContext(), "dp_30")));
        setDrawableRight(drawable);
    }

    public void setDrawableRight(Drawable drawable) {
        // A drawable with empty bounds falls back to its intrinsic size; left, top and bottom
        // drawables are always set to null, and null removes the right icon.
        if (drawable != null
                && (drawable.getBounds().width() == 0 || drawable.getBounds().height() == 0)) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        setCompoundDrawables(null, null, drawable, null);
    }

    public void setDrawableRight2(Drawable drawable) {
        mDrawableRight2 = drawable;
    }

    public void setRight2Offset(int right2Offset) {
        mRight2Offset = right2Offset;
    }

    public void setOnDrawableRightClickListener(OnDrawableClickListener listener) {
        mDrawableRightListener = listener;
    }

    public void setOnDrawableRight2ClickListener(OnDrawableClickListener listener) {
        mDrawableRight2Listener = listener;
    }

    public void openPassword(boolean open) {
        isOpenPassword = open;
        // Changing the input type can move the caret, so its position is read first and restored
        // afterwards.
        int pos = getSelectionStart();
        if (open) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        setSelection(pos);
    }

    public boolean isOpenPassword() {
        return isOpenPassword;
    }

    public void clearText() {
        setText("");
    }

    @Override
    public int getCompoundPaddingRight() {
        if (mDrawableRight2 != null) {
            // Text stops before the second icon: a super value of 100 px plus a 60 px icon gives
            // 160 px.
            return super.getCompoundPaddingRight() + mDrawableRight2.getBounds().width();
        }
        return super.getCompoundPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isFocused()) { return; }
        if (mDrawableRight2 != null && getText().length() > 0) {
            canvas.save();
            // Index 2 is the right compound drawable, read without a null check;
            // TYPE_PASSWORD_AND_CLEAR always sets one alongside the second icon.
            Drawable drawableRight = getCompoundDrawables()[2];
            // Canvas coordinates include scroll, so scrollX is added. Example: width 600,
            // paddingRight 20, right icon 60, offset 10, second icon 60 gives left edge 450; top
            // centres the icon between the compound paddings.
            int right = getScrollX() + getWidth() - getPaddingRight()
                    - drawableRight.getBounds().width() - mRight2Offset - mDrawableRight2.getBounds().width();
            int top = getScrollY() + getCompoundPaddingTop() + ((getHeight()
                            - getCompoundPaddingTop() - getCompoundPaddingBottom())
                            - mDrawableRight2.getBounds().height()) / 2;
            canvas.translate(right, top);
            mDrawableRight2.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // TYPE_CLEAR hides the delete icon on focus loss and shows it on focus gain when there is
        // text.
        switch (mPreType) {
            case TYPE_CLEAR:
                showDrawableRight(focused);
                break;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造期间回调时字段尚未初始化
        if (mPreType == null) {
            mPreType = PreType.TYPE_NORMAL;
        }
        // Passes whether there is text, not focus, so setText while unfocused can also show the
        // clear icon; clearText comes through here and removes it.
        switch (mPreType) {
            case TYPE_CLEAR:
                showDrawableRight(text.length() > 0);
                break;
        }
    }

    private void showDrawableRight(boolean focus) {
        if (focus && getText().length() > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(),
                    ResIdUtil.getDrawableId(getContext(), "ej_img_src_icon_float_editor_delete"));
            drawable.setBounds(0, 0, getResources().getDimensionPixelOffset(
                    ResIdUtil.getDimenId(getContext(), "dp_30")), getResources()
                    .getDimensionPixelOffset(ResIdUtil.getDimenId(getContext(), "dp_30")));
            setDrawableRight(drawable);
        } else {
            setDrawableRight(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Drawable drawableRight = getCompoundDrawables()[2];
                // getX is view-relative, so no scroll is added: width 600, paddingRight 20 and a
                // 60 px right icon make any release past x=520 a hit.
                if (drawableRight != null && event.getX() > getWidth()
                        - getPaddingRight() - drawableRight.getBounds().width()) {
                    onClickDrawableRight();
                } else if (mDrawableRight2 != null && isFocused() && getText().length() > 0) {
                    int drawableRightWidth = 0;
                    if (drawableRight != null) {
                        drawableRightWidth = drawableRight.getBounds().width();
                    }
                    // The second icon's zone runs from its left edge to the right edge, minus the
                    // right icon's strip; like the icon itself, it is there only while focused
                    // and with text.
                    if (event.getX() > getWidth()
                            - getPaddingRight() - drawableRightWidth - mRight2Offset -
                            mDrawableRight2.getBounds().width()) {
                        onClickDrawableRight2();
                    }
                }
                break;
        }

        // Always passed on, so a tap on an icon also moves the caret as usual.
        return super.onTouchEvent(event);
    }

    private void onClickDrawableRight() {
        // TYPE_CLEAR clears and TYPE_PASSWORD_AND_CLEAR flips masking and swaps the eye icon;
        // TYPE_NORMAL only notifies the listener.
        switch (mPreType) {
            case TYPE_CLEAR:
                clearText();
                break;
            case TYPE_PASSWORD_AND_CLEAR:
                changePasswordState(!isOpenPassword);
                break;
        }
        if (mDrawableRightListener != null) {
            mDrawableRightListener.onClick();
        }
    }

    private void onClickDrawableRight2() {
        // Only TYPE_PASSWORD_AND_CLEAR clears here; the listener runs for every type.
        switch (mPreType) {
            case TYPE_PASSWORD_AND_CLEAR:
                clearText();
                break;
        }
        if (mDrawableRight2Listener != null) {
            mDrawableRight2Listener.onClick();
        }
    }

    /**
     * 右侧图标点击监听接口
     */
    public interface OnDrawableClickListener {
        void onClick();
    }

}
