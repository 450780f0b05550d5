/*
 * Adapts a list of CallHistoryItem objects to list rows showing each entry's name and time. Each
 * row is inflated once, and later reuse finds its child views through a holder kept in the view's
 * tag, so findViewById runs only for new rows. The list is held by reference: reloadData swaps it
 * and notifies observers, and destroy drops every reference, after which the adapter cannot serve
 * rows.
 */
package com.brivalix.fakecall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalix.fullscreencall.R;

import java.util.List;

public class CallListAdapter extends BaseAdapter {
    private List<CallHistoryItem> mAllHistory = null;
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;

    public CallListAdapter(Context context, List<CallHistoryItem> listHistory) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mAllHistory = listHistory;
    }

    public void destroy() {
        mAllHistory = null;
        mLayoutInflater = null;
        mContext = null;
    }

    public int getCount() {
        return mAllHistory.size();
    }

    public Object getItem(int i) {
        return mAllHistory.get(i);
    }

    /**
     * The position doubles as the id, so ids follow list order rather than the entries themselves.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        CallHistoryItemViewHolder callHistoryItemViewHolder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.call_history_item, null);
            // The holder caches the child views so recycled rows skip the lookups.
            callHistoryItemViewHolder = new CallHistoryItemViewHolder();
            callHistoryItemViewHolder.mName = (TextView) view.findViewById(R.id.item_text1);
            callHistoryItemViewHolder.mIcon = (ImageView) view.findViewById(R.id.item_right_icon);
            callHistoryItemViewHolder.mMoreDetail = (ImageView) view.findViewById(R.id.item_left_icon);
            callHistoryItemViewHolder.mTime = (TextView) view.findViewById(R.id.item_text2);
            view.setTag(callHistoryItemViewHolder);
        } else {
            // For a recycled row, reuse the holder stored when it was first inflated.
            callHistoryItemViewHolder = (CallHistoryItemViewHolder) view.getTag();
        }
        CallHistoryItem historyItem = mAllHistory.get(i);
        // Only name and time are bound; the two image views keep what the layout gives them.
        callHistoryItemViewHolder.mName.setText(historyItem.getName());
        callHistoryItemViewHolder.mTime.setText(historyItem.getTime());
        return view;
    }

    public void reloadData(List<CallHistoryItem> listHistory, List<Integer> listId) {
        mAllHistory = listHistory;
        // Observers rebind the visible rows from the new list.
        super.notifyDataSetChanged();
    }

    public static class CallHistoryItemViewHolder {
        public ImageView mIcon;
        public ImageView mMoreDetail;
        public TextView mName;
        public TextView mTime;
    }
}
