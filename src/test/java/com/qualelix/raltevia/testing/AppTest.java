package com.qualelix.raltevia.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.qualelix.raltevia.Utilities.PrefrenceServices;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.EntryRoutes;

/**
 * Base of the Robolectric tests: the backend stand-in runs in-process on the proxy port that the build sets
 * (https.proxyPort) with the build's key store (standin.keyStore); Firebase's static state is cleared after each test.
 */
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend(Integer.getInteger("https.proxyPort", 0), System.getProperty("standin.keyStore"), "changeit");
        // the app's singletons outlive a test in Robolectric's sandbox: start each test as a new process would
        Field queue = VolleyHandler.class.getDeclaredField("instance");
        queue.setAccessible(true);
        queue.set(null, null);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // FileProvider keeps each authority's roots in a static cache; each test has its own storage
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Values.invalidateValues();
    }

    @After
    public void stopBackend() throws Exception {
        // an answer still on its way would be delivered in a later test's start: Volley drops cancelled ones
        RequestQueue queue = appRequestQueue();
        if (queue != null) {
            queue.cancelAll(request -> true);
        }
        if (backend != null) {
            backend.close();
        }
        try {
            FirebaseInstanceId.clearInstancesForTest();
        } catch (Throwable ignored) {
            // not started in this test
        }
        try {
            FirebaseApp.clearInstancesForTest();
        } catch (Throwable ignored) {
            // not started in this test
        }
    }

    /** Runs the main looper (Volley delivers there) until done holds; fails after ~30 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The app's Volley queue (VolleyHandler's), or null while nothing has asked for it. */
    protected static RequestQueue appRequestQueue() throws Exception {
        Field instance = VolleyHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object volley = instance.get(null);
        if (volley == null) {
            return null;
        }
        Field requests = VolleyHandler.class.getDeclaredField("requestQueue");
        requests.setAccessible(true);
        return (RequestQueue) requests.get(volley);
    }

    /** What the user's pull does: the layout shows its spinner and calls its refresh listener. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Asserts that the app sent requests for this path, each of them over https. */
    protected void assertHttps(String path) {
        assertFalse("no request for " + path, backend.requests(path).isEmpty());
        for (Backend.Exchange x : backend.requests(path)) {
            assertEquals(x.toString(), "https", x.scheme);
        }
    }

    /** What Android does at process start for the manifest's FirebaseInitProvider. */
    protected static void startFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.raltevia.android.firebaseinitprovider");
    }

    /** The prefs as LoginActivity leaves them after a good log-in of the stand-in's user with this mobile (or user id). */
    protected JSONObject loggedIn(String mobile) {
        JSONObject u = EntryRoutes.user(backend, mobile);
        assertNotNull("no such user " + mobile, u);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
                .putString("first_name", u.optString("FirstName"))
                .putString("last_name", u.optString("LastName"))
                .putString("email", u.optString("Email"))
                .putLong("userid", u.optLong("UserId"))
                .putString("number", u.optString("MobileNo"))
                .putBoolean("authorized", true)
                .commit();
        PrefrenceServices.init(app);
        PrefrenceServices.getInstance().setIsFirstTimeLogin(true);
        return u;
    }
}
