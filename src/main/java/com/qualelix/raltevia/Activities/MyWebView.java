/*
 * Hosts one WebView configured from the launching Intent. A progress bar is fed by the page's load
 * progress, and the title comes from the extras or, failing that, from the loaded page. onCreate
 * applies the shared settings, then calls configure so a subclass can add its own before any URL
 * loads; only after that does it load the page, and only when asked for a URL. The toolbar up
 * arrow and the back button share the logic in onBackPressed, and onDestroy releases the WebView.
 */
package com.qualelix.raltevia.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.raltevia.android.R;

/**
 * Shows the page named in the "Bundle" extra: what ("URL"), url, ShowExitDialog and an optional
 * header for the title. Back walks the page history first; with ShowExitDialog the last back asks
 * before leaving.
 */
public class MyWebView extends AppCompatActivity {
    /**
     * Protected so subclasses can reach it; set in onCreate and used again by onBackPressed and
     * onDestroy.
     */
    protected WebView webView;
    private ProgressBar loader;
    private boolean showExitDialog;
    private String header;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        // A missing bundle becomes an empty one, so every lookup below falls back to its default:
        // no exit dialog, no header and no page load.
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        showExitDialog = bundle.getBoolean("ShowExitDialog", false);

        Toolbar toolbar = findViewById(R.id.web_view_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        header = bundle.getString("header");
        // Without a header the title starts empty and is filled from the page title in
        // onPageFinished.
        getSupportActionBar().setTitle(header != null ? header : "");

        loader = findViewById(R.id.web_view_loader);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Runs after the shared settings and before loadUrl, so whatever an override sets still
        // applies to the first page.
        configure(settings);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, back navigation included, so a title taken from
                // the page follows the page on screen, while a header from the extras is never
                // overwritten.
                loader.setVisibility(View.GONE);
                if (header == null && view.getTitle() != null)
                    getSupportActionBar().setTitle(view.getTitle());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                loader.setProgress(newProgress);
            }
        });

        String url = bundle.getString("url");
        // The what value is compared ignoring case, so "url" also works. Any other value, or a
        // missing url, leaves the view blank, and the loader is hidden here because onPageFinished
        // will not run.
        if ("URL".equalsIgnoreCase(bundle.getString("what")) && url != null) {
            webView.loadUrl(url);
        } else {
            loader.setVisibility(View.GONE);
        }
    }

    /**
     * Lets a subclass adjust the settings before the page loads.
     */
    protected void configure(WebSettings settings) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Page history comes first: each back press steps one page back, and only when none is
        // left does the dialog or finish apply.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (showExitDialog) {
            new AlertDialog.Builder(this)
                    .setTitle("Warning")
                    .setMessage("Do you want to exit from this page?")
                    .setPositiveButton("YES", (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    })
                    .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                    .create().show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
