/*
 * Real-name certification dialog that hosts EjCertificationFragment. A flag in the extras marks
 * certification as required. When it is required, every close request shows a confirmation dialog
 * instead of closing. The callback is kept in a static field and handed to the fragment when the
 * view is built.
 */
package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galrelor.fragment.EjCertificationFragment;
import com.galrelor.listener.CertificationCallback;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonDialog;

public class EjCertificationActivity extends EjCommonDialogActivity {
  private static final String KEY_IS_MUST = "key_is_must";
  /**
   * Set only by the overload that takes a callback. The other overload leaves whatever was stored
   * before, or null if nothing was ever set.
   */
  private static CertificationCallback sCallback;

  private boolean isMust;

  public static void startAction(Context context, boolean isMust) {
    Intent intent = new Intent(context, EjCertificationActivity.class);

    Bundle bundle = new Bundle();
    bundle.putBoolean(KEY_IS_MUST, isMust);
    intent.putExtras(bundle);

    context.startActivity(intent);
  }

  public static void startAction(Context context, boolean isMust, CertificationCallback callback) {
    sCallback = callback;

    Intent intent = new Intent(context, EjCertificationActivity.class);

    Bundle bundle = new Bundle();
    bundle.putBoolean(KEY_IS_MUST, isMust);
    intent.putExtras(bundle);

    context.startActivity(intent);
  }

  @Override
  protected boolean initArgs(Bundle bundle) {
    // A missing key reads as false.
    isMust = bundle.getBoolean(KEY_IS_MUST);
    return true;
  }

  @Override
  protected int getLayoutId() {
    return ResIdUtil.getLayoutId(this, "ej_activity_real_name");
  }

  @Override
  protected void initView() {
    super.initView();
    addFragment(EjCertificationFragment.newInstance(sCallback));
  }

  @Override
  protected boolean isCloseActivity() {
    if (isMust) {
      // Returns false so onClose does not finish. Only the negative button goes on to close.
      new CommonDialog.Builder(this)
          .setMessage(WrapStringUtil.getString("ej_msg_must_certification"))
          .setPositiveButton(WrapStringUtil.getString("ej_text_continue_certification"),
              null)
          .setNegativeButton(WrapStringUtil.getString("ej_text_cancel_certification"),
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Calls the base check directly, which skips this override and avoids showing
                  // the dialog again. The top fragment can still veto closing.
                  if (EjCertificationActivity.super.isCloseActivity()) {
                    EjCertificationActivity.this.finish();
                  }
                }
              })
          .build()
          .show();
      return false;
    }
    return super.isCloseActivity();
  }
}
