package cn.m4399.operate.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page at the intent's "custom.web.url" in a WebView.
 */
public class CustomWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The URL comes only from the "custom.web.url" extra. The WebView is the whole content
        // view.
        webView.loadUrl(getIntent().getStringExtra("custom.web.url"));
    }
}
