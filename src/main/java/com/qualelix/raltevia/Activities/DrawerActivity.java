/*
 * Shows the app's main screens behind a navigation drawer. onCreate wires the toolbar, the drawer
 * toggle and the drawer list, then on a fresh start opens the screen named by the "GoTo" extra. A
 * clicked row's position indexes ITEM_IDS, and openScreen either starts MessagesActivity or hands
 * the id to RedirectionManager.replaceFragment. Every back stack change rebuilds the options menu,
 * so the bell shows only while the home fragment fills the container. Back closes an open drawer
 * first, then pops a fragment, then finishes.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Fragments.Fragment_HomeScreen;
import com.qualelix.raltevia.Interfaces.OnDrawerItemSwitched;
import com.qualelix.raltevia.Services.ExceptionHandler;
import com.qualelix.raltevia.Utilities.PrefrenceServices;
import com.qualelix.raltevia.Utilities.RedirectionManager;

/**
 * Hosts the platform fragments that Model.setFragment swaps into R.id.container. The drawer
 * rows map to RedirectionManager ids; a "GoTo" extra opens that screen, otherwise home.
 */
public class DrawerActivity extends AppCompatActivity implements OnDrawerItemSwitched {

    /**
     * Public static, so any code can reach the toolbar title and logo views; each onCreate
     * overwrites both with the newest instance's views.
     */
    public static CustomTextView header;
    public static View layout_logo;

    /**
     * Parallel to ITEM_IDS: one click position indexes both arrays, so the two must keep the same
     * length and order.
     */
    private static final String[] ITEMS = {"Home", "My Courses", "Get Hired", "Profile",
            "Certificates", "Live Sessions", "Messages", "Settings"};
    private static final int[] ITEM_IDS = {RedirectionManager.HOME_FRAGMENT, RedirectionManager.COURSE_FRAGMENT,
            RedirectionManager.GET_HIRED_FRAGMENT, RedirectionManager.PROFILE_FRAGMENT,
            RedirectionManager.CERTIFICATES_FRAGMENT, RedirectionManager.LIVE_STEAM_FRAGMENT,
            RedirectionManager.MESSAGES_ACTIVITY, RedirectionManager.SETTINGS_FRAGMENT};

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private RedirectionManager redirectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefrenceServices.init(this);
        // Replaces the process-wide default handler for uncaught exceptions on every thread, not
        // only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_drawer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        header = findViewById(R.id.header);
        layout_logo = findViewById(R.id.layout_logo);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to whether the drawer is currently open or closed.
        toggle.syncState();

        drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, ITEMS));
        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before the screen switches, so the new screen appears with
                // the drawer already shut.
                drawerLayout.closeDrawer(GravityCompat.START);
                openScreen(ITEM_IDS[position]);
            }
        });

        redirectionManager = new RedirectionManager(this);
        // Each back stack change calls invalidateOptionsMenu, which re-runs onPrepareOptionsMenu
        // and recomputes the bell's visibility.
        getFragmentManager().addOnBackStackChangedListener(this::invalidateOptionsMenu);
        // Only on a fresh start; after recreation the fragment manager restores the container, so
        // no further screen is added on top.
        if (savedInstanceState == null) {
            openScreen(getIntent().getIntExtra("GoTo", RedirectionManager.HOME_FRAGMENT));
        }
    }

    /**
     * Messages open as their own activity and never enter the container; every other id becomes a
     * fragment replacement.
     */
    private void openScreen(int id) {
        if (id == RedirectionManager.MESSAGES_ACTIVITY) {
            startActivity(new Intent(this, MessagesActivity.class));
        } else {
            redirectionManager.replaceFragment(this, id);
        }
    }

    @Override
    public void onDrawerItemSwitched(int position) {
        // Out-of-range positions such as -1 are ignored, so a screen with no drawer row leaves the
        // current check mark as it is.
        if (drawerList != null && position >= 0 && position < ITEMS.length) {
            drawerList.setItemChecked(position, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem bell = menu.findItem(R.id.home_bell);
        if (bell != null) {
            // The bell is visible only when the container holds a Fragment_HomeScreen; other
            // screens hide it.
            bell.setVisible(getFragmentManager().findFragmentById(R.id.container) instanceof Fragment_HomeScreen);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home_bell) {
            startActivity(new Intent(this, MessagesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
