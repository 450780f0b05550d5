/*
 * Holds one list entry's label, icon and selectable flag, and orders entries by label so a list of
 * them can be sorted.
 */
package com.brivalix.fakecall;

import android.graphics.drawable.Drawable;

public class IconifiedText implements Comparable<IconifiedText>{
    private String mText = "";
    private Drawable mIcon = null;
    /**
     * Starts true; the constructor leaves it alone, so only setSelectable changes it.
     */
    private boolean mSelectable = true;

    public IconifiedText(String text, Drawable icon) {
        mIcon = icon;
        mText = text;
    }

    @Override
    public int compareTo(IconifiedText other) {
        // Case-sensitive String order on the labels; a null label here throws
        // IllegalArgumentException, and a null label on the other item makes String.compareTo
        // throw NullPointerException.
        if(mText != null)
            return mText.compareTo(other.getText());
        else 
            throw new IllegalArgumentException();
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getText() {
        return mText;
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public void setText(String text) {
        mText = text;
    }
}
