/*
 * Checks that Values reads the user from the user_data prefs and caches it. Changes to the prefs
 * are not seen until invalidateValues is called. The full name is the first and last name joined
 * by a space.
 */
package com.qualelix.raltevia.Utilities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValuesTest {

    @Test
    public void givesTheLoggedInUserAndForgetsItAfterInvalidate() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        prefs.edit().putLong("userid", 1001).putString("number", "9876543210").putString("email", "asha@example.com")
                .putString("first_name", "Asha").putString("last_name", "Verma").apply();
        assertEquals(1001, Values.getUserId(context));
        assertEquals("9876543210", Values.getMobileNumber(context));
        assertEquals("Asha Verma", Values.getFullName(context));

        // The new id and name stay hidden behind the cache until invalidateValues clears it.
        prefs.edit().putLong("userid", 1002).putString("first_name", "Ravi").putString("last_name", "Kumar").apply();
        assertEquals(1001, Values.getUserId(context));         // cached until the session ends
        Values.invalidateValues();
        assertEquals(1002, Values.getUserId(context));
        assertEquals("Ravi Kumar", Values.getFullName(context));
        // Clears the cache again, since this class does not extend AppTest, whose setup would
        // otherwise reset Values for the next test.
        Values.invalidateValues();
    }
}
