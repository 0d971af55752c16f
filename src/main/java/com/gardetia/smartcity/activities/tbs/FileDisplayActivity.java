package com.gardetia.smartcity.activities.tbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;

/**
 * Shows an online file (its URL) under a title; TestTbsActivity opens it with show().
 */
public class FileDisplayActivity extends BaseActivity {

    /**
     * Starts this screen; onCreate reads the "url" and "title" extras put here, so both key names
     * must stay in step with it.
     */
    public static void show(Context context, String url, String title) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the title view, back button and web view below are looked
        // up in it.
        setContentView(R.layout.activity_filedisplay);
        ((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
        // The left button only closes this screen and goes back to whatever opened it.
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.filedisplay_webview)).loadUrl(getIntent().getStringExtra("url"));
    }
}
