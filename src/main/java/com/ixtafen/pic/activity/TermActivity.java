package com.ixtafen.pic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtafen.pic.R;

/**
 * Shows the app's terms of use page from assets; TermActivity_ViewBinding fills the fields and
 * wires the back button.
 */
public class TermActivity extends Activity {

    WebView webView;
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        ButterKnife.bind(this);

        tvTitle.setText("Terms of Use");
        webView.loadUrl("file:///android_asset/terms.html");
    }

    void onBackClick() {
        finish();
    }
}
