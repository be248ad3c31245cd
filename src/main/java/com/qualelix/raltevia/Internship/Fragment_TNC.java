/*
 * Shows the placement terms page in a WebView and gates enrolment on two checkboxes. The progress
 * bar hides once the page reports full progress. Enrolling moves to the GetHired screen and stores
 * a per-user flag in the "user_data" preferences set to false. The home menu item returns to the
 * home screen.
 */
package com.qualelix.raltevia.Internship;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.DrawerActivity;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Fragments.Fragment_HomeScreen;
import com.qualelix.raltevia.Utilities.Model;

public class Fragment_TNC extends Fragment{

    WebView webView;
    ProgressBar pb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_placement_tnc,container,false);
        setHasOptionsMenu(true);
        DrawerActivity.header.setText(R.string.terms_conditions);

        // Both checkboxes are local variables captured by the click listener, so their state is
        // read at click time, not at creation.
        AppCompatCheckBox cb_placement_1 = view.findViewById(R.id.cb_placement_1);
        AppCompatCheckBox cb_placement_2 = view.findViewById(R.id.cb_placement_2);
        CustomTextView bt_placement_enrol = view.findViewById(R.id.bt_placement_enrol);
        bt_placement_enrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both boxes must be ticked; otherwise only a toast is shown and nothing is saved.
                if(cb_placement_1.isChecked() && cb_placement_2.isChecked()){
                    Fragment_GetHired fragment = new Fragment_GetHired();
                    Model.setFragment(getActivity(),fragment, "Fragment_GetHired");
                    SharedPreferences getPrefs = getActivity().getSharedPreferences(
                            "user_data", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = getPrefs.edit();
                    // The key carries USER_ID, so each account on the device keeps its own flag;
                    // e.g. user 42 writes "show_elsp_terms_conditions_42" = false.
                    editor.putBoolean("show_elsp_terms_conditions_" + Model.USER_ID, false);
                    // commit writes synchronously and returns only after the value is stored.
                    editor.commit();

                }else {
                    Toast.makeText(getActivity(), R.string.check_our_terms, Toast.LENGTH_SHORT).show();
                }
            }
        });

        pb = view.findViewById(R.id.pb_elsp_tnc);
        webView = view.findViewById(R.id.elsp_tnc_webview);
        webView.loadUrl("https://partner-university.example/elsp/terms-conditions.html");
        // clearCache(true) also removes cached disk files, and it runs right after loadUrl has
        // started the page load.
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Tapped links are loaded inside this same WebView rather than handed to another
                // app.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The progress bar hides once the page reports 100; lower values leave it visible.
                if(newProgress >= 100){
                    pb.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu,menu);
        menu.findItem(R.id.home_menu).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unlike the job details screen, the home item here goes to the home screen.
        if(item.getItemId() == R.id.home_menu){
            Fragment_HomeScreen fragment = new Fragment_HomeScreen();
            Model.setFragment(getActivity(),fragment,null);
        }
        return super.onOptionsItemSelected(item);
    }
}
