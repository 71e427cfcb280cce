/*
 * Adds title-bar back and close icons to the dialog activities. The back icon routes to onBack and
 * the close icon to onClose. The back icon is shown only while more than one fragment is on the
 * stack.
 */
package com.galrelor.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.galrelor.utils.ResIdUtil;

public abstract class EjCommonDialogActivity extends EjBaseDialogActivity
{
    protected ImageView mBackIv;
    protected ImageView mCloseIv;

    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        initTitleEvent();
    }

    private void initTitleView() {
        // Either view may be absent from a layout, so every later use checks for null.
        mBackIv = findViewById(ResIdUtil.getViewId(this, "dialog_title_back_iv"));
        mCloseIv = findViewById(ResIdUtil.getViewId(this, "dialog_title_close_iv"));
    }

    private void initTitleEvent() {
        if (mBackIv != null) {
            mBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
        }

        if (mCloseIv != null) {
            mCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose();
                }
            });
        }
    }

    /**
     * True only with two or more fragments, the same depth at which back pops instead of closing.
     */
    protected boolean canShowBack() {
        if (mFragmentStack.size() > 1) {
            return true;
        }
        return false;
    }

    protected void showBack() {
        if (mBackIv != null) {
            if (canShowBack() && mBackIv.getVisibility() != View.VISIBLE) {
                mBackIv.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideBack() {
        if (mBackIv != null) {
            if (!canShowBack() && mBackIv.getVisibility() == View.VISIBLE) {
                mBackIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onBack() {
        super.onBack();
        // Runs after the pop, so going from two fragments to one hides the icon.
        hideBack();
    }

    @Override
    public void addFragment(Fragment fragment) {
        super.addFragment(fragment);
        // Runs after the push, so the stack has already grown when visibility is checked.
        showBack();
    }
}
