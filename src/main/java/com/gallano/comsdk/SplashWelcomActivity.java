/*
 * Shows the splash layout, starts advertising-ID setup, and after a delay taken from the
 * splash_millisecond string resource opens MainActivity and finishes. When launched with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, it finishes at once without showing anything.
 */
package com.gallano.comsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.gallano.comsdk.utils.MCGClientUtil;

public class SplashWelcomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MResource.init(this);
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            finish();
            return;
        }
        setContentView(MResource.getLayoutByName("activity_splash_welcom"));
        MCGClientUtil.getInstance().startSetAdvertId(this);

        // The resource must hold a plain integer, such as 2000 for two seconds; any other text
        // throws NumberFormatException in onCreate.
        long splashMillisecond = Long.parseLong(MResource.getStringByName("splash_millisecond"));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent mainIntent = new Intent();
                mainIntent.setClass(SplashWelcomActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }, splashMillisecond);
    }

}
