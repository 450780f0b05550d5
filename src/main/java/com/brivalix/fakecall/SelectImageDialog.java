/*
 * A plain Dialog that remembers the Context it was built with; its onCreate only runs the base
 * implementation and sets no content.
 */
package com.brivalix.fakecall;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class SelectImageDialog extends Dialog {
    private Context mContext = null;

    public SelectImageDialog(Context aContext) {
        super(aContext);
        mContext = aContext;
    }

    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
    }
}
