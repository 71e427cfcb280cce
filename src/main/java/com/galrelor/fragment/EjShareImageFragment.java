/*
 * Shows a shared image. newInstance stores a ShareImage as a parcelable argument, and initData
 * reads it back and places its bitmap in the ImageView that initView binds.
 */
package com.galrelor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.galrelor.model.ShareImage;
import com.galrelor.utils.ResIdUtil;

public class EjShareImageFragment extends EjBaseFragment {

    private static final String KEY_SHARE_IMAGE = "key_share_image";

    private ImageView mContentIv;


    public static Fragment newInstance(ShareImage shareImage) {
        EjShareImageFragment fragment = new EjShareImageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SHARE_IMAGE, shareImage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getContext(), "ej_view_share_image");
    }

    @Override
    protected void initView(View view) {
        mContentIv = view.findViewById(ResIdUtil.getViewId(getContext(), "ej_share_content_iv"));
    }

    @Override
    protected void initData() {
        // Reads the ShareImage that newInstance stored under KEY_SHARE_IMAGE. If it is null, the
        // image view keeps its layout content.
        ShareImage shareImage = getArguments().getParcelable(KEY_SHARE_IMAGE);
        if (shareImage != null) {
            mContentIv.setImageBitmap(shareImage.image);
        }
    }
}
