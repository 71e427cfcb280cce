/*
 * Payment dialog that receives PayParams in the launch extras and shows EjPayFragment. Its width
 * rules match the base dialog, except that landscape uses 0.7 of the screen.
 */
package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galrelor.fragment.EjPayFragment;
import com.galrelor.model.PayParams;
import com.galrelor.utils.ResIdUtil;

public class EjPayActivity extends EjCommonDialogActivity {
  public static final String EXTRA_PAY_PARAMS = "extra_pay_params";

  public static void startAction(Context context, PayParams payParams) {
    Intent intent = new Intent(context, EjPayActivity.class);

    Bundle bundle = new Bundle();
    // Stored with putParcelable, so PayParams must implement Parcelable.
    bundle.putParcelable(EXTRA_PAY_PARAMS, payParams);
    intent.putExtras(bundle);

    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return ResIdUtil.getLayoutId(this, "ej_activity_pay");
  }

  @Override
  protected void initView() {
    super.initView();
    addFragment(EjPayFragment.newInstance());
  }

  @Override
  protected float getWindowWidthPercent() {
    Configuration configuration = getResources().getConfiguration();
    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
      return 0.9f;
    } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // Wider than the base class's 0.5 landscape share; for example, 1920 px gives 1344 px.
      return 0.7f;
    } else {
      return 1.0f;
    }
  }
}
