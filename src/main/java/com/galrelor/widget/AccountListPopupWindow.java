/*
 * Shows the current accounts in a focusable popup list with a footer row for adding and deleting
 * accounts, and reports the user's choice through two callbacks. The constructor sets up the
 * window, inflates its layout, and builds the views before wiring listeners, because initEvent
 * reads the footer views made in initFloorView. Item taps and add-user taps both dismiss the popup
 * before notifying the registered listener, if there is one. Account positions are resolved
 * against AccountManager's list, the same list handed to the adapter.
 */
package com.galrelor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrelor.account.AccountManager;
import com.galrelor.adapter.AccountList2Adapter;
import com.galrelor.listener.AddUserListener;
import com.galrelor.listener.OnItemClickListener;
import com.galrelor.model.account.Account;
import com.galrelor.utils.ResIdUtil;

/** 用户列表 **/
public class AccountListPopupWindow extends PopupWindow implements View.OnClickListener, OnItemClickListener {

    private Context mContext;
    private ListView mListView;
    private AccountList2Adapter mAdapter;
    private ViewGroup mAddDeleteLayout;
    private TextView mAddUserTv;
    private TextView mDeleteUserTv;
    private TextView mDeleteFinishTv;
    private AddUserListener mAddUserListener;
    private SelectAccountListener mSelectAccountListener;

    public AccountListPopupWindow(Context context, int width, int height) {
        super(context);
        mContext = context;
        this.setBackgroundDrawable(ContextCompat.getDrawable(mContext, ResIdUtil.getDrawableId(mContext, "ej_shape_popup_window_background")));
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setWidth(width);
        this.setHeight(height);
        View root = LayoutInflater.from(context).inflate(ResIdUtil.getLayoutId(mContext, "ej_view_account_selector_popup"), null);
        this.setContentView(root);
        // initView must run before initEvent, because initEvent registers listeners on the views
        // and the adapter that initView creates.
        initView(root);
        initEvent();
        initData();
    }

    /** 初始化控件 **/
    private void initView(View root) {
        mListView = (ListView) root.findViewById(ResIdUtil.getViewId(mContext, "ej_account_selector_popup_lv"));
        // The adapter gets AccountManager's account list here. onItemClick later indexes that same
        // source, so the two must stay in the same order.
        mAdapter = new AccountList2Adapter(AccountManager.getDefault().getAccounts());
        mListView.setAdapter(mAdapter);

        initFloorView();
    }

    /** 初始化数据 **/
    private void initData() {

    }

    /** 初始化底部控件 **/
    private void initFloorView() {
        View floorView = LayoutInflater.from(mContext).inflate(ResIdUtil.getLayoutId(mContext, "ej_view_account_list_floor"), mListView, false);
        mAddDeleteLayout = (ViewGroup) floorView.findViewById(ResIdUtil.getViewId(mContext, "ej_account_list_floor_add_delete_ll"));
        mAddUserTv = (TextView) floorView.findViewById(ResIdUtil.getViewId(mContext, "ej_account_list_floor_add_user_tv"));
        mDeleteUserTv = (TextView) floorView.findViewById(ResIdUtil.getViewId(mContext, "ej_account_list_floor_delete_user_tv"));
        mDeleteFinishTv = (TextView) floorView.findViewById(ResIdUtil.getViewId(mContext, "ej_account_list_floor_delete_finish_tv"));
        // Index 0 of getCompoundDrawables is the left drawable. It is null if the layout defines
        // none, which would throw here. Its bounds are reset to a dp_20 square because
        // setCompoundDrawables uses the drawable's existing bounds rather than its intrinsic size.
        Drawable drawableLeft = mAddUserTv.getCompoundDrawables()[0];
        drawableLeft.setBounds(0, 0, mContext.getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(mContext, "dp_20")),
                mContext.getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(mContext, "dp_20")));
        mAddUserTv.setCompoundDrawables(drawableLeft, null, null, null);
        drawableLeft = mDeleteUserTv.getCompoundDrawables()[0];
        drawableLeft.setBounds(0, 0, mContext.getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(mContext, "dp_20")),
                mContext.getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(mContext, "dp_20")));
        mDeleteUserTv.setCompoundDrawables(drawableLeft, null, null, null);
        // Added as a ListView footer, the add and delete controls sit below the last account and
        // scroll with the list.
        mListView.addFooterView(floorView);
    }

    /** 初始化事件 **/
    private void initEvent() {
        mAddUserTv.setOnClickListener(this);
        mDeleteUserTv.setOnClickListener(this);
        mDeleteFinishTv.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id is resolved by name through ResIdUtil on every click and compared with the
        // tapped view's id.
        if(v.getId() == ResIdUtil.getViewId(mContext, "ej_account_list_floor_add_user_tv")) {
            addUser();
        } else if(v.getId() == ResIdUtil.getViewId(mContext, "ej_account_list_floor_delete_user_tv")) {
            // The delete branch and the finish branch both call deleteUser, then swap visibility
            // in opposite directions. Delete shows the finish button and hides the add/delete row;
            // finish does the reverse. The visibility checks make repeated taps harmless.
            mAdapter.deleteUser();
            if(mDeleteFinishTv.getVisibility() != View.VISIBLE) {
                mDeleteFinishTv.setVisibility(View.VISIBLE);
            }
            if(mAddDeleteLayout.getVisibility() == View.VISIBLE) {
                mAddDeleteLayout.setVisibility(View.GONE);
            }
        } else if(v.getId() == ResIdUtil.getViewId(mContext, "ej_account_list_floor_delete_finish_tv")) {
            mAdapter.deleteUser();
            if(mDeleteFinishTv.getVisibility() == View.VISIBLE) {
                mDeleteFinishTv.setVisibility(View.GONE);
            }
            if(mAddDeleteLayout.getVisibility() != View.VISIBLE) {
                mAddDeleteLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The popup is dismissed before the callback runs. position is used directly as an index
        // into AccountManager's current list, so position 2 selects getAccounts().get(2).
        dismiss();
        if(mSelectAccountListener != null) {
            mSelectAccountListener.select(AccountManager.getDefault().getAccounts().get(position));
        }
    }

    public void setAddUserListener(AddUserListener addUserListener) {
        this.mAddUserListener = addUserListener;
        // The adapter's own add-user action is routed through addUser, so it also dismisses the
        // popup before calling the stored listener. Until this setter is called, this class gives
        // the adapter no add-user listener.
        mAdapter.setAddUserListener(new AddUserListener() {
            @Override
            public void execute() {
                addUser();
            }
        });
    }

    /** 添加用户 **/
    private void addUser() {
        // Dismisses even when no listener is set.
        dismiss();
        if(mAddUserListener != null)
            mAddUserListener.execute();
    }

    public void setSelectAccountListener(SelectAccountListener selectAccountListener) {
        this.mSelectAccountListener = selectAccountListener;
    }

    public interface SelectAccountListener {
        void select(Account account);
    }
}
