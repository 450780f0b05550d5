/*
 * Lays out one list row: an icon on the left and a single-line white label filling the rest of the
 * width, vertically centered; the setters update these two children after construction.
 */
package com.brivalix.fakecall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconifiedTextView extends LinearLayout {
    private TextView mText = null;
    private ImageView mIcon = null;

    public IconifiedTextView(Context context, IconifiedText aIconifiedText) {
        super(context);
        this.setOrientation(HORIZONTAL);
        mIcon = new ImageView(context);
        mIcon.setImageDrawable(aIconifiedText.getIcon());
        // Padding is left, top, right, bottom in pixels: 8, 12, 6, 12.
        mIcon.setPadding(8, 12, 6, 12);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mText = new TextView(context);
        mText.setText(aIconifiedText.getText());
        mText.setPadding(8, 8, 6, 8);
        mText.setTextSize(14);
        mText.setSingleLine();
        mText.setTextColor(Color.WHITE);
        mText.setGravity(Gravity.CENTER_VERTICAL);
        // The label takes all space left after the wrap-content icon, and setSingleLine keeps long
        // text on one line instead of wrapping.
        addView(mText, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    public void setIcon(Drawable aIcon) {
        mIcon.setImageDrawable(aIcon);
    }

    public void setText(String aText) {
        mText.setText(aText);
    }

    public void setTextSize(int aSize) {
        mText.setTextSize(aSize);
    }
}
