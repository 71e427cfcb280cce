/*
 * Base for these fragments. onCreateView runs initArgs, getLayoutId, inflation, initView and
 * initData in that fixed order, so subclasses can build state from their arguments before the
 * layout id is requested. It also keeps touches from passing through to views below and forwards
 * fragment navigation to an EjBaseActivity host. Helpers post handler messages, open a web drawer
 * and close the activity.
 */
package com.galrelor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galrelor.activity.EjBaseActivity;
import com.galrelor.widget.WebDrawerManager;

public abstract class EjBaseFragment extends Fragment implements View.OnTouchListener {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A false return from initArgs stops view creation with an IllegalArgumentException that
        // names the concrete class.
        if (initArgs(getArguments())) {
            int layId = getLayoutId();
            // Inflated with attachToRoot false because the fragment manager attaches the returned
            // view itself.
            View root = inflater.inflate(layId, container, false);
            initView(root);
            initData();
            return root;
        } else {
            throw new IllegalArgumentException(String.format("Parameter initialization failed of %s", getClass().getName()));
        }
    }
    /**
     * 初始化 Fragment 参数(bundle)
     */
    protected boolean initArgs(Bundle bundle) {
        return true;
    }

    /**
     * 获取根布局资源 id
     */
    protected abstract int getLayoutId();
    /**
     * 初始化控件
     */
    protected void initView(View root) {

    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 当前 activity 关闭
     */
    public boolean onActivityClose() {
        return true;
    }

    /**
     * 必须是 EjBaseActivity 才能获取到
     */
    protected EjBaseActivity getBaseActivity() {
        // Returns null when the fragment is detached or hosted by another activity type.
        if (getActivity() instanceof EjBaseActivity) {
            return (EjBaseActivity) getActivity();
        }

        return null;
    }

    protected void addFragment(Fragment fragment) {
        EjBaseActivity baseActivity = getBaseActivity();
        // Without an EjBaseActivity host the navigation request is dropped with no error.
        if (baseActivity != null) {
            baseActivity.addFragment(fragment);
        }
    }

    protected void replaceFragment(Fragment fragment) {
        EjBaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.replaceFragment(fragment);
        }
    }

    public void sendMessage(int what, Object obj, Handler handler) {
        // Obtaining the message from the handler sets that handler as its target, which
        // sendToTarget needs.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    /**
     * 禁止 fragment 事件穿透
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, so touches on blank areas never
        // reach views underneath.
        return true;
    }

    public void startDrawerWebView(String url) {
        WebDrawerManager.show(getActivity(), url);
    }

    public void finishActivity() {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, so a late call does nothing.
        if(activity != null) {
            activity.finish();
        }
    }
}
