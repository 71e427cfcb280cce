/*
 * Shows the activity as a dialog-sized window that a touch outside does not close. Its width is a
 * share of the screen width that depends on orientation.
 */
package com.galrelor.activity;

import android.content.res.Configuration;
import android.view.WindowManager;

import com.galrelor.utils.ScreenUtil;

public abstract class EjBaseDialogActivity extends EjBaseActivity {

  @Override
  protected void initView() {
    super.initView();
    setFinishOnTouchOutside(false);
    setWindowWidth(getWindowWidthPercent());
  }

  protected void setWindowWidth(float percent) {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // For example, a 1080 px wide portrait screen at 0.9 gives 972 px.
    lp.width = (int) (ScreenUtil.getScreenWidth(this) * percent);
    getWindow().setAttributes(lp);
  }

  protected float getWindowWidthPercent() {
    Configuration configuration = getResources().getConfiguration();

    // 0.9 in portrait, 0.5 in landscape, full width for any other orientation.
    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
      return 0.9f;
    } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      return 0.5f;
    } else {
      return 1.0f;
    }
  }
}
