/*
 * Static help screen: the layout holds the text, and the code only makes the top-left back button
 * close the activity.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melmedex.app.balekanapp.R;

/**
 * 使用帮助：各功能的使用说明（文字写在布局里）。
 */
public class HelpAndExplanationActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout left_top_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_explanation);
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
        left_top_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered here, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
        }
    }
}
