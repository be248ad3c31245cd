/*
 * Hosts the payment page in a WebView and turns a navigation to either result URL into the
 * activity result before closing.
 */
package com.qualelix.raltevia.University.Activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.raltevia.android.R;

/**
 * The fee payment page: loads the due's "PaymentURL" and ends with RESULT_OK only when the gateway
 * redirects to payment_success; a failure or going back ends with RESULT_CANCELED.
 */
public class UniversityPaymentActivity extends AppCompatActivity {

    /**
     * Both are matched as prefixes, so text after either URL does not change the outcome.
     */
    static final String PAYMENT_SUCCESS = "hrupin://payment_success";
    static final String PAYMENT_FAILURE = "hrupin://payment_failure";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university_payment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set before anything loads, so a back press, the up arrow or a missing URL all return
        // RESULT_CANCELED unless success is seen.
        setResult(RESULT_CANCELED);

        WebView webView = findViewById(R.id.payment_web);
        // JavaScript and DOM storage are turned on so the loaded page can run its scripts and keep
        // data in browser storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(PAYMENT_SUCCESS) || url.startsWith(PAYMENT_FAILURE)) {
                    setResult(url.startsWith(PAYMENT_SUCCESS) ? RESULT_OK : RESULT_CANCELED);
                    finish();
                    // Returning true keeps the WebView from loading the result URL; every other
                    // URL returns false and loads in place.
                    return true;
                }
                return false;
            }
        });
        String paymentUrl = getIntent().getStringExtra("PaymentURL");
        // Without a URL the screen closes at once with the cancelled result set above.
        if (paymentUrl == null) {
            finish();
            return;
        }
        webView.loadUrl(paymentUrl);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
