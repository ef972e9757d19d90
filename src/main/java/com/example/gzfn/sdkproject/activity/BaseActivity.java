/*
 * Base activity that plays a scale-in and translate-out animation whenever a subclass finishes.
 */
package com.example.gzfn.sdkproject.activity;

import android.app.Activity;

import com.example.gzfn.sdkproject.R;

public class BaseActivity extends Activity {
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.enter_scale, R.anim.exit_translate);
    }
}
