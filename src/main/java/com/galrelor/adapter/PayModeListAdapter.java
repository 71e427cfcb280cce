/*
 * List adapter that shows one icon per payment type and reports row taps by position to an item
 * listener. setData only swaps the list and does not call notifyDataSetChanged. The icon for each
 * row comes from mapping the type's pay character to a drawable name. The context used for
 * resource lookups is taken from the parent when a row view is first inflated.
 */
package com.galrelor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrelor.listener.OnItemClickListener;
import com.galrelor.model.response.PayType;
import com.galrelor.utils.ResIdUtil;

import java.util.List;

public class PayModeListAdapter extends BaseAdapter {

    private List<PayType> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setData(List<PayType> data) {
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        if (null != mData) return mData.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Set only when a new row is inflated. The ViewHolder below and getIconDrawableResId
            // both read it, and a row is always inflated here before its holder exists.
            mContext = parent.getContext();
            convertView = LayoutInflater.from(mContext).inflate(
                    ResIdUtil.getLayoutId(mContext, "ej_view_pay_mode_item"), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        refreshView(holder, position);
        return convertView;
    }

    private void refreshView(ViewHolder holder, int position) {
        PayType payType = mData.get(position);

        int resId = getIconDrawableResId(payType.getPayChar());
        // A non-positive id leaves the image untouched, so a recycled row keeps the icon it showed
        // before.
        if (resId > 0) {
            holder.iconIv.setImageDrawable(ContextCompat.getDrawable(
                    holder.iconIv.getContext(),
                    getIconDrawableResId(payType.getPayChar())));
        }
        // The holder's click listener is created once, so this keeps it reporting the row the
        // recycled view now shows.
        holder.position = position;
    }

    /**
     * Matches exact, case-sensitive strings. For example, "wechat" gives ej_ic_wechat, while
     * "credit", "deposit" and "union" all give ej_ic_deposit. Any other value falls through to
     * ej_ic_credit, including null, because equals is called on the literals.
     */
    private int getIconDrawableResId(String payChar) {
        int resId;
        if ("alipaywap".equals(payChar)) {
            resId = ResIdUtil.getDrawableId(mContext, "ej_ic_alipay");
        } else if ("wechat".equals(payChar)){
            resId = ResIdUtil.getDrawableId(mContext, "ej_ic_wechat");
        } else if ("credit".equals(payChar)){
            resId = ResIdUtil.getDrawableId(mContext, "ej_ic_deposit");
        } else if ("deposit".equals(payChar)){
            resId = ResIdUtil.getDrawableId(mContext, "ej_ic_deposit");
        } else if ("union".equals(payChar)){
            resId = ResIdUtil.getDrawableId(mContext, "ej_ic_deposit");
        } else if ("platform".equals(payChar)){
            resId = ResIdUtil.getDrawableId(mContext, "ej_ic_platform");
        } else {
            resId = ResIdUtil.getDrawableId(mContext, "ej_ic_credit");
        }
        return resId;
    }

    class ViewHolder{

        View rootView;
        ImageView iconIv;
        int position;

        public ViewHolder(View convertView) {
            initView(convertView);
            initEvent();
        }

        private void initView(View convertView) {
            rootView = convertView;
            iconIv = (ImageView) convertView.findViewById(ResIdUtil.getViewId(mContext, "ej_pay_mode_item_icon_iv"));
        }

        private void initEvent() {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
