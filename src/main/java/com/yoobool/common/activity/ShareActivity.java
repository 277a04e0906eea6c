/*
 * Share screen base: builds the share text once from a string resource, the app name and the
 * package name, shows it, and sends the same text when the button is tapped.
 */
package com.yoobool.common.activity;

import android.content.Intent;
import android.widget.TextView;

import com.yoobool.common.BaseActivity;
import com.yoobool.common.R;

/**
 * Share screen: shows the app's share text and hands it to the system share sheet.
 */
public abstract class ShareActivity extends BaseActivity {

    public abstract String getAppName();

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_share;
    }

    @Override
    public void initViews() {
        setTitle(R.string.common_share_title);
        final String text = getString(R.string.common_share_text, getAppName(), getPackageName());
        ((TextView) findViewById(R.id.share_text)).setText(text);
        // The listener captures the text already formatted, so a tap shares exactly what the
        // screen shows.
        findViewById(R.id.share_button).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            // Wrapping the intent in a chooser makes the system list every app that accepts plain
            // text.
            startActivity(Intent.createChooser(send, getString(R.string.common_share_title)));
        });
    }
}
