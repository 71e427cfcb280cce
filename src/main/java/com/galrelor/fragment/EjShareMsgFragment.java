/*
 * Shows a shared text message. newInstance stores a ShareMessage as a parcelable argument, and
 * initData reads it back and sets its message on the TextView that initView binds.
 */
package com.galrelor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galrelor.model.ShareMessage;
import com.galrelor.utils.ResIdUtil;

import java.util.Objects;

public class EjShareMsgFragment extends EjBaseFragment {

    private static final String KEY_SHARE_MESSAGE = "key_share_message";

    private TextView mContentTv;

    public static Fragment newInstance(ShareMessage shareMessage) {
        EjShareMsgFragment fragment = new EjShareMsgFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SHARE_MESSAGE, shareMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getContext(), "ej_view_share_msg");
    }

    @Override
    protected void initView(View view) {
        mContentTv = view.findViewById(ResIdUtil.getViewId(getContext(), "ej_share_content_tv"));
    }

    @Override
    protected void initData() {
        // requireNonNull throws NullPointerException when no arguments were set, for example when
        // the fragment is created without newInstance. A null ShareMessage just leaves the text
        // unchanged.
        ShareMessage shareMessage = Objects.requireNonNull(getArguments()).getParcelable(KEY_SHARE_MESSAGE);
        if (shareMessage != null) {
            mContentTv.setText(shareMessage.message);
        }
    }
}
