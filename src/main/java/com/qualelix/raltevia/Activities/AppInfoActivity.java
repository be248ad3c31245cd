/*
 * Shows the app version from Model.getAppVersion and, when the licenses label is tapped, opens
 * MyWebView on the bundled licenses.html asset.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Utilities.Model;

public class AppInfoActivity extends AppCompatActivity implements View.OnClickListener {
    CustomTextView tv_version, tv_licenses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        // Plays custom enter and exit animations for this screen.
        overridePendingTransition(R.animator.activity_open_translate, R.animator.activity_close_scale);
        tv_version = findViewById(R.id.tv_version);
        tv_version.setText(Model.getAppVersion(this));
        tv_licenses = findViewById(R.id.tv_licenses);
        tv_licenses.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent webview = new Intent(this, MyWebView.class);
        Bundle bundle = new Bundle();
        bundle.putString("what", "URL");
        bundle.putString("url", "file:///android_asset/licenses.html");
        bundle.putString("header", "SOFTWARE LICENSES");
        // The web view parameters go into a nested Bundle under the extra key "Bundle", so the
        // receiving activity must unpack them from there.
        webview.putExtra("Bundle", bundle);
        startActivity(webview);
    }

}
