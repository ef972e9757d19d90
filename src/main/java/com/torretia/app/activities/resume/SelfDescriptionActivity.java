/*
 * Takes its text from the launching intent, shows it in one EditText and hands it back only
 * through the save button in the title bar.
 */
package com.torretia.app.activities.resume;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torretia.app.R;
import com.torretia.app.activities.base.BaseActivity;

/**
 * Edits the resume's self description: the current text comes in as "myselfDescribe", saving
 * returns RESULT_OK with the text under "selfDescription".
 */
public class SelfDescriptionActivity extends BaseActivity {

    private EditText selfDescriptionText;

    @Override
    protected int getContentLayoutId() {
        return R.layout.recruit_activity_self_description;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        baseTitle.setText("自我描述");
        baseTextButton.setVisibility(View.VISIBLE);
        baseTextButton.setText("保存");
        selfDescriptionText = findViewById(R.id.selfDescriptionText);
        String text = getIntent().getStringExtra("myselfDescribe");
        // Without the extra, the field keeps its layout text.
        if (text != null) selfDescriptionText.setText(text);
        baseTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The text is trimmed, so a blank description comes back as an empty string rather
                // than as whitespace.
                intent.putExtra("selfDescription", selfDescriptionText.getText().toString().trim());
                // Only this path sets RESULT_OK in this class; leaving any other way sets no
                // result here.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
