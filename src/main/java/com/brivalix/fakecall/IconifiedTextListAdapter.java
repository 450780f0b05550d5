/*
 * Feeds a list of IconifiedText items to an Android list view, building a row view for each
 * position when the view asks for it.
 */
package com.brivalix.fakecall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class IconifiedTextListAdapter extends BaseAdapter {
    private List<IconifiedText> mItems = new ArrayList<IconifiedText>();
    private Context mContext = null;

    public IconifiedTextListAdapter(Context context) {
        mContext = context;
    }

    public void addItem(IconifiedText it) {
        mItems.add(it);
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Builds a fresh row on each call without using convertView; the constructor already
        // applies text and icon, and size 16 below replaces its 14.
        IconifiedTextView itemView = new IconifiedTextView(mContext, mItems.get(position));
        itemView.setText(mItems.get(position).getText());
        itemView.setIcon(mItems.get(position).getIcon());
        itemView.setTextSize(16);
        return itemView;
    }

    public boolean isSelectable(int position) {
        return mItems.get(position).isSelectable();
    }

    public void setListItems(List<IconifiedText> mList) {
        // Adopts the caller's list object itself, so later changes the caller makes to that list
        // show in this adapter.
        mItems = mList;
    }
}
