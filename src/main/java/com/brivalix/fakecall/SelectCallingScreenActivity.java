/*
 * Lets the user pick one of two incoming-call screen styles: onCreate marks the saved choice as
 * selected, and a tap on either image stores the matching constant through PreferenceUtil and
 * closes the screen.
 */
package com.brivalix.fakecall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivalix.fullscreencall.R;

public class SelectCallingScreenActivity extends Activity {
    private ImageView mScreenImageGoogle = null;
    private ImageView mScreenImageSamsung = null;
    
    /**
     * Values stored in the calling_screen preference; only these two are written by this activity.
     */
    public static final int CALLING_SCREEN_SAMSUNG = 101;
    public static final int CALLING_SCREEN_GOOGLE = 102;
    
    public void onClick(View view){
        // Dispatches by view id; taps from any other view fall through to default and change
        // nothing.
        switch(view.getId()){
        case R.id.screen_image_google:
            mScreenImageSamsung.setSelected(false);
            mScreenImageGoogle.setSelected(true);
            PreferenceUtil.setCallingScreen(this, CALLING_SCREEN_GOOGLE);
            finish();
            break;
        case R.id.screen_image_samsung:
            mScreenImageSamsung.setSelected(true);
            mScreenImageGoogle.setSelected(false);
            PreferenceUtil.setCallingScreen(this, CALLING_SCREEN_SAMSUNG);
            finish();
            break;
        default:
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_calling_screen_activity);
        mScreenImageSamsung = (ImageView) findViewById(R.id.screen_image_samsung);
        mScreenImageGoogle = (ImageView) findViewById(R.id.screen_image_google);
        // Any stored value other than CALLING_SCREEN_SAMSUNG, including the Google default, shows
        // the Google image as selected.
        if(PreferenceUtil.getCallingScreen(this) == CALLING_SCREEN_SAMSUNG){
            mScreenImageSamsung.setSelected(true);
            mScreenImageGoogle.setSelected(false);
        }else{
            mScreenImageSamsung.setSelected(false);
            mScreenImageGoogle.setSelected(true);
        }
    }
    
    
}
