/*
 * List adapter for stored accounts that switches between a normal mode and a delete mode. In
 * normal mode, tapping a row reports it to an item listener. In delete mode, each row shows a
 * delete icon that asks for confirmation before removing that account. deleteUser toggles the mode
 * and refreshes every row through notifyDataSetChanged. The context is taken from the parent in
 * getView, and removeItem and the view holders depend on it having been set. When a deletion
 * leaves the list empty, the add-user listener is run.
 */
package com.galrelor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.account.AccountManager;
import com.galrelor.listener.AddUserListener;
import com.galrelor.listener.OnItemClickListener;
import com.galrelor.model.account.Account;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.widget.CommonDialog;

import java.util.List;

/**
 * 帐号列表第二版适配器
 */
public class AccountList2Adapter extends BaseAdapter {

    private List<Account> mAccounts;
    private OnItemClickListener mOnItemClickListener;
    private AddUserListener mAddUserListener;

    private enum State{
        NORMAL,
        DELETE_USER,
    }

    /**
     * Starts in NORMAL; only deleteUser changes it.
     */
    private State mState = State.NORMAL;
    private Context mContext;

    public AccountList2Adapter(List<Account> accounts) {
        mAccounts = accounts;
    }

    @Override
    public int getCount() {
        if (mAccounts == null) return 0;
        return mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Taken before inflating because the ViewHolder constructor below also reads mContext to
        // look up view ids.
        mContext = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    ResIdUtil.getLayoutId(mContext, "ej_view_account_list_item"), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        refreshView(holder, position);
        return convertView;
    }

    private void refreshView(ViewHolder holder, int position) {
        holder.accountTv.setText(mAccounts.get(position).getUserName());
        // The row click and delete listeners are created once per holder, so updating the position
        // here keeps them pointing at the row the recycled view now shows.
        holder.position = position;
        switch (mState) {
            case NORMAL:
                // The checks avoid setting a state the view already has. INVISIBLE rather than
                // GONE keeps the icon's space, so the row layout does not shift when the mode
                // changes.
                if (holder.deleteIv.getVisibility() == View.VISIBLE) {
                    holder.deleteIv.setVisibility(View.INVISIBLE);
                }
                if (!holder.rootView.isClickable()) {
                    holder.rootView.setClickable(true);
                }
                break;
            case DELETE_USER:
                if (holder.deleteIv.getVisibility() != View.VISIBLE) {
                    holder.deleteIv.setVisibility(View.VISIBLE);
                }
                // In delete mode the row is not clickable, and its listener also ignores taps
                // outside NORMAL, so only the delete icon responds.
                if (holder.rootView.isClickable()) {
                    holder.rootView.setClickable(false);
                }
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setAddUserListener(AddUserListener listener) {
        mAddUserListener = listener;
    }

    /**
     * 删除用户
     */
    public void removeItem(final int position) {
        // Needs mContext from an earlier getView call. The position is the row index, passed
        // unchanged to AccountManager.removeAccount.
        Resources res = mContext.getResources();
        String msg = res.getString(ResIdUtil.getStringId(mContext, "ej_delete_user_dialog_msg"));
        String negative = res.getString(ResIdUtil.getStringId(mContext, "ej_delete_user_dialog_negative"));
        String positive = res.getString(ResIdUtil.getStringId(mContext, "ej_delete_user_dialog_positive"));
        new CommonDialog.Builder(mContext)
                .setMessage(msg)
                .setNegativeButton(negative, null)
                .setPositiveButton(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountManager.getDefault().removeAccount(mContext, position);
                        notifyDataSetChanged();

                        // 如果将帐号删除完通知添加帐号
                        if (mAccounts.size() <= 0 && mAddUserListener != null) {
                            mAddUserListener.execute();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Toggles between the two modes, so two calls return to the starting mode. Each call redraws
     * every visible row.
     */
    public void deleteUser() {
        switch (mState) {
            case NORMAL:
                mState = State.DELETE_USER;
                break;
            case DELETE_USER:
                mState = State.NORMAL;
                break;
        }
        notifyDataSetChanged();
    }

    class ViewHolder {

        View rootView;
        TextView accountTv;
        ImageView deleteIv;
        int position;

        public ViewHolder(View convertView) {
            initView(convertView);
            initEvent();
        }

        private void initView(View convertView) {
            rootView = convertView;
            accountTv = (TextView) convertView.findViewById(ResIdUtil.getViewId(mContext, "ej_account_list_item_account_tv"));
            deleteIv = (ImageView) convertView.findViewById(ResIdUtil.getViewId(mContext, "ej_account_list_item_delete_iv"));
        }

        private void initEvent() {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only NORMAL forwards the tap; in DELETE_USER it does nothing.
                    switch (mState) {
                        case NORMAL:
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(v, position);
                            }
                            break;
                    }
                }
            });

            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(position);
                }
            });
        }
    }
}
