/*
 * Login dialog screen. The launcher may name the first fragment's class, which is then created by
 * reflection. Otherwise the screen shows the saved-account selector when saved accounts exist, or
 * the login form when none do. Every close request is reported to the SDK callbacks as a login
 * cancel. Activity results go to the top fragment and then to FusionSdk.
 */
package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrelor.account.AccountManager;
import com.galrelor.fragment.EjAccountSelectorFragment;
import com.galrelor.fragment.EjBaseFragment;
import com.galrelor.fragment.EjLoginFragment;
import com.galrelor.log.Logger;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ClazzUtil;
import com.galrelor.utils.ResIdUtil;

public class EjLoginActivity extends EjCommonDialogActivity {
  public static final String EXTRA_FIRST_FRAGMENT = "first_fragment";

  private EjBaseFragment mFirstFragment;

  public static void startAction(Context context) {
    startAction(context, null);
  }

  public static void startAction(Context context,
      Class<? extends EjBaseFragment> firstFragmentClazz) {
    Intent intent = new Intent(context, EjLoginActivity.class);
    if (firstFragmentClazz != null) {
      Bundle bundle = new Bundle();
      bundle.putString(EXTRA_FIRST_FRAGMENT, firstFragmentClazz.getName());
      intent.putExtras(bundle);
    }
    // CLEAR_TOP reuses an existing instance in the task and clears the activities above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  @Override
  protected boolean initArgs(Bundle bundle) {
    if (bundle != null) {
      String fragmentClazzName = bundle.getString(EXTRA_FIRST_FRAGMENT);
      if (!TextUtils.isEmpty(fragmentClazzName)) {
        try {
          // Any failure, including a class that is not an EjBaseFragment, is logged, and initView
          // then falls back to entrySelfLogin.
          mFirstFragment = (EjBaseFragment) ClazzUtil.newInstance(fragmentClazzName);
        } catch (Exception e) {
          Logger.d(String.format("Loaded first fragment failed: class name is %s",
              fragmentClazzName));
        }
      }
    }
    return true;
  }

  @Override
  protected int getLayoutId() {
    return ResIdUtil.getLayoutId(this, "ej_activity_login");
  }

  @Override
  protected void initView() {
    super.initView();

    if (mFirstFragment != null) {
      addFragment(mFirstFragment);
    } else {
      entrySelfLogin();
    }
  }

  @Override
  protected void onClose() {
    super.onClose();
    // Sent whether or not isCloseActivity let the activity finish.
    OfficialSdk.getInstance().getSdkCallbacks().loginCancel();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    FusionSdk.getInstance().onActivityResult(EjLoginActivity.this, requestCode, resultCode, data);
  }

  public void entrySelfLogin() {
    // Depends on AccountManager.init having loaded accounts; before that the list is empty and the
    // login form is shown.
    if (AccountManager.getDefault().getAccounts().size() > 0) {
      addFragment(EjAccountSelectorFragment.newInstance());
    } else {
      addFragment(EjLoginFragment.newInstance());
    }
  }

}
