/*
 * Shows an image full screen by loading the URL from the "-intent-image-url" extra into a WebView,
 * with zoom controls and the page scaled to fit the screen.
 */
package com.lorberix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.lorberix.app.R;

public class FullScreenImageActivity extends AppCompatActivity {
    private WebView webViewImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        webViewImageView = findViewById(R.id.webViewImageView);

        webViewImageView.setWebChromeClient(new WebChromeClient());
        webViewImageView.setWebViewClient(new WebViewClient());

        webViewImageView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport with overview mode and an initial scale of 1 makes the page start zoomed
        // out so the whole image fits in view, and built-in zoom lets the user pinch in.
        webViewImageView.getSettings().setBuiltInZoomControls(true);
        webViewImageView.getSettings().setUseWideViewPort(true);
        webViewImageView.setInitialScale(1);
        webViewImageView.getSettings().setLoadWithOverviewMode(true);
        webViewImageView.setScrollBarStyle (View.SCROLLBARS_INSIDE_OVERLAY);
        webViewImageView.loadUrl(getIntent().getExtras().getString("-intent-image-url"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
