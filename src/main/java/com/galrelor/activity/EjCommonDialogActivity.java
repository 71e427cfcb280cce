package com.galrelor.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.galrelor.utils.ResIdUtil;

public abstract class EjCommonDialogActivity extends EjBaseDialogActivity
{
    protected ImageView mBackTv;
    protected ImageView mCloseTv;

    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        initTitleEvent();
    }

    private void initTitleView() {
        mBackTv = findViewById(ResIdUtil.getViewId(this, "dialog_title_back_iv"));
        mCloseTv = findViewById(ResIdUtil.getViewId(this, "dialog_title_close_iv"));
    }

    private void initTitleEvent() {
        if (mBackTv != null) {
            mBackTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
        }

        if (mCloseTv != null) {
            mCloseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose();
                }
            });
        }
    }

    protected boolean canShowBack() {
        if (mFragmentStack.size() > 1) {
            return true;
        }
        return false;
    }

    protected void showBack() {
        if (mBackTv != null) {
            if (canShowBack() && mBackTv.getVisibility() != View.VISIBLE) {
                mBackTv.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideBack() {
        if (mBackTv != null) {
            if (!canShowBack() && mBackTv.getVisibility() == View.VISIBLE) {
                mBackTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onBack() {
        super.onBack();
        hideBack();
    }

    @Override
    public void addFragment(Fragment fragment) {
        super.addFragment(fragment);
        showBack();
    }
}
