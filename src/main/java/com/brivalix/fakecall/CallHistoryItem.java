/*
 * Plain holder for one call-history entry: image path, name, number and time, all strings, with
 * getters and setters and no validation. Fields stay null until set.
 */
package com.brivalix.fakecall;

import android.content.ContentValues;

public class CallHistoryItem {
    private String mImagePath;
    private String mName;
    private String mNumber;
    private String mTime;

    public CallHistoryItem() {
    }

    public void copyTo(ContentValues contentValues) {

    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getName() {
        return mName;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getTime() {
        return mTime;
    }

    public void setImagePath(String path) {
        mImagePath = path;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public void setTime(String time) {
        mTime = time;
    }
}
