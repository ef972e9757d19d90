/*
 * Base for fragment-hosting screens built on IBaseFragmentActivity. initWidget applies the
 * immersive status bar styling and looks up the common title-bar views by library ids.
 */
package com.torretia.app.activities.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.R;

public abstract class BaseFragmentActivity extends IBaseFragmentActivity
{
    protected ImageView baseBack;
    protected TextView baseTitle;
    protected ImageView baseImageButton;
    protected TextView baseTextButton;

    @Override
    protected void initWidget() {
        super.initWidget();

        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .navigationBarColor(R.color.white)
                .init();

        baseBack = findViewById(com.torretia.library.R.id.baseBack);
        // Layouts without a back view skip the listener, and the other title-bar fields may also
        // be null.
        if(baseBack != null) {
            baseBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseFragmentActivity.this.finish();
                }
            });
        }
        baseTitle = findViewById(com.torretia.library.R.id.baseTitle);
        baseImageButton = findViewById(com.torretia.library.R.id.baseImageButton);
        baseTextButton = findViewById(com.torretia.library.R.id.baseTextButton);
    }
}
