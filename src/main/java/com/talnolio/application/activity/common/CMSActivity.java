package com.talnolio.application.activity.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnolio.application.constants.Settings;
import com.talnolio.application.constants.URLS;

/**
 * Shows the content page named by the "slug" extra, for example "faq".
 */
public class CMSActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links inside the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(URLS.CONTENT_URL() + getIntent().getStringExtra(Settings.CMSConstants.SLUG) + "?app=1");
    }
}
