/*
 * Shows a fixed example screen for the certificate. It inflates the app layout, sets a dark status
 * bar font and a white navigation bar, titles the shared header and closes when its back icon is
 * tapped.
 */
package com.torretia.app.activities.find;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.library.R;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

/**
 * 合格证示例
 */
public class TrueInspectionViewExamplesActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_true_inspection_view_examples);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(com.torretia.app.R.color.white).init();

        // The header's ids come from the library's R, while the layout and the strings come from
        // the app's R.
        ImageView baseBack = findViewById(R.id.baseBack);
        TextView baseTitle = findViewById(R.id.baseTitle);
        baseTitle.setText(com.torretia.app.R.string.credits_example_certificate);
        baseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
