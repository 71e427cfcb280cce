/*
 * Shows a share page for a message or image handed over by startAction, and reports the outcome to
 * the SDK callbacks as a cancel, a success or a failure. The share info is kept in a static field
 * because the Intent carries nothing. startAction sets it, initData reads it to choose a fragment,
 * and onDestroy clears it. The back button and onClose both report a cancel, the push text reports
 * a success, and the page is finished after each.
 */
package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.fragment.EjShareImageFragment;
import com.galrelor.fragment.EjShareMsgFragment;
import com.galrelor.model.ShareImage;
import com.galrelor.model.ShareInfo;
import com.galrelor.model.ShareMessage;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;

/**
 * Sharing page
 */
public class EjShareActivity extends EjBaseDialogActivity {

    private ImageView mBackIv;
    private TextView mPushTv;

    /**
     * Read by the next page that starts. A second startAction before the first page is destroyed
     * replaces it, and onDestroy of any instance sets it to null.
     */
    private static ShareInfo sShareInfo;

    public static void startAction(Context context, ShareInfo shareInfo) {
        sShareInfo = shareInfo;
        Intent intent = new Intent(context, EjShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(this, "ej_activity_share");
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(ResIdUtil.getViewId(this, "ej_share_back_iv"));
        mPushTv = (TextView) findViewById(ResIdUtil.getViewId(this, "ej_share_push_tv"));
        // Listeners are attached here, once the views they need have been found.
        initEvent();
    }

    protected void initEvent() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OfficialSdk.getInstance().getSdkCallbacks().shareCancel();
                finish();
            }
        });

        mPushTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OfficialSdk.getInstance().getSdkCallbacks().shareSuccess();
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // A null value, or any other ShareInfo subtype, fails both instanceof checks and ends in
        // shareFailure, where a null is formatted as "null".
        if (sShareInfo instanceof ShareMessage) {
            addFragment(EjShareMsgFragment.newInstance((ShareMessage) sShareInfo));
        } else if (sShareInfo instanceof ShareImage) {
            addFragment(EjShareImageFragment.newInstance((ShareImage) sShareInfo));
        } else {
            OfficialSdk.getInstance().getSdkCallbacks().shareFailure(String.format("param err: shareInfo is %s", sShareInfo));
            finish();
        }
    }

    @Override
    protected void onClose() {
        OfficialSdk.getInstance().getSdkCallbacks().shareCancel();
        super.onClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sShareInfo = null;
    }
}
