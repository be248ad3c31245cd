/*
 * Loads a payment web page for the order id passed in, with a path built from the order id, the
 * stored user id, the stored mobile number and an MD5 token of the number plus a salt. A progress
 * dialog follows page-load progress through the WebChromeClient. The WebViewClient watches for two
 * custom-scheme URLs: success opens the status screen with the order id, and failure returns home.
 * Back and Up both ask for confirmation before leaving for home.
 */
package com.qualelix.raltevia.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.Services.ExceptionHandler;
import com.qualelix.raltevia.Utilities.Model;

public class Payment_Activity extends AppCompatActivity {

    /**
     * Read from the "order_id" extra, -1 if absent. It goes into the URL, the analytics row and
     * the status screen intent.
     */
    int orderId;
    CustomProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.payment_activity);

        overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);

        WebView webview = findViewById(R.id.web);

        Toolbar toolbar = findViewById(R.id.pay_toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() is non-null here because setSupportActionBar was just called with
        // the layout toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        orderId = getIntent().getIntExtra("order_id", -1);





        SharedPreferences sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);

        // Without saved values the defaults "-1" and -1 go into the URL unchanged. The path shape
        // is orderId/userid/number/md5, e.g. 57/12/9876543210/<md5 of number plus salt>.
        String num = sp.getString("number", "-1");

        long userid=sp.getLong("userid",-1);



        pd = new CustomProgressDialog(this);
        pd.setMessage(getString(R.string.loading_payment_Page_Please_wait));
        pd.setCancelable(false);

        // Shown before loading begins; onProgressChanged hides it at 99 or more and shows it again
        // for any lower value.
        pd.show();
        // API 19 and later use a hardware layer; older versions force software rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
           webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
       }
        else
        {
            // older android version, disable hardware acceleration
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        new SQLiteController(Payment_Activity.this).insertIntoAnalytics(""+ Model.USER_ID, "PAYMENT", 6, 1, null, orderId);
        WebSettings webSettings = webview.getSettings();
        // JavaScript and DOM storage are switched on because the payment page runs scripts and
        // keeps state in the browser.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(true);
        // loadUrl returns at once and loads in the background. The clients set just below are
        // attached in the same main-thread pass, before any progress or navigation callback.
        webview.loadUrl("https://www.learnhub.example/AtomPay/" + orderId + "/" +userid + "/"+num+"/" + Model.getMD5(num+"TOKEN_SALT_PLACEHOLDER"));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only these exact strings are caught. Any other URL falls through to the default
                // handling, and the WebView loads it.
                if (url.equals("hrupin://payment_success")){
                    Intent intent=new Intent(Payment_Activity.this,Payment_Status_Activity.class);
                    // The status screen reads the key "orderID", not the "order_id" key used to
                    // start this screen.
                    intent.putExtra("orderID",orderId);
                    startActivity(intent);
                    finish();
                    return true;
                }else if (url.equals("hrupin://payment_failure")){
                    Intent intent=new Intent(Payment_Activity.this,HomeActivity.class);
                    startActivity(intent);
                    finish();
                    return true;
                }
                // The default returns false, so the WebView itself loads the URL.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    // 99 rather than 100 is taken as loaded, so the dialog closes at the 99%
                    // progress step.
                    if (newProgress >= 99) {
                        pd.dismiss();
                    } else {
                        if (!pd.isShowing())
                            pd.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so the screen is left only through the Yes button
        // or the payment result URLs.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.payment);
        builder.setMessage(R.string.are_you_sure_you_want_to_cancel_the_payment_and_go_back);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Payment_Activity.this, HomeActivity.class);
                // CLEAR_TOP removes any activities above an existing home instance in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                dialog.dismiss();
                overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
                finish();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No only closes the dialog; the payment page stays loaded.
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
