/*
 * Base full-screen activity for the screens that host fragments. onCreate runs initWindow, then
 * initArgs, and only if initArgs returns true sets the layout and calls initView and initData;
 * otherwise the activity finishes. A Stack of fragments mirrors the fragment back stack in the
 * "ej_container" view, with one entry per back-stack transaction. The back key pops one fragment
 * while more than one remains and otherwise asks to close. Closing first lets an EjBaseFragment on
 * top veto it.
 */
package com.galrelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.galrelor.fragment.EjBaseFragment;
import com.galrelor.utils.ResIdUtil;

import java.util.Stack;

public abstract class EjBaseActivity extends FragmentActivity {

  /**
   * Must stay in step with the FragmentManager back stack: every push pairs with addToBackStack
   * and every pop with popBackStack.
   */
  protected Stack<Fragment> mFragmentStack = new Stack<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initWindow();
    // getExtras may be null, so subclasses must handle a null bundle.
    if (initArgs(getIntent().getExtras())) {
      setContentView(getLayoutId());
      initView();
      initData();
    } else {
      finish();
    }
  }

  protected void onClose() {
    if (isCloseActivity()) {
      finish();
    }
  }

  protected boolean isCloseActivity() {
    Fragment currentFragment = getCurrentFragment();
    if (currentFragment instanceof EjBaseFragment) {
      // The top fragment decides. Any other fragment, or an empty stack, allows closing.
      return ((EjBaseFragment) currentFragment).onActivityClose();
    }
    return true;
  }

  protected void initWindow() {
      // requestWindowFeature must run before setContentView, which is why onCreate calls
      // initWindow first.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  protected boolean initArgs(Bundle bundle) {
    return true;
  }

  @LayoutRes
  protected abstract int getLayoutId();

  protected void initView() {

  }

  protected void initData() {

  }

  public void addFragment(Fragment fragment) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();

    ft.replace(ResIdUtil.getViewId(this, "ej_container"), fragment);
    // Recording the transaction lets popBackStack bring back the previous fragment.
    ft.addToBackStack(null);
    ft.commit();
    mFragmentStack.push(fragment);
  }

  public void replaceFragment(Fragment fragment) {
    FragmentManager fm = getSupportFragmentManager();
    // Swaps the top fragment and keeps the depth: [A,B] becomes [A,C]. With an empty stack it just
    // adds C.
    if (mFragmentStack.size() > 0) {
      fm.popBackStack();
      mFragmentStack.pop();
    }

    FragmentTransaction ft = fm.beginTransaction();

    ft.replace(ResIdUtil.getViewId(this, "ej_container"), fragment);
    ft.addToBackStack(null);
    ft.commit();
    mFragmentStack.push(fragment);
  }

  protected int getFragmentCount() {
    return mFragmentStack.size();
  }

  protected Fragment getCurrentFragment() {
    try {
      // lastElement throws on an empty stack, and the catch turns that into null.
      return mFragmentStack.lastElement();
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // Forwards the result to the top fragment before the activity's own handling.
    if (getFragmentCount() > 0) {
      getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  protected void onBack() {
    back();
  }

  protected void back() {
    // The last fragment is never popped. With one left, back turns into a close request.
    if (mFragmentStack.size() > 1) {
      FragmentManager fm = getSupportFragmentManager();
      fm.popBackStack();
      mFragmentStack.pop();
    } else {
      onClose();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Consuming the key stops the default back handling from finishing the activity directly.
      // Subclasses hook onBack and onClose instead.
      if (mFragmentStack.size() > 1) {
        onBack();
      } else {
        onClose();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

}
