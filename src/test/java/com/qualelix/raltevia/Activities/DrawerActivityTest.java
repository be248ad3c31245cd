package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelix.raltevia.Fragments.Fragment_HomeScreen;
import com.qualelix.raltevia.Fragments.Fragment_Raltevia_Profile;
import com.qualelix.raltevia.Internship.Fragment_GetHired;
import com.qualelix.raltevia.University.Activities.ManageUniversityAccountActivity;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push's GoTo reaches HomeActivity (as MessageNotification builds it) and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest extends AppTest {

    private Intent pushed(int goTo) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GoTo", goTo)).setup().get();
        return shadowOf(home).getNextStartedActivity();
    }

    private Fragment shown(DrawerActivity drawer) {
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachGoToOpensItsScreen() {
        startFirebase();
        loggedIn("9876543210");
        Class<?>[] activities = {EnrolledCoursesActivity.class, SettingsActivity.class,
                ManageUniversityAccountActivity.class, CertificateActivity.class, LiveSessionActivity.class};
        int[] activityIds = {1, 6, 8, 10, 42};
        for (int i = 0; i < activityIds.length; i++) {
            assertEquals(activities[i].getName(), pushed(activityIds[i]).getComponent().getClassName());
        }
        Class<?>[] fragments = {Fragment_HomeScreen.class, Fragment_GetHired.class, Fragment_Raltevia_Profile.class};
        int[] fragmentIds = {0, 3, 9};
        for (int i = 0; i < fragmentIds.length; i++) {
            Intent drawer = pushed(fragmentIds[i]);
            assertEquals(DrawerActivity.class.getName(), drawer.getComponent().getClassName());
            assertTrue(fragments[i].isInstance(shown(Robolectric.buildActivity(DrawerActivity.class, drawer).setup().get())));
        }
    }

    @Test
    public void drawerRowsSwapTheFragmentsThatMarkTheirRow() {
        startFirebase();
        loggedIn("9876543210");
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        ListView rows = drawer.findViewById(R.id.drawer_list);
        assertTrue(shown(drawer) instanceof Fragment_HomeScreen);
        assertEquals(0, rows.getCheckedItemPosition());

        rows.performItemClick(null, 3, 3);
        Fragment profile = shown(drawer);
        assertTrue(profile instanceof Fragment_Raltevia_Profile);
        assertEquals("+91-9876543210", ((TextView) profile.getView().findViewById(R.id.tv_mobile_number)).getText().toString());
        assertEquals("asha.verma@mail.example",
                ((TextView) profile.getView().findViewById(R.id.tv_profile_email)).getText().toString());
    }
}
