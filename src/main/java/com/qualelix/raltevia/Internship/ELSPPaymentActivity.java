/*
 * Shows a toolbar screen whose web view loads the ELSP information page for the current user, with
 * a pay button below it. The page URL is API.ABOUT_ELSP followed by a userid part built from
 * Model.USER_ID. When Model.isConnectedToInternet allows it, tapping pay starts Payment_Activity
 * with order id ELSP_ORDER_ID and finishes this activity, so Back from payment does not return
 * here. Up and Back both leave with the same custom transition.
 */
package com.qualelix.raltevia.Internship;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.Payment_Activity;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.Utilities.API;
import com.qualelix.raltevia.Utilities.Model;

/**
 * Describes the placement programme (ELSP) that a user needs before applying for jobs, and takes its
 * payment through Payment_Activity, which goes on to Payment_Status_Activity or back home.
 */
public class ELSPPaymentActivity extends AppCompatActivity implements View.OnClickListener {

    /** The order of the placement programme on the payment gateway. */
    public static final int ELSP_ORDER_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elsp_payment);

        Toolbar toolbar = findViewById(R.id.elsp_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.placement_programme);
        actionBar.setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.elsp_webview);
        // Without a WebViewClient, tapped links would open in an outside browser instead of
        // loading inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(API.ABOUT_ELSP + "userid=" + Model.USER_ID);

        CustomButton bt_pay = findViewById(R.id.bt_elsp_pay);
        bt_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (Model.isConnectedToInternet(this, true)) {
            Intent intent = new Intent(this, Payment_Activity.class);
            intent.putExtra("order_id", ELSP_ORDER_ID);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through onBackPressed so it uses the same exit animation as the Back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This must follow super.onBackPressed(), which finishes the activity; it then replaces
        // the default exit animation.
        overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
    }
}
